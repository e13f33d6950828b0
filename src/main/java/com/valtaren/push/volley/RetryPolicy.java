/*
 * Retry contract exposing the current timeout and attempt count; retry receives the last error and
 * may itself throw a VolleyError.
 */
package com.valtaren.push.volley;

public interface RetryPolicy {

    /**
     * 返回当前超时的时间
     */
    public int getCurrentTimeout();

    /**
     * 返回已经重试的次数
     */
    public int getCurrentRetryCount();

    /**
     * 当前请求是否需要重试
     */
    public void retry(VolleyError error) throws VolleyError;
}
