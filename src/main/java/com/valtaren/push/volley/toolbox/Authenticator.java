package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.AuthFailureError;

/**
 * 请求的 authentication meanism
 */
public interface Authenticator {
    /**
     * 同步方式或者第一次的请求登陆
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * 根据所提供的token，使登陆者无效
     */
    public void invalidateAuthToken(String authToken);
}
