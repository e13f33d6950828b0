/*
 * Gathers device details into public static fields when init runs: model, brand and OS release
 * from Build, the device ID from TelephonyManager, and the Wi-Fi MAC from WifiManager. The fields
 * stay null until init is called.
 */
package com.valtaren.push.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class UriHelper {

    public static final String TAG = UriHelper.class.getSimpleName();
    public static boolean isMobAgent = true;
    public static String mds = "rksgame_phone";
    public static String phone_model = null;
    public static String phone_imei = null;
    public static String phone_mac = null;
    public static String phone_brand = null;
    public static String phone_os_version = null;

    // 获取手机基本信息
    public static void init(Context context) {
    	phone_model = Build.MODEL;
        phone_brand = Build.BRAND;
        phone_os_version = Build.VERSION.RELEASE;
        // The null guard keeps the replace calls below from throwing on a missing model.
        if (phone_model == null) {
        	phone_model = "unknown";
        }
        // Strips parentheses, plus, minus, asterisk, ampersand and spaces, e.g. "Model (X)+"
        // becomes "ModelX".
        phone_model = phone_model.replace("(", "");
        phone_model = phone_model.replace(")", "");
        phone_model = phone_model.replace("+", "");
        phone_model = phone_model.replace("-", "");
        phone_model = phone_model.replace("*", "");
        phone_model = phone_model.replace("&", "");
        phone_model = phone_model.replace(" ", "");

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may return null, and is refused without the phone-state permission (and on
        // recent platforms): phone_imei is then null; tm is used without a null check.
        try {
            phone_imei = tm.getDeviceId();
        } catch (SecurityException e) {
            phone_imei = null;
        }
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // phone_mac holds whatever the platform reports; newer Android versions return a constant
        // value here rather than the hardware address.
        phone_mac = info.getMacAddress();
    }

}
