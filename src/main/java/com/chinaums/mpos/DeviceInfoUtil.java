/*
 * Keeps process-wide values for screen size and the connected reader's device id, which callers
 * set and read back later, and derives printer capability and version information. The stored
 * values are plain static fields without synchronisation and start as 0 and an empty device id.
 * Printer support is worked out on each call from the driver currently chosen in DriverManager.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.app.MyApplication;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * 屏幕、刷卡设备与插件版本信息
 */
public class DeviceInfoUtil {

    /** 版本号超过此值时签购单页按钮使用手机版文字 */
    private static final int VERSION_THRESHOLD = 1;

    private static int screenWidth;
    private static int screenHeight;
    private static String deviceId = "";

    /** 当前驱动的能力 */
    public static class DriverCapability {
        public boolean driverSupportPrinter;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /** 已连接刷卡设备的设备号 */
    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /** 内置服务（智能POS）与U框架设备带打印机 */
    public static DriverCapability getDriverCapability() {
        DriverCapability capability = new DriverCapability();
        int driverId = DriverManager.getDriverInfo().driverId;
        // Only these two reader types report a printer; any other driverId, including a negative
        // one when no model was chosen, gives false.
        capability.driverSupportPrinter = driverId == UmsSwipeDriverFactory.NativeService
                || driverId == UmsSwipeDriverFactory.UFramework;
        return capability;
    }

    public static int getVersionCode() {
        try {
            // Any lookup failure, including a null app context, returns 0.
            return MyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVersionThreshold() {
        return VERSION_THRESHOLD;
    }
}
