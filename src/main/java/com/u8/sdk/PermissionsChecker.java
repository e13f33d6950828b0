/*
 * Asks the platform whether named runtime permissions are granted to the app.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		// Keeps the application context, not the one passed in, so the checker holds no reference
		// to an activity.
		mContext = context.getApplicationContext();
	}

	// true when any one of the permissions is not granted
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			// Returns at the first denied permission; an empty list gives false.
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
