/*
 * Looks up resource ids by name within the app's own package; getIdentifier returns 0 when no
 * resource of that name and type exists.
 */
package com.valtaren.push.utils;

import android.content.Context;

/**
 * Resource ids by name.
 */
public class ResUtils {
	public static int getLayout(String name, Context context) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(String name, Context context) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
