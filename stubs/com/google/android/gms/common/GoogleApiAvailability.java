// Stand-in for Google Play services' GoogleApiAvailability: the services are there unless a test's
// own call to setStatus says otherwise; no error is one the user can resolve, so none has a dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();
    private static int status = ConnectionResult.SUCCESS;

    /** A test's own call: the device's Play services status. */
    public static void setStatus(int code) {
        status = code;
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public String getErrorString(int errorCode) {
        // The real one gives the code's name, such as SERVICE_INVALID.
        return "error " + errorCode;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}
