/*
 * Singleton that reports push SDK events to ValtarenMobclickEvent analytics, covering init, push
 * token, message send and message opens. Each report method calls UriHelper.init with the context.
 * Only when UriHelper.isMobAgent is set does it build a fresh device map through getBIParames and
 * send it under an event name from Cons. getDeviceId, getMobileBrand and getOSVersion supply the
 * map's values.
 */
package com.valtaren.push.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valtaren.push.net.URLCons;
import com.valtaren.push.utils.MacAddressUtil;
import com.valtaren.push.utils.UriHelper;
import com.valtaren.tsdk.analytics.ValtarenMobclickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具类
 */
public class BIConfig {

	private final boolean isMobAgent ;
	private static BIConfig config = null;
	public Map<String,String> biParames = null;

	private BIConfig() {
		isMobAgent = true;
	}

	/**
	 * Creates the instance on the first call; the check inside the lock keeps two threads from
	 * both constructing it.
	 */
	public static BIConfig getBiConfig() {

		if (config == null) {
			synchronized (BIConfig.class) {
				if (config == null) {
					config = new BIConfig();
				}
			}
		}
		return config;

	}
 


	/**
	 * Android IMEI
	 */

	public String getDeviceId(Context mcontext) {
		// Returns null when the phone permission is missing (SecurityException), and that null
		// goes into the BI map as the value.
		TelephonyManager telephonyManager = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * android手机品牌
	 */
	public String getMobileBrand() {
		return Build.BRAND;
	}

	/**
	 * 手机OSSystem
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Builds a new map on each call, so the device values are read again for every event. The keys
	 * are the Cons DEVICE_* names.
	 */
	public HashMap<String, String> getBIParames(Context mcontext) {

		HashMap<String,String> biParam = new HashMap<String,String>();
		biParam.put(Cons.DEVICE_MODEL, URLCons.getDeviceModel());
		biParam.put(Cons.DEVICE_ID, getDeviceId(mcontext));
		biParam.put(Cons.DEVICE_MAC, MacAddressUtil.getMacAddress(mcontext));
		biParam.put(Cons.DEVICE_BRAND, getMobileBrand());
		biParam.put(Cons.DEVICE_VERSION, getOSVersion());

		return biParam;

	}
 


	/**
	 * Same steps as every report method below: refresh UriHelper, check its flag, then send the
	 * device map with a fixed event name.
	 */
	public void sendMsgSuccess(Context mcontext) {
		
		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_SEND_MSG_SUCCESS, hmp);
		}

	}

	public void sendMsgFail(Context mcontext) {
		
		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_SEND_MSG_FAIL, hmp);
		}

	}

	public void initFail(Context mcontext) {

		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_INIT_FAIL, hmp);
		}

	}

	public void initSuccess(Context mcontext) {

		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_INIT_SUCCESS, hmp);
		}

	}
	
	public void openPushMessageCustom(Context mcontext) {

		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_OPENPUSHMESSAGE_CUSTOM, hmp);
		}

	}
	
	
	public void openPushMessageGame(Context mcontext) {

		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_OPENPUSHMESSAGE_GAME, hmp);
		}

	}
	
	
	public void getPushTokenFail(Context mcontext) {

		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_GETPUSHTOKEN_FAIL, hmp);
		}

	}

	/**
	 * Does not call UriHelper.init first, so it uses whatever isMobAgent value an earlier call
	 * left.
	 */
	public void getPushTokenSuccess(Context mcontext) {
		
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_SDK_GETPUSHTOKEN_SUCCESS, hmp);
		}

	}

	/**
	 * Sends Cons.VALTAREN_INIT_SUCCESS, which is a different event name from the
	 * VALTAREN_SDK_INIT_SUCCESS that initSuccess sends.
	 */
	public void init(Context mcontext) {
		
		UriHelper.init(mcontext);
		if(UriHelper.isMobAgent){
			HashMap<String, String> hmp = getBIParames(mcontext);
			ValtarenMobclickEvent.onEvent(mcontext, Cons.VALTAREN_INIT_SUCCESS, hmp);
		}
		
	}

}
