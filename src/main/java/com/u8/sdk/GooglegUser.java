/*
 * Adapts the game's account calls to the singleton GooglegSDK, whose SDK the constructor sets up
 * with U8SDK's parameters, and forwards each operation to one GooglegSDK method. loginCustom
 * stores the chosen login type as an integer, and logout later switches on that stored value to
 * pick a sign-out path, so loginCustom must run first on the same instance. submitExtraData turns
 * numeric data types into analytics events.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.naver.glink.android.sdk.Glink;
import com.valtaren.push.platform.DataPlatformManager;
import com.u8.sdk.utils.Arrays;

public class GooglegUser extends U8UserAdapter {

	/**
	 * isSupportMethod checks names against this array, so any method the game should reach must be
	 * listed here under its exact name.
	 */
	private String[] supportedMethods = {"login","switchLogin" ,"logout", "loginCustom",
										"showAccountCenter", "submitExtraData", "exit" ,
										"Achievement","Rank","CheckPush","gameAuthority","GetPermission"};
	/**
	 * Stays 0 until loginCustom runs, so a logout before any login falls into the failure branch.
	 */
	private int logintype;

	public GooglegUser(){}

	public GooglegUser(Activity activity) {
		// 账号系统的初始化代码可以放在这个函数里面
		Log.e("googleg","-----初始化");
		GooglegSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());

	}

	/**
	 * 判断插件是否支持当前方法
	 * @param methodName, 对应的是U8UserInterface里面的方法名
	 * @return true/false
	 */
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	/**
	 * 登录方法
	 */
	@Override
	public void loginCustom(String type) {
		Log.e("googleg","登录选择"+type);

		// parseInt throws NumberFormatException on a non-numeric type, before any login starts;
		// "2" stores 2, which later selects the second logout branch.
		logintype=Integer.parseInt(type);
		Log.e("googleg","登录选择logintype"+logintype);
		GooglegSDK.getInstance().login(type);
	}

	@Override
    public void switchLogin() {
    }

	@Override
	public void exit() {
		DataPlatformManager.getManager().onDestroy(U8SDK.getInstance().getContext());
		Log.e("googleg","!@@!@!onDestory");


		GooglegSDK.getInstance().showMissingPermissionDialog();
    }

	@Override
	public void logout() {

		Log.e("googleg","$logintype="+logintype);

		// Type 1 signs out through naverOut, and type 2 disconnects and also stops and pops the
		// Glink views; both then call U8SDK.onLogout, while any other value, including the initial
		// 0, reports code 9 through onResult.
		switch (logintype) {

			case 1:

				Log.e("googleg","naverLogout");
				GooglegSDK.getInstance().naverOut();
				U8SDK.getInstance().onLogout();
				break;
			case 2:
				Log.e("googleg","googleglogut");
				GooglegSDK.getInstance().onDisconnectClicked();
				Glink.stop(U8SDK.getInstance().getContext());
				Glink.popBackStack(U8SDK.getInstance().getContext());
				U8SDK.getInstance().onLogout();
				break;
			default:

				U8SDK.getInstance().onResult(9,"登出失败=="+logintype);

		}
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		Log.e("googleg","~~~~~~~~~~~~submitExtraData");
		int type = extraData.getDataType();
		String roleid = extraData.getRoleID();
		// Types with no case here, such as 1 or 4, are ignored; only type 15 passes the role ID,
		// and 11 to 14 send an empty string.
		switch (type) {
			case 2:
				GooglegSDK.getInstance().AppFly(extraData,"af_complete_registration");

				break;

			case 3:
				//统计角色登录数据
				GooglegSDK.getInstance().AppFly(extraData,"af_login");
				break;

			case 11:
				//统计游戏启动数据
				GooglegSDK.getInstance().biSeverGet(extraData,"InstallStart", "");
				Log.e("googleg","11bimessage");
				break;

			case 12:
				//统计游戏启动数据
				GooglegSDK.getInstance().biSeverGet(extraData,"InstallFinish", "");
				Log.e("googleg","12bimessage");
				break;
			case 13:
				//统计游戏启动数据
				GooglegSDK.getInstance().biSeverGet(extraData,"LoadStart", "");
				Log.e("googleg","13bimessage");
				break;
			case 14:
				//统计游戏启动数据
				GooglegSDK.getInstance().biSeverGet(extraData,"LoadFinish", "");
				Log.e("googleg","14bimessage");
				break;
			case 15:
				//统计新手引导数据
				GooglegSDK.getInstance().biSeverGet(extraData,"NewUserGuide", roleid);
				Log.e("googleg","15bimessage");
				break;
		}

	}

	/**
	 * 登录方法
	 */
	public void login() {
	}

	@Override
	public boolean showAccountCenter() {


		GooglegSDK.getInstance().loginNaverCafe();
		Log.e("googleg","--返回");
		// Reports true after starting the cafe login.
		return true;
	}

	@Override
	public void Achievement(String data){
		GooglegSDK.getInstance().mAchievements(data);
	}
	@Override
	public void Rank(String data){
		GooglegSDK.getInstance().mLeaderboards(data);
	}

	//推送开关

	@Override
	public void CheckPush(String data){
		// parseInt throws on non-numeric input; 0 turns push off, and 1 or any other number, such
		// as 7, turns it on.
		int pushType=Integer.parseInt(data);
		Log.e("googleg","data="+data);
		switch (pushType){
			case 0:

				Log.e("googleg","关关关关关pushType="+pushType);

				GooglegSDK.getInstance().setPush(false);

				Log.e("googleg","*&^%pushType="+pushType);
				break;
			case 1:

				Log.e("googleg","开开开开开pushType="+pushType);

				GooglegSDK.getInstance().setPush(true);

				Log.e("googleg","!@#$%pushType="+pushType);
				break;
			default:
				Log.e("googleg","开开开开开pushType="+pushType);

				GooglegSDK.getInstance().setPush(true);

				Log.e("googleg","!@#$%pushType="+pushType);
				break;
		}

	}

	//游戏调用检测权限

	@Override
	public void gameAuthority(String data){
		Log.e("googleg","游戏调用检测权限"+data);
		GooglegSDK.getInstance().unitChick();
	}

	//游戏调用GetPermission权限

	@Override
	public void GetPermission(){
		Log.e("googleg","游戏调用GetPermission权限");
		GooglegSDK.getInstance().mylacksPermissions();
	}


}
