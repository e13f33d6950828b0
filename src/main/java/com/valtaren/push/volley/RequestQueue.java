/*
 * A single worker thread runs the requests one at a time, in the order they were added. Each one
 * is performed over HttpURLConnection, parsed by the request itself, and handed to the main
 * thread. A request stays in mCurrentRequests from add until delivery or an early cancel, and that
 * set is what cancelAll searches. A cancel stops the work if seen before sending, and stops
 * delivery if seen on the main thread.
 */
package com.valtaren.push.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request on a background thread and delivers its result on the main thread.
 */
public class RequestQueue {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent set, because add, the worker, the main thread and cancelAll all touch it from
     * different threads.
     */
    private final Set<Request<?>> mCurrentRequests = ConcurrentHashMap.newKeySet();

    public <T> Request<T> add(final Request<T> request) {
        mCurrentRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Cancelled before its turn: dropped with no listener call.
                if (request.isCanceled()) {
                    mCurrentRequests.remove(request);
                    return;
                }
                Response<T> response;
                try {
                    response = request.parseNetworkResponse(perform(request));
                } catch (VolleyError e) {
                    // Timeout, connection and status failures all arrive here as VolleyErrors and
                    // become an error Response.
                    response = Response.error(e);
                }
                deliver(request, response);
            }
        });
        return request;
    }

    /**
     * Matches tags by equals, so a null tag cancels nothing; requests already sent still finish on
     * the network and only their delivery is skipped.
     */
    public void cancelAll(Object tag) {
        for (Request<?> request : mCurrentRequests) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removal comes before the cancel check, so a cancelled request also leaves the
                // set.
                mCurrentRequests.remove(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    private static NetworkResponse perform(Request<?> request) throws VolleyError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The body is built for every method but only written for POST, so an AuthFailureError
            // from getParams surfaces here as a VolleyError even for GET.
            byte[] body = request.getBody();
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                // A POST with no params sends neither a body nor a Content-Type.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                // The status line has a null key and is skipped; for a repeated header only its
                // first value is kept.
                if (h.getKey() != null) headers.put(h.getKey(), h.getValue().get(0));
            }
            // From status 400 up, the body is in the error stream, which may be null; data then
            // stays empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers);
            // Any status outside 200–299 fails as ServerError, which carries the full response
            // with its body and headers.
            if (status < 200 || status > 299) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        }
    }
}
