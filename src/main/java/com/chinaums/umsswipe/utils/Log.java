/*
 * Sends driver debug messages to Android's log under one fixed tag.
 */
package com.chinaums.umsswipe.utils;

/**
 * 驱动层日志。
 */
public class Log {

    private static final String TAG = "UMSSwipe";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        android.util.Log.d(TAG, msg, t);
    }
}
