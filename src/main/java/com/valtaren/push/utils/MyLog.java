/*
 * Wraps android.util.Log so that each level has a default-tag overload forwarding to a tagged one,
 * and appends the caller's source line to the message. The public DEBUG flag gates all of these
 * except the three-argument e. closeDebug turns that flag off for the whole process. startTrace
 * and stopTrace are meant to be called as a pair around the code being profiled.
 */
package com.valtaren.push.utils;

/**
 * 
 * Log日志工具类
 */
public class MyLog {

	public static boolean DEBUG = true;// 是否输出调试信息
	private static final String TAG = "valtaren>>Debug";// 默认TAG标记

	/**
	 * 关闭调试信息
	 */
	public static void closeDebug() {
		DEBUG = false;
	}

	public static void v(String info) {
		v(TAG, info);
	}

	public static void v(String tag, String info) {
		if (DEBUG)
			android.util.Log.v(tag, info + "  [line]=" + getLineNumber());
	}

	public static void d(String info) {
		d(TAG, info);
	}

	public static void d(String tag, String info) {
		if (DEBUG)
			android.util.Log.d(tag, info + "  [line]=" + getLineNumber());
	}

	public static void w(String info) {
		w(TAG, info);
	}

	public static void w(String tag, String info) {
		if (DEBUG)
			android.util.Log.w(tag, info + "  [line]=" + getLineNumber());
	}

	public static void i(String info) {
		i(TAG, info);
	}

	public static void i(String tag, String info) {
		if (DEBUG)
			android.util.Log.i(tag, info + "  [line]=" + getLineNumber());
	}

	public static void e(String info) {
		e(TAG, info);
	}

	public static void e(String tag, String info) {
		if (DEBUG)
			android.util.Log.e(tag, info + "  [line]=" + getLineNumber());
	}
	
	/**
	 * Unlike the other overloads, this one ignores DEBUG and adds no line number.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
	
	/**
	 * 性能分析，开始性能分析
	 */
	public static void startTrace(){
		android.os.Debug.startMethodTracing();
	}
	/**
	 * 性能分析，结束性能分析
	 */
	public static void stopTrace(){
		android.os.Debug.stopMethodTracing();
	}

	/**
	 * Returns -1 only if every frame belongs to MyLog. The result can also be negative when the
	 * caller's frame carries no line information.
	 */
	private static int getLineNumber() {
		// The first frame outside MyLog is the code that called v/d/w/i/e.
		for (StackTraceElement frame : new Throwable().getStackTrace()) {
			if (!frame.getClassName().equals(MyLog.class.getName())) {
				return frame.getLineNumber();
			}
		}
		return -1;
	}
}
