/*
 * Abstraction over the HTTP client: it runs a request together with caller-supplied additional
 * headers and returns an Apache HttpResponse, surfacing I/O and authentication failures as
 * exceptions.
 */
package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.AuthFailureError;
import com.valtaren.push.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {
    /**
     * 执行指定http请求，返回http请求的状态
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
