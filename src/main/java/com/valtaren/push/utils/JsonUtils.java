/*
 * Reads fields from JSON reply strings with org.json. The rc helpers read the integer "rc" and
 * either return it or compare it with a constant from Cons, while getMsg and getContent read a
 * string and a nested "content" object. Each method parses the whole string again and catches
 * JSONException, printing the stack trace and returning a fallback instead of throwing.
 */
package com.valtaren.push.utils;

import com.valtaren.push.config.Cons;
import com.valtaren.push.platform.RKLoginUser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	
	/**
	 * Unparseable text or a missing "rc" leaves rc at -1 before it is compared with
	 * Cons.RC_SUCCESS.
	 */
	public static boolean getRC(String msg){
		int rc = -1;
		try {
			rc = new JSONObject(msg).getInt("rc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rc == Cons.RC_SUCCESS;
	}
	
	
	/**
	 * Reads the same "rc" key as getRC but compares it with Cons.FD_SUCCESS.
	 */
	public static boolean getFD(String msg){
		int rc = -1;
		try {
			rc = new JSONObject(msg).getInt("rc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rc == Cons.FD_SUCCESS;
	}
	
	/**
	 * Returns -1 when the text or its "rc" can't be read, so callers can't tell that from a real
	 * -1.
	 */
	public static int getRCValue(String msg){
		int rc = -1;
		try {
			rc = new JSONObject(msg).getInt("rc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rc;
	}
	
	/**
	 * Returns null when "msg" is absent or the text isn't JSON.
	 */
	public static String getMsg(String msg) {
		String tmp_msg = null;
		try {
			tmp_msg = new JSONObject(msg).getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tmp_msg;
	}
	
	public static RKLoginUser getUser(String msg){
		return null;
	}
		

    public static Content getContent(String msg){
		// Content is an inner class, so building one needs an enclosing JsonUtils instance, which
		// is made here only for that.
		Content content = new JsonUtils().new Content();
		try {
			JSONObject json = new JSONObject(msg);
			// Fields are filled in order, and the first missing key throws and skips the rest. The
			// returned Content can then be partly filled, with null strings and userType 0.
			JSONObject jObj = json.getJSONObject("content");
			content.userType = jObj.getInt("userType");
			content.mobile = jObj.getString("mobile");
			content.password = jObj.getString("rkpwd");
			content.uid = jObj.getString("rkuid");
			content.userName = jObj.getString("rkaccount");
			content.token = jObj.getString("token");
			content.email = jObj.getString("email");
			content.refreshToken = jObj.getString("refresh_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
    
    public class Content{
    	public int userType;
    	public String email;
    	public String userName;
    	public String password;
    	public String token;
    	public String refreshToken;
    	public String mobile;
    	public String uid;
    }
    
}
