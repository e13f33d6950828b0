package com.u8.sdk;

import android.content.Intent;

/**
 * The activity's lifecycle as a plugin sees it; override what is needed.
 */
public class ActivityCallbackAdapter {
	/**
	 * Every call is a no-op here, so a plugin overrides only the lifecycle calls it uses.
	 */
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
