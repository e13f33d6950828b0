/*
 * Drives the com.valtaren.push Volley classes end to end: a form-encoded StringRequest POST to
 * URLCons.URL_USER_INFO, whose reply must arrive on the main looper, and three JsonArrayRequest
 * GETs against an HttpServer the test starts itself. Every listener writes into the one-slot
 * result array, and await polls it through the base class's waitFor and then clears it, so a test
 * sends and awaits one request at a time.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valtaren.push.net.URLCons;
import com.valtaren.push.volley.ParseError;
import com.valtaren.push.volley.Request;
import com.valtaren.push.volley.RequestQueue;
import com.valtaren.push.volley.Response;
import com.valtaren.push.volley.ServerError;
import com.valtaren.push.volley.VolleyError;
import com.valtaren.push.volley.toolbox.JsonArrayRequest;
import com.valtaren.push.volley.toolbox.StringRequest;
import com.valtaren.push.volley.toolbox.Volley;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class VolleyTest extends SdkTestBase {
    private final RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    /**
     * Non-null means a callback has fired. Responses and errors share this slot, so each check
     * tells them apart by type.
     */
    private final Object[] result = new Object[1];
    private boolean onMainThread;

    private final Response.ErrorListener errors = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            result[0] = error;
        }
    };

    /**
     * Without the reset, the next await would return this request's result at once instead of
     * waiting for the next request.
     */
    private Object await() throws Exception {
        waitFor("a result", new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        Object got = result[0];
        result[0] = null;
        return got;
    }

    @Test
    public void stringPostDeliversTheBodyOnTheMainThread() throws Exception {
        queue.add(new StringRequest(Request.Method.POST, URLCons.URL_USER_INFO, new Response.Listener<String>() {
            public void onResponse(String response) {
                // Recorded inside the callback, the only place the delivering thread is visible,
                // and asserted later on the test thread.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result[0] = response;
            }
        }, errors) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gid", "1001");
                params.put("device_unique_key", "a b&c");
                return params;
            }
        });
        assertEquals("{\"rc\":0,\"msg\":\"ok\"}", await());
        assertTrue(onMainThread);
        // Uses contains because HashMap gives the two params in no fixed order.
        assertTrue(waitForRequest("POST /push/user_info ").contains("device_unique_key=a+b%26c"));
    }

    @Test
    public void jsonArrayGetParsesTheArrayAndReportsBadBodiesAndHttpErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // /list gets the two-element array; /text and /missing both get "not json", and
                // only /missing is sent with status 404.
                byte[] body = (path.equals("/list") ? "[1,\"two\"]" : "not json").getBytes("UTF-8");
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        Response.Listener<JSONArray> arrays = new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                result[0] = response;
            }
        };
        try {
            queue.add(new JsonArrayRequest(base + "/list", arrays, errors));
            JSONArray list = (JSONArray) await();
            assertEquals(2, list.length());
            assertEquals("two", list.getString(1));
            queue.add(new JsonArrayRequest(base + "/text", arrays, errors));
            // Status 200 with a body that is not a JSON array reaches the error listener as a
            // ParseError.
            assertTrue(await() instanceof ParseError);
            queue.add(new JsonArrayRequest(base + "/missing", arrays, errors));
            assertEquals(404, ((ServerError) await()).networkResponse.statusCode);
        } finally {
            // Runs even when an assertion fails, so the server is stopped before the next test.
            server.stop(0);
        }
    }
}
