/*
 * Shared constants and process-wide mutable state for the push SDK. Mutable statics such as regId,
 * push_auth, the login user and the init flag are read across the code. The final strings name BI
 * map keys and analytics events used by BIConfig.
 */
package com.valtaren.push.config;

import com.valtaren.push.platform.RKLoginUser;

/**
 * 客户端常量
 * 
 * 
 */
public class Cons {
	public static String uid = "222" ;
	/**
	 * Sent as device_id by ParamsUtils and included in its signature, so its value at call time
	 * shapes both.
	 */
	public static String regId = "0" ;
    public static int sendno = 11977;
    /**
     * Sent as text (1 becomes "1") in both the request map and the signed string.
     */
    public static int push_auth = 1;
	public static String SENDER_ID;
	public static final int RC_SUCCESS = 0;
	public static final int FD_SUCCESS = 2059;
	public static String googleAdvertisingId = null;
	public static boolean isInit = false;
	public static RKLoginUser currentLoginUser = null;
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String  SAVE_TOKEN_TO_SERVER = "saveTokenToServer";
	
	/**
	 * Keys of the device map that BIConfig.getBIParames fills.
	 */
	public static final String DEVICE_MODEL = "phone_model";
	public static final String DEVICE_ID  = "phone_imei";
	public static final String DEVICE_MAC  = "phone_mac";
	public static final String DEVICE_BRAND  = "phone_brand";
	public static final String DEVICE_VERSION  = "phone_os_version";

	/**
	 * Its value is upper case and differs from VALTAREN_SDK_INIT_SUCCESS; BIConfig.init sends it.
	 */
	public static final String VALTAREN_INIT_SUCCESS  = "VALTAREN_SDK_INIT_SUCCESS";
	
	/**
	 * Event names passed to ValtarenMobclickEvent.onEvent by the BIConfig method of the matching
	 * name.
	 */
	public static final String VALTAREN_SDK_INIT_SUCCESS  = "valtaren_sdk_init_success";
	public static final String VALTAREN_SDK_INIT_FAIL  = "valtaren_sdk_init_fail";

	
	
	public static final String VALTAREN_SDK_GETPUSHTOKEN_SUCCESS  = "valtaren_sdk_getpushtoken_success";
	public static final String VALTAREN_SDK_GETPUSHTOKEN_FAIL  = "valtaren_sdk_getpushtoken_fail";

	public static final String VALTAREN_SDK_OPENPUSHMESSAGE_CUSTOM  = "valtaren_sdk_openpushmessage_custom";
	public static final String VALTAREN_SDK_OPENPUSHMESSAGE_GAME  = "valtaren_sdk_openpushmessage_game";

	public static final String VALTAREN_SDK_SEND_MSG_SUCCESS  = "valtaren_sdk_send_msg_success";
	public static final String VALTAREN_SDK_SEND_MSG_FAIL  = "valtaren_sdk_send_msg_fail";

	
	public static final String CANCEL  = "CANCEL";
	public static final String SUCCESS  = "SUCCESS";
	public static final String INIT  = "VALTAREN_INIT";

}
