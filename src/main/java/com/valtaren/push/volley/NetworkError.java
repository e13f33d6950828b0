/*
 * A VolleyError for a failed network exchange, with or without a wrapped cause.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
