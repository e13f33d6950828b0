package com.valtaren.push.volley;

/**
 * 一个单一请求的网络连接接口
 */
public interface Network {
    /**
     * 响应一个请求
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
