/*
 * A VolleyError with no extra state; Request.getParams may throw it, which stops the send.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
