/*
 * Wraps the advertising id from Google Play services in a small AdInfo that holds only the id.
 */
package com.valtaren.push.utils;

import android.content.Context;

/**
 * The device's advertising id, from Google Play services.
 */
public class AdvertisingIdClient {

	/**
	 * The Play services call blocks and must run off the main thread; any of its failures
	 * propagate to the caller.
	 */
	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		return new AdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient
				.getAdvertisingIdInfo(context).getId());
	}

	public static class AdInfo {
		private final String id;

		AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
