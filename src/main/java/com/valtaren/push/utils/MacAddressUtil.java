/*
 * Reads the MAC address of the current Wi-Fi connection through the application context's
 * WifiManager and returns whatever the platform reports.
 */
package com.valtaren.push.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacAddressUtil {
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
