package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.NetworkResponse;
import com.valtaren.push.volley.ParseError;
import com.valtaren.push.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 针对于设置为JSONArray数据的请求
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * JSONArray请求的创建，
     *
     * @param url URL for the request to use
     * @param listener Listener to receive the JSONArray response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // This is always a GET with no request body, and the JSON array comes only from the
        // response.
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, with PROTOCOL_CHARSET passed as the
            // default when none is declared.
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures both become a ParseError response rather than a thrown
            // exception.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
