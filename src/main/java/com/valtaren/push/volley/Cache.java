/*
 * Defines a string-keyed cache contract whose entries carry the response body plus validation and
 * expiry metadata. Entry keeps two absolute deadlines in epoch milliseconds, ttl for hard expiry
 * and softTtl for when a refresh is due, and both are compared against the current wall clock.
 */
package com.valtaren.push.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 以字符串为键的缓存接口
 *
 */
public interface Cache {
    
    /**
     * 检索指定缓存entry数据内容，
     */
    public Entry get(String key);

    /**
     * 向缓存中添加一条entry数据内容.
     */
    public void put(String key, Entry entry);

    /**
     * 将缓存中的内容初始化
     */
    public void initialize();

    /**
     * 使缓存失效
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     * 移除指定key的缓存数据
     */
    public void remove(String key);

    /**
     * Empties the cache.
     */
    public void clear();


    /**
     * 每一个缓存的entry需要有相关的描述数据
     */
    public static class Entry {
        /**
         * entry对应的数据
         */
        public byte[] data;

        /**
         * 用于缓存验证
         */
        public String etag;

        /**
         * 服务器响应的日期
         */
        public long serverDate;

        /**
         * 最后一次更新的数据（用于缓存验证）
         */
        public long lastModified;

        /**
         * 当entry是硬过期的话，就认为强制无效
         */
        public long ttl;

        /**
         * 软过期
         */
        public long softTtl;

        /**
         * http相关的headers，当前的响应状态
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * 判断当前的是否硬过期
         */
        public boolean isExpired() {
            // True once the current time has passed ttl, so an entry whose ttl was left at 0
            // counts as expired at any real time.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * 判断当前的entry是否软过期
         */
        public boolean refreshNeeded() {
            // Same comparison against softTtl, so when softTtl is earlier than ttl an entry can
            // still be usable while already needing a refresh.
            return this.softTtl < System.currentTimeMillis();
        }

    }
}
