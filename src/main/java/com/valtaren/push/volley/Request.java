/*
 * Holds a request's fixed parts and its cancel flag. RequestQueue reads the method, url and body
 * on its worker thread and calls parseNetworkResponse there. It then delivers on the main thread
 * through deliverResponse or deliverError. Subclasses supply the parsing and may override
 * getParams to send a form.
 */
package com.valtaren.push.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request of the queue: the method, the url, the form params and how the answer is read.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    /**
     * Volatile because cancel may be called from any thread while the worker and main threads read
     * the flag.
     */
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * By default there is no form, so getBody returns null.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The form params, URL-encoded; null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                // Keys and values are URL-encoded as UTF-8 and null values become empty; {a=x y,
                // b=null} gives a=x+y&b=.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is guaranteed on every Java platform, so this branch is not reached in
            // practice.
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * RequestQueue calls this on the main thread; a success listener must be given, because it is
     * called without a null check.
     */
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
