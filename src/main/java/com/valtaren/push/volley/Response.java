/*
 * Holds either a parsed result with its cache entry or a VolleyError. Both constructors are
 * private, so instances come only from the success and error factories.
 */
package com.valtaren.push.volley;

public class Response<T> {

    /** 结果结果发送回调的接口，可以使任意类型: 字符串、JSON字符串、Bitmap*/
    public interface Listener<T> {
        /** 响应结果回调*/
        public void onResponse(T response);
    }

    /** 错误响应的回调 */
    public interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    /** 创建一个传输的回调，通过结果和数据的缓存 */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /** 返回一个错误的相应通过VolleyError对象 */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /** 解析返回的response */
    public final T result;

    /** 返回的缓存中的数据内容 */
    public final Cache.Entry cacheEntry;

    /** 错误信息 */
    public final VolleyError error;

    /** 更新或者中间的相应 */
    public boolean intermediate = false;

    /**
     * 返回成功的对象response
     */
    public boolean isSuccess() {
        // Success is decided only by the absence of an error, so a success built with a null
        // result still reports true.
        return error == null;
    }


    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * Error responses never carry a result or cache entry, so callers must check isSuccess before
     * reading either field.
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
