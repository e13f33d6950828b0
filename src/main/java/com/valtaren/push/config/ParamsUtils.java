/*
 * Builds parameter maps for push server requests: init from a logged-in user, commit for a
 * device-only account, and read for a message. getInitParams refreshes the shared currentTime
 * before getFindUserSign reads it, so the "time" field and the signature use the same value. The
 * maps take their values from manifest metadata, URLCons helpers and the shared Cons state.
 */
package com.valtaren.push.config;

import android.content.Context;

import com.valtaren.push.net.URLCons;
import com.valtaren.push.platform.RKLoginUser;
import com.valtaren.push.utils.MD5;
import com.valtaren.push.utils.MacAddressUtil;
import com.valtaren.push.utils.MyLog;
import com.valtaren.push.utils.SharedUtils;
import com.valtaren.push.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParamsUtils {

	private static ParamsUtils loginCons = null;
	/**
	 * Shared static: the init and commit builders reset it, and getFindUserSign reads it. A sign
	 * computed without a reset uses the last value, or the class-load time.
	 */
	private static String currentTime = String.valueOf(System
			.currentTimeMillis());

	private ParamsUtils() {

	}  

	public static ParamsUtils getCons() {

		if (loginCons == null) {
			synchronized (ParamsUtils.class) {
				if (loginCons == null) {
					loginCons = new ParamsUtils();
				}
			}
		}

		return loginCons;
	}
 

	public static Map<String, String> getInitParams(Context mcontext, RKLoginUser user) {
		// Must run before "time" and "sign" are filled so that both use this value.
		currentTime = String.valueOf(System.currentTimeMillis());
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("uid", user.getMid());
		parames.put("account", user.getUserName());
		parames.put("pwd", user.getPassword());
		parames.put("phone", URLCons.getPhone(mcontext));
		parames.put("bindphonetime", user.getLastLoginTimeStr());
		parames.put("email", user.getEmail());
		parames.put("bindemailtime", "");
		parames.put("gid",
				Utils.getIntMetaData(mcontext, "RK_APPID") + "");
		parames.put("from", "Android");
		parames.put("device", URLCons.getDeviceModel());
		parames.put("userType", "");
		parames.put("device_unique_key", URLCons.getRKId(mcontext));
		parames.put("device_id", Cons.regId);
		parames.put("push_auth",Cons.push_auth + "");
		parames.put("idfv", "");
		parames.put("country",
				Utils.getStrMetaData(mcontext, "COUNTRY"));
		parames.put("sys_version", "");
		parames.put("ext", "");
		parames.put("time", currentTime + "");
		// Signs channel, device, device_id, device_unique_key, from, gid, push_auth and time from
		// the same sources as this map, plus src=rksgame_phone, which the map does not contain.
		parames.put("sign", getFindUserSign(mcontext));
		parames.put("channel",
				Utils.getStrMetaData(mcontext, "VALTAREN_CHANNEL"));
		// keep the password out of the log
		Map<String, String> logged = new HashMap<String, String>(parames);
		logged.remove("pwd");
		MyLog.i(logged.toString());
		return parames;
	}

 
	/**
	 * Uses the MAC address as uid, account and device_unique_key, where init uses URLCons.getRKId.
	 * It refreshes currentTime but adds no sign.
	 */
	public static Map<String, String> getCommitParams(Context mcontext) {
		currentTime = String.valueOf(System.currentTimeMillis());
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("uid", MacAddressUtil.getMacAddress(mcontext));
		parames.put("account", MacAddressUtil.getMacAddress(mcontext));
		// the device account's own password, made once and kept
		String pwd = SharedUtils.getString(mcontext, "device_pwd");
		// A null from SharedUtils is taken to mean no password is stored yet.
		if (pwd == null) {
			pwd = UUID.randomUUID().toString();
			SharedUtils.setString(mcontext, "device_pwd", pwd);
		}
		parames.put("pwd", pwd);
		parames.put("phone", URLCons.getPhone(mcontext));
		parames.put("bindphonetime", currentTime);
		parames.put("email", "");
		parames.put("bindemailtime", currentTime);
		parames.put("gid", Utils.getIntMetaData(mcontext, "RK_APPID") + "");
		parames.put("from", "Android");
		parames.put("device", URLCons.getDeviceModel());
		parames.put("userType", "");
		parames.put("device_unique_key", MacAddressUtil.getMacAddress(mcontext));
		parames.put("device_id", Cons.regId);
		parames.put("push_auth",Cons.push_auth + "");
		parames.put("idfv", BIConfig.getBiConfig().getDeviceId(mcontext));
		parames.put("country", Utils.getStrMetaData(mcontext, "COUNTRY"));
		parames.put("sys_version", "1.0");
		parames.put("ext", "");
		parames.put("time", currentTime + "");
		parames.put("channel", Utils.getStrMetaData(mcontext, "VALTAREN_CHANNEL"));
		return parames;
	}
 

	/**
	 * Does not refresh currentTime and has no time or sign fields.
	 */
	public static Map<String, String> getReadParams(Context mcontext,String uid,String sendno) {
		Map<String, String> parames = new HashMap<String, String>();
 
		parames.put("gid",
				Utils.getIntMetaData(mcontext, "RK_APPID") + "");
		parames.put("sendno", sendno);
		parames.put("idfv", "");
		parames.put("device_unique_key", URLCons.getRKId(mcontext));
		parames.put("country",
				Utils.getStrMetaData(mcontext, "COUNTRY"));
	 
 
		MyLog.i("parames="+parames.toString());
 
		return parames;
	}

	String respoString = "";

	public String send(Context mContext, String weburl, RKLoginUser user) {
 
		return respoString;
	}
 
	/**
	 * Sorts the whole "key=value" strings and joins them with "&" with no trailing separator, then
	 * hashes with MD5. The order is channel, device, device_id (since '=' sorts before '_'),
	 * device_unique_key, from, gid, push_auth, src, time, giving "channel=…&device=…&…&time=T".
	 */
	public static String getFindUserSign(Context mcontext) {
		String sig = "";
		ArrayList<String> olds = new ArrayList<String>();
		olds.add("channel="
				+ Utils.getStrMetaData(mcontext, "VALTAREN_CHANNEL"));
		olds.add("device=" + URLCons.getDeviceModel());
		olds.add("device_id=" + Cons.regId);
		olds.add("device_unique_key=" + URLCons.getRKId(mcontext));
		olds.add("from=Android");
		olds.add("gid=" + Utils.getIntMetaData(mcontext, "RK_APPID"));
		olds.add("push_auth=" + Cons.push_auth);
		olds.add("src=rksgame_phone");
		olds.add("time=" + currentTime);
		Collections.sort(olds);
		for (int i = 0; i < olds.size() - 1; i++) {
			sig += olds.get(i);
			sig += "&";
		}
		sig += olds.get(olds.size() - 1);

		return MD5.getMD5(sig);
	}

}
