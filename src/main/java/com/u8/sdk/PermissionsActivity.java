/*
 * Requests a set of runtime permissions and reports the outcome as its result code,
 * PERMISSIONS_GRANTED (0) or PERMISSIONS_DENIED (1). Callers must start it through the static
 * startActivityForResult, which puts the permission array in the extra that onCreate requires.
 * onResume checks the permissions with PermissionsChecker and either finishes as granted at once
 * or asks the system, and onRequestPermissionsResult then finishes with the outcome. After a
 * denial isRequireCheck is false, so the onResume that follows skips its check once and sets the
 * flag back.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class PermissionsActivity extends FragmentActivity {

	// 权限请求码
	private static final int PERMISSION_REQUEST_CODE = 0;
	// 判断权限集合
	public static final int PERMISSIONS_GRANTED = 0; // 权限授权
	public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

	private PermissionsChecker mChecker; // 权限检测器
	private boolean isRequireCheck; // 是否需要系统权限检测
	/**
	 * Intent extra key under which the String array of permissions travels from
	 * startActivityForResult to getPermissions.
	 */
	private static final String EXTRA_PERMISSIONS =
			"com.example.permission.extra_permission"; // 权限参数

	public static void startActivityForResult(
			Activity activity, int code, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		Log.e("googleg", "ActivityCompat-startActivityForResult111111:"+code);
		// The caller gets the granted or denied result in its own onActivityResult under this
		// code.
		ActivityCompat.startActivityForResult(activity, intent, code ,null);
		Log.e("googleg", "ActivityCompat-startActivityForResult222222:"+code);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Log.e("googleg", "ActivityCompat-onCreate11111:");
		super.onCreate(savedInstanceState);

		// Fails at once when started without the permissions extra, since onResume reads that
		// extra through getPermissions.
		if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
			throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
		}

		Log.e("googleg", "ActivityCompat-onCreate2222:");
		mChecker = new PermissionsChecker(this);
		isRequireCheck = true;
	}

	@Override
	protected void onResume() {
		Log.e("googleg", "ActivityCompat-onResume1111:");
		super.onResume();
		if (isRequireCheck) {
			Log.e("googleg", "ActivityCompat-onResume222222:");
			String[] permissions = getPermissions();
			// When nothing is missing, the activity finishes as granted without showing any system
			// dialog.
			if(mChecker.lacksPermissions(permissions)){
				Log.e("googleg", "ActivityCompat-onResume333333:");
				requestPermissions(permissions); // 请求权限
			}else{
				Log.e("googleg", "ActivityCompat-onResume44444:");
				allPermissionsGranted(); // 全部权限都已获取
			}
		} else {
			isRequireCheck = true;
		}
	}

	private String[] getPermissions(){
		return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
	}

	private void requestPermissions(String... permissions) {
		Log.e("googleg", "ActivityCompat-requestPermissions11111:");
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		Log.e("googleg", "ActivityCompat-requestPermissions222222:");
	}

	// 全部权限均已获取
	private void allPermissionsGranted() {
		setResult(PERMISSIONS_GRANTED);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.e("googleg", "ActivityCompat-onRequestPermissionsResult111111:");
		// Granted only if every result is granted; an empty result array (an interrupted request)
		// counts as denied.
		if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
			Log.e("googleg", "ActivityCompat-onRequestPermissionsResult222222:");
			isRequireCheck = true;
			Log.e("googleg","true");
			allPermissionsGranted();
		} else {
			Log.e("googleg", "ActivityCompat-onRequestPermissionsResult333333:");
			// False makes the next onResume skip the check instead of asking again.
			isRequireCheck = false;
			Log.e("googleg","false");
			setResult(PERMISSIONS_DENIED);
			finish();
		}
	}

	/**
	 * Any single denied entry, or no entry at all, makes the whole request fail.
	 */
	private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return grantResults.length > 0;
	}

	/**
	 * Its only button finishes the activity with PERMISSIONS_DENIED; there is no button to grant.
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("权限");
		builder.setMessage("以上权限需要请求才能进入游戏");

		// 拒绝, 退出应用
		builder.setNegativeButton("退出应用",

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setResult(PERMISSIONS_DENIED);
						finish();
					}

				});

		builder.show();
	}

	// 启动应用的设置
	public void startAppSettings(){
		// The data URI is "package:" followed by this app's package name, which opens this app's
		// details screen, where permissions can be granted by hand.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}
}
