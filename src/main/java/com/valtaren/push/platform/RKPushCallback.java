/*
 * Receives registration broadcast messages other than the "-1" and "-2" status codes.
 */
package com.valtaren.push.platform;

public interface RKPushCallback {

	public void onInitSuccess(String message);
	
}
