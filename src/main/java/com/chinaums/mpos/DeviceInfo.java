/*
 * Reads device facts from the Android platform: ANDROID_ID as the device identifier, whether the
 * screen size class counts as large, and a one-line debug summary of model, maker, SDK level and
 * JVM memory.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机设备信息
 */
public class DeviceInfo {

    /** 设备标识（ANDROID_ID，读取IMEI需系统权限） */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 大屏设备按Pad模式处理（签购单取HTML格式）；context为空时取defaultMode
     */
    public static boolean isPadMode(Context context, boolean defaultMode) {
        if (context == null) {
            return defaultMode;
        }
        // Masks screenLayout down to its size bits, so LARGE and XLARGE give true while SMALL and
        // NORMAL give false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDebugInfo(Context context) {
        Runtime rt = Runtime.getRuntime();
        // Memory figures are in bytes; with a null context padMode is reported as false.
        return "MODEL=" + Build.MODEL + " MANUFACTURER=" + Build.MANUFACTURER + " SDK=" + Build.VERSION.SDK_INT
                + " padMode=" + isPadMode(context, false) + " maxMemory=" + rt.maxMemory()
                + " totalMemory=" + rt.totalMemory() + " freeMemory=" + rt.freeMemory();
    }
}
