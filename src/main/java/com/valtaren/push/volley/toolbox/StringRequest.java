/*
 * Turns the answer's bytes into a String for the listener.
 */
package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.NetworkResponse;
import com.valtaren.push.volley.Request;
import com.valtaren.push.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is read as text.
 */
public class StringRequest extends Request<String> {
    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from Content-Type and defaults to ISO-8859-1; "text/plain;
            // charset=utf-8" decodes as utf-8, while a name the runtime doesn't support falls back
            // to the platform's default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry from parseCacheHeaders is passed along with the result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
