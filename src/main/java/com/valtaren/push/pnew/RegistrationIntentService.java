/*
 * Fetches a GCM token for Cons.SENDER_ID on the IntentService worker thread and posts it to the
 * user-info endpoint through NetRequest. It records the result in the default SharedPreferences
 * and announces it with a REGISTRATION_COMPLETE local broadcast. DataPlatformManager's receiver
 * reads the "message" extra, where "-2" means success and "-1" means failure. Cons.SENDER_ID must
 * be set, as DataPlatformManager.isInit does, before the service starts.
 */
package com.valtaren.push.pnew;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.valtaren.push.config.Cons;
import com.valtaren.push.config.ParamsUtils;
import com.valtaren.push.net.NetRequest;
import com.valtaren.push.net.NetUtils;
import com.valtaren.push.net.URLCons;
import com.valtaren.push.utils.MyLog;
import com.valtaren.push.volley.RequestQueue;
import com.valtaren.push.volley.toolbox.StringRequest;

@SuppressLint("NewApi")
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyLog.i("sendid===== " + Cons.SENDER_ID);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			// A blocking network call, which is allowed here because onHandleIntent runs off the
			// main thread.
			String token = instanceID.getToken(Cons.SENDER_ID,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			MyLog.i("GCM Registration Token: " + token);
			sendRegistrationToServer(this, token);
			// Marked as sent once the commit request is queued, not when the server replies; when
			// offline, nothing is queued but the flag is still set.
			sharedPreferences.edit().putBoolean(Cons.SENT_TOKEN_TO_SERVER, true)
					.apply();
			// 保存token至本地
			sharedPreferences.edit().putString(Cons.SAVE_TOKEN_TO_SERVER, token)
					.apply();
			// 通知activity成功
			Intent registrationComplete = new Intent(Cons.REGISTRATION_COMPLETE);
			registrationComplete.putExtra("message", "-2");
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					registrationComplete);

		} catch (Exception e) {
			// Any exception in the try block lands here, including one from the preference writes,
			// so a token may already be saved when "-1" is broadcast.
			Log.d(TAG, "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean(Cons.SENT_TOKEN_TO_SERVER, false)
					.apply();
			Cons.regId = "0";
			// 通知activity失败
			Intent registrationComplete = new Intent(Cons.REGISTRATION_COMPLETE);
			registrationComplete.putExtra("message", "-1");
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					registrationComplete);
		}

	}

	/**
	 * Persist registration to the server.
	 * 
	 * @param context
	 * @param token
	 *            The new token.
	 */
	private void sendRegistrationToServer(Context context, String token) {
		// Stored in the shared static before commitData builds its parameters.
		Cons.regId = token;
		commitData(context);
	}

	public void commitData(Context context) {
		if (NetUtils.checkConnected(this)) {
			RequestQueue mQueue = NetRequest.getInstance(context);
			StringRequest mStringRequest = NetRequest.sendCommitData(context,
					URLCons.URL_USER_INFO,
					ParamsUtils.getCommitParams(context));
			mQueue.add(mStringRequest);

		}
	}

}
