/*
 * Network error for when no connection can be made, optionally wrapping the underlying cause.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
