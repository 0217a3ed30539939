/*
 * Reports whether the device has any camera, front or back, through the application context's
 * package manager, so MyApplication's context must already be set.
 */
package com.chinaums.mpos;

import android.content.pm.PackageManager;

import com.chinaums.mpos.app.MyApplication;

/**
 * 摄像头检测
 */
public class CameraHelper {

    public static boolean hasCamera() {
        return MyApplication.getAppContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
