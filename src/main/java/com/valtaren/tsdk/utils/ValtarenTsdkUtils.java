/*
 * Small static helpers for the analytics side: the game id from manifest meta-data, a connectivity
 * check, and a join of a map into text.
 */
package com.valtaren.tsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class ValtarenTsdkUtils {
	// the analytics log file's name
	public static final String LOGDATA = "valtaren_log.txt";

	// meta-data RK_GAMEID
	public static String getGameName(Context context) {
		try {
			// Any failure, such as having no meta-data at all, yields "0"; a missing RK_GAMEID key
			// also gives 0 through Bundle.getInt, so "0" can mean either case.
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("RK_GAMEID"));
		} catch (Exception e) {
			return "0";
		}
	}

	public static boolean IsNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false; true only means the active network is connected, not that
		// any server can be reached.
		return info != null && info.isConnected();
	}

	// key:value pairs joined by commas; null gives an empty text
	public static String mapToString(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (text.length() > 0) text.append(',');
			// {a=1, b=2} gives a:1,b:2, in the map's iteration order; an empty map gives empty
			// text.
			text.append(e.getKey()).append(':').append(e.getValue());
		}
		return text.toString();
	}
}
