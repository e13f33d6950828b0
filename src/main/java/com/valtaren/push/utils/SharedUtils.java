/*
 * Keeps one process-wide SharedPreferences file named by APP_SAVE, plus one Editor, in static
 * fields and exposes typed getters and setters over them. init fills both at once; otherwise getSP
 * and getET fill them lazily from the first Context passed, and later contexts are ignored. Every
 * setter and remove commits synchronously right away. Getters without a default fall back to null,
 * -1 or false.
 */
package com.valtaren.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作
 * 
 * 
 */
public class SharedUtils {
	public static SharedPreferences shared = null;
	public static SharedPreferences.Editor edit = null;
	public static String APP_SAVE = "valtaren_save";

	public static void init(Context context) {
		shared = context.getSharedPreferences(APP_SAVE,
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		edit = shared.edit();
	}

	private static SharedPreferences getSP(Context context) {
		if (shared == null) {
			shared = context.getSharedPreferences(APP_SAVE,
					Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		}
		return shared;
	}

	private static SharedPreferences.Editor getET(Context context) {
		if (shared == null) {
			shared = context.getSharedPreferences(APP_SAVE,
					Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
			edit = shared.edit();
		} else if (edit == null) {
			edit = shared.edit();
		}
		return edit;
	}

	public static void setBoolean(Context context, String key, boolean values) {
		getET(context).putBoolean(key, values).commit();
	}

	public static void setString(Context context, String key, String values) {
		// Stores null and the literal text "null" as "", so getString later returns "" rather than
		// null for them.
		if (values == null || "null".equals(values)) {
			values = "";
		}
		getET(context).putString(key, values).commit();
	}

	public static void setInt(Context context, String key, int values) {
		getET(context).putInt(key, values).commit();
	}
	public static void setLong(Context context, String key, long values) {
		getET(context).putLong(key, values).commit();
	}

	public static String getString(Context context, String key) {
		return getSP(context).getString(key, null);
	}

	public static String getString(Context context, String key, String defalt) {
		return getSP(context).getString(key, defalt);
	}

	public static int getInt(Context context, String key) {
		// A missing key and a stored -1 both read as -1.
		return getSP(context).getInt(key, -1);
	}

	public static int getInt(Context context, String key, int defalt) {
		return getSP(context).getInt(key, defalt);
	}
	
	public static long getLong(Context context, String key) {
		return getSP(context).getLong(key, -1);
	}

	public static long getLong(Context context, String key, long defalt) {
		return getSP(context).getLong(key, defalt);
	}
	
	public static boolean getBoolean(Context context, String key) {
		return  getSP(context).getBoolean(key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defalt){
		return getSP(context).getBoolean(key, defalt);
	}

	public static void remove(Context context, String key) {
		getET(context).remove(key).commit();
	}

}
