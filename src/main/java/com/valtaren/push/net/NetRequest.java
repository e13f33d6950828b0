/*
 * Builds form-encoded POST requests that report their outcome to BIConfig, and holds the single
 * request queue they run on. getInstance must be called before sendRequest, because sendRequest
 * cancels by tag on the shared queue. Neither builder queues its request, so callers add it
 * themselves. A non-empty reply body goes to JsonUtils.getRC, where true reports success and false
 * reports failure; a network error also reports failure.
 */
package com.valtaren.push.net;

import android.content.Context;

import com.valtaren.push.config.BIConfig;
import com.valtaren.push.utils.JsonUtils;
import com.valtaren.push.utils.MyLog;
import com.valtaren.push.volley.AuthFailureError;
import com.valtaren.push.volley.Request.Method;
import com.valtaren.push.volley.RequestQueue;
import com.valtaren.push.volley.Response;
import com.valtaren.push.volley.VolleyError;
import com.valtaren.push.volley.toolbox.StringRequest;
import com.valtaren.push.volley.toolbox.Volley;

import java.util.Map;

public class NetRequest {
	/**
	 * Shared by every caller; getInstance creates it once and never replaces it.
	 */
	static RequestQueue mQueue;
	
	private NetRequest() {
	};

	/**
	 * The queue is built with the first caller's context, and contexts passed on later calls are
	 * ignored.
	 */
	public static RequestQueue getInstance(Context context) {
		synchronized (NetRequest.class) {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context);
			}
		}
		return mQueue;
	}

	public static StringRequest sendRequest(final Context context,String resUrl,final Map<String, String> mParams,String tag){
		MyLog.i(resUrl);
		
		// Drops any still-pending request with the same tag, so when rkSendMsg is called twice in
		// a row only the latest request is sent.
		mQueue.cancelAll(tag);
		StringRequest mStringRequest = new StringRequest(Method.POST,
				resUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MyLog.e("result=" + result);
						// A null or empty body reports neither success nor failure.
						if (result != null && result.length() > 0) {
							MyLog.e(JsonUtils.getRC(result)+"");
							if(JsonUtils.getRC(result)){
								BIConfig.getBiConfig().sendMsgSuccess(context);
							}else if(!JsonUtils.getRC(result)){
								BIConfig.getBiConfig().sendMsgFail(context);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e(error.getMessage());
						BIConfig.getBiConfig().sendMsgFail(context);
					}

				}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Supplies the caller's map as the POST form body.
						return mParams;
					}
				};
		mStringRequest.setTag(tag);
		
		return mStringRequest;
	}
	
	
	/**
	 * Handles replies the same way as sendRequest but sets no tag and cancels nothing, so earlier
	 * commits always stay queued and mQueue is not touched here.
	 */
	public static StringRequest sendCommitData(final Context context,String resUrl,final Map<String, String> mParams){

		StringRequest mStringRequest = new StringRequest(Method.POST,
				resUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MyLog.e("result=" + result);
						if (result != null && result.length() > 0) {
							MyLog.e(JsonUtils.getRC(result)+"");
							if(JsonUtils.getRC(result)){
								BIConfig.getBiConfig().sendMsgSuccess(context);
							}else if(!JsonUtils.getRC(result)){
								BIConfig.getBiConfig().sendMsgFail(context);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e(error.getMessage());
						BIConfig.getBiConfig().sendMsgFail(context);
					}

				}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return mParams;
					}
				};
		return mStringRequest;
	}
}
