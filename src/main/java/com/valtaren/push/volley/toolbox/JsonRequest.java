/*
 * Adds a charset constant and a constructor that hands the method, url and listeners to Request;
 * subclasses still define parseNetworkResponse.
 */
package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.Request;
import com.valtaren.push.volley.Response;

/**
 * A request whose answer is JSON text.
 */
public abstract class JsonRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
