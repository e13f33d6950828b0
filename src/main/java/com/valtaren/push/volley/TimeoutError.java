/*
 * VolleyError subtype with no extra state, used to signal a timeout.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
