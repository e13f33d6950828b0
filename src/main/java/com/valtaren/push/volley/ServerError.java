/*
 * VolleyError subtype for server-side failures, optionally carrying the NetworkResponse that was
 * received.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }
}
