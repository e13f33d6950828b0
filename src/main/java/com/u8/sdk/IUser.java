/*
 * Contract for account plugins of PLUGIN_TYPE 1: login, logout, account center, data submission
 * and exit, plus custom login, achievements, ranking, push, permission, gift-code and
 * anti-addiction calls.
 */
package com.u8.sdk;

public interface IUser extends IPlugin{
	
	int PLUGIN_TYPE = 1;
	
	// 调用登录接口
	void login();
	// 调用登出接口
	void logout();
	// 调用渠道自己的账号中心（如果有的话）
	boolean showAccountCenter();
	// 提交用户状态
	void submitExtraData(UserExtraData userExtraData);
	// 退出接口
	void exit();

	void loginCustom(String type);

	void switchLogin();

	void Achievement(String data);
	void Rank(String data);
	void CheckPush(String data);
	void gameAuthority(String data);
	void GetPermission();

	void postGiftCode (String roleId);

	void queryAntiAddiction();

	void realNameRegister();

}
