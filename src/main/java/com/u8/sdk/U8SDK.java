/*
 * A singleton that MainActivity initialises in onCreate with itself; init loads the settings file
 * from assets, and the settings getters read it from then on. A login comes in from the plugin
 * through onLoginResult, reaches the listener at once, and is then checked on a new thread against
 * U8_AUTH_URL. A good answer returns to the main thread as onAuthResult, which stores the token
 * before telling the listener. Lifecycle calls go to the single registered callback, and each
 * listener or callback call is skipped while none is set.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK core: keeps the game's activity, its settings and listener, has each login verified by
 * the game's account server into the UToken that payments send, and passes the activity's
 * lifecycle on to the plugin's callback.
 */
public class U8SDK {

	private static U8SDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private IU8SDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	private UToken tokenData;
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Made on the first call and kept for the life of the process.
	 */
	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.context = activity;
		// try-with-resources closes the asset stream; if reading fails, the error is logged and
		// sdkParams keeps its earlier value, which is null on a first init, and the settings
		// getters below need a successful load.
		try (InputStream in = activity.getAssets().open("developer_config.properties")) {
			sdkParams = new SDKParams(in);
		} catch (IOException e) {
			Log.e("U8SDK", "developer_config.properties can't be read", e);
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Needs init to have run first, since context is only set there.
	 */
	public Application getApplication() {
		return context.getApplication();
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * A missing key reads as 0 through SDKParams.getInt.
	 */
	public int getCurrChannel() {
		return sdkParams.getInt("U8_Channel");
	}

	public int getAppID() {
		return sdkParams.getInt("U8_APPID");
	}

	public String getAppKey() {
		return sdkParams.getString("U8_APPKEY");
	}

	public String getSDKVersionCode() {
		return sdkParams.getString("U8_SDK_VERSION_CODE");
	}

	public UToken getUToken() {
		return tokenData;
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	/**
	 * The runnable is posted even when the caller is already on the main thread, so it always runs
	 * later, never inline.
	 */
	public void runOnMainThread(Runnable runnable) {
		mainThreadHandler.post(runnable);
	}

	public void onResult(int code, String msg) {
		if (listener != null) listener.onResult(code, msg);
	}

	/**
	 * The listener gets the raw login text before verification starts; the verification gets its
	 * own thread because httpGet is a blocking network call, which Android forbids on the main
	 * thread.
	 */
	public void onLoginResult(final String result) {
		if (listener != null) listener.onLoginResult(result);
		new Thread(new Runnable() {
			@Override
			public void run() {
				verifyLogin(result);
			}
		}).start();
	}

	// the game's account server answers the login with its user id: {"userID":n}, or {"error":reason}
	private void verifyLogin(String result) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("login", result);
			// The ints become text by appending ""; with appID 1 and channel 303010101 the GET
			// becomes U8_AUTH_URL?login=…&appID=1&channelID=303010101, with the pairs in HashMap
			// order.
			params.put("appID", getAppID() + "");
			params.put("channelID", getCurrChannel() + "");
			JSONObject answer = new JSONObject(U8HttpUtils.httpGet(sdkParams.getString("U8_AUTH_URL"), params));
			// A refusal logs the reason and leaves any earlier token in place.
			if (!answer.has("userID")) {
				Log.e("U8SDK", "login refused: " + answer.optString("error"));
				return;
			}
			final UToken token = new UToken(answer.getInt("userID"));
			// Switches back to the main thread, so tokenData and the listener are touched there.
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					onAuthResult(token);
				}
			});
		} catch (Exception e) {
			// Any failure here, whether network, malformed JSON or a missing setting, is logged
			// under this text and no token is made.
			Log.e("U8SDK", "login not verified", e);
		}
	}

	public void onLogout() {
		if (listener != null) listener.onLogout();
	}

	/**
	 * Stores the token before notifying, so a listener that reads getUToken sees the new one.
	 */
	public void onAuthResult(UToken token) {
		this.tokenData = token;
		if (listener != null) listener.onAuthResult(token);
	}

	public void Permission(String str) {
		if (listener != null) listener.onPermission(str);
	}

	public void PermissionEnd(String str) {
		if (listener != null) listener.onPermissionEnd(str);
	}

	/**
	 * Only one callback exists: setActivityCallback replaces any earlier one, and with none set
	 * the call is dropped.
	 */
	public void onResume() {
		if (activityCallback != null) activityCallback.onResume();
	}

	public void onPause() {
		if (activityCallback != null) activityCallback.onPause();
	}

	public void onStop() {
		if (activityCallback != null) activityCallback.onStop();
	}

	public void onDestroy() {
		if (activityCallback != null) activityCallback.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
