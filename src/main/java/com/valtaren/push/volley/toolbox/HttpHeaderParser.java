package com.valtaren.push.volley.toolbox;

import com.valtaren.push.volley.Cache;
import com.valtaren.push.volley.NetworkResponse;

import java.util.Map;

/**
 * Reads what the answer's headers say of its text, and keeps it for the cache.
 */
public class HttpHeaderParser {

    /** The charset named in Content-Type, else the given default. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // The header name is matched ignoring case.
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                for (String param : header.getValue().split(";")) {
                    // "text/html; charset=UTF-8" gives "UTF-8"; "charset=" with no value splits
                    // into one part and is skipped, and quotes around a value are kept.
                    String[] pair = param.trim().split("=");
                    if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                        // The first charset found wins.
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Keeps only the body and headers; no expiry or validator is set.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
