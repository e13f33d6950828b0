/*
 * Callbacks through which SDK results reach the game: login, logout, account switches, auth
 * tokens, init and payment results, and window and permission events.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {
	void onLoginResult(String result);
	void onResult(int code, String msg);
	void onSwitchAccount();
	void onSwitchAccount(String result);
	void onLogout();
	void onAuthResult(UToken token);
	void onInitResult(InitResult res);
	void onPayResult(PayResult res);
	void onWindow(String str);
	void onPermission(String str);
	void onPermissionEnd(String str);
}
