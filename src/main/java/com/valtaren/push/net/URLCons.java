package com.valtaren.push.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valtaren.push.utils.SharedUtils;

import java.util.UUID;

/**
 * The push server's endpoints and the device facts sent to it.
 */
public class URLCons {
	// the push server: this machine's stand-in server (stubs/StandInServer)
	public static final String PUSH_SERVER = "http://localhost:8080/push";
	/**
	 * Both endpoints are PUSH_SERVER plus a path, so moving the server changes only that constant.
	 */
	public static final String URL_MESSAGE_READ = PUSH_SERVER + "/message_read";
	public static final String URL_USER_INFO = PUSH_SERVER + "/user_info";

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getPhone(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission this returns empty text instead of throwing.
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return "";
		}
	}

	// the device's unique key, made once and kept
	public static String getRKId(Context context) {
		String id = SharedUtils.getString(context, "device_unique_key");
		// A new UUID is made and stored only when the stored value is null; otherwise the stored
		// one is reused.
		if (id == null) {
			id = UUID.randomUUID().toString();
			SharedUtils.setString(context, "device_unique_key", id);
		}
		return id;
	}
}
