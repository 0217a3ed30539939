/*
 * Sends plugin messages to Android logcat under the single tag UmsMpos, with several method names
 * sharing one level: debug and log both write at debug level, and info and print at info level.
 * printFormat fills {} placeholders using the slf4j MessageFormatter. error passes the message
 * through String.valueOf, so a null message is logged as "null".
 */
package com.chinaums.mpos;

import android.util.Log;

import org.slf4j.helpers.MessageFormatter;

/**
 * 插件控制台日志（logcat）
 */
public class AppLog {

    private static final String TAG = "UmsMpos";

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void printFormat(String format, Object[] args) {
        Log.i(TAG, MessageFormatter.arrayFormat(format, args).getMessage());
    }

    public static void printWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
