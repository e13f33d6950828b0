/*
 * A Unity player activity that sets up U8SDK and the account plugin on create, then passes every
 * lifecycle, activity-result and permission-result call on to U8SDK.
 */
package com.u8.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher: starts the SDK and the account plugin for the game, and hands its lifecycle on.
 */
public class MainActivity extends UnityPlayerActivity {
	/**
	 * Callers such as the tests read this directly; it is null until onCreate runs.
	 */
	public IUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before the plugin is built, so the SDK already holds this activity and its
		// settings by then.
		U8SDK.getInstance().init(this);
		user = new GooglegUser(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		U8SDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// The plugin hears pause, stop and destroy before Unity's own handling, and resume after
		// it, so the two orders mirror each other.
		U8SDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		U8SDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		U8SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
