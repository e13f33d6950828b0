/*
 * Each call returns a new, separate RequestQueue with its own worker thread.
 */
package com.valtaren.push.volley.toolbox;

import android.content.Context;

import com.valtaren.push.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
