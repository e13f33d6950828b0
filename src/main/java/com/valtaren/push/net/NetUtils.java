/*
 * Reads the active network from ConnectivityManager to classify or test connectivity; each method
 * needs a Context that can supply the connectivity system service.
 */
package com.valtaren.push.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断工具类
 */
public class NetUtils {

	/**
	 * 判断网络类型
	 * 
	 * @param cxt
	 *            上下文
	 * @return 网络类型 1:Wifi 2：流量 0：无网络
	 */
	public int checkNetworkType(Context cxt) {
		// Stays 0 both when nothing is connected and when the connected network is neither Wi-Fi
		// nor mobile, such as Ethernet.
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			boolean isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			if (isWifi) {
				netType = 1;
			} else if (isMobile) {
				netType = 2;
			}
		}
		return netType;
	}

	/**
	 * 判断网络是否存在
	 * 
	 * @param cxt
	 *            上下文
	 * @return true:存在 false:不存在
	 */
	public static boolean checkConnected(Context cxt) {
		boolean isConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// Only Wi-Fi and mobile count, so any other connected type, for example Bluetooth
			// tethering, leaves the result false.
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				isConnected = true;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				isConnected = true;
				break;
			default:
				break;
			}
		}
		return isConnected;
	}

	/**
	 * 判断是否是 WIFI 网络
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Checks only the type and not isConnected, so an active Wi-Fi network that is still
		// connecting also yields true.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

}
