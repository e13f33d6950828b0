/*
 * Lets a caller ask a plugin whether it supports a method, named as text.
 */
package com.u8.sdk;

public interface IPlugin {
	boolean isSupportMethod(String methodName);
}
