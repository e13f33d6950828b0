/*
 * A VolleyError that always wraps the cause of a failed parse.
 */
package com.valtaren.push.volley;

@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
