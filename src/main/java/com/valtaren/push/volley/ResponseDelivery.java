/*
 * Contract for handing a request's parsed response or its error back to listeners, with an
 * optional Runnable that accompanies a delivered response.
 */
package com.valtaren.push.volley;

public interface ResponseDelivery {
    /**
     * 传递返回的响应
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * 传递返回的响应
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * 传递错误的响应,这里需要传递错误的原因（用于错误分类）
     */
    public void postError(Request<?> request, VolleyError error);
}
