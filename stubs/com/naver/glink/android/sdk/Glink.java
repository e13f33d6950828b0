// Stand-in for the Naver Cafe SDK (a community service): logs under "Glink" what it is asked.
package com.naver.glink.android.sdk;

import android.content.Context;
import android.util.Log;

public class Glink {
    private static final String TAG = "Glink";

    public static void init(String clientId, String clientSecret, int cafeId) {
        Log.i(TAG, "init " + cafeId);
    }

    /**
     * Only logs; the SDK opens its cafe screen.
     */
    public static void startHome(Context context) {
        Log.i(TAG, "startHome");
    }

    public static void stop(Context context) {
        Log.i(TAG, "stop");
    }

    public static void popBackStack(Context context) {
        Log.i(TAG, "popBackStack");
    }
}
