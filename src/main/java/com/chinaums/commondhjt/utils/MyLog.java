/*
 * Forwards debug, error, info and warning messages to Android logcat only while
 * DHJTSettings.LOG_SWITCH is true. When the switch is false every call does nothing, so callers
 * need no checks of their own.
 */
package com.chinaums.commondhjt.utils;

import android.util.Log;

import com.chinaums.commondhjt.service.DHJTSettings;

/**
 * 日志输出，由DHJTSettings.LOG_SWITCH开关
 */
public class MyLog {

	public static void d(String tag, String msg) {
		if (DHJTSettings.LOG_SWITCH)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DHJTSettings.LOG_SWITCH)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DHJTSettings.LOG_SWITCH)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DHJTSettings.LOG_SWITCH)
			Log.w(tag, msg);
	}
}
