/*
 * Lazily loads the chosen reader model from private SharedPreferences into one shared DriverInfo
 * and creates its driver through UmsSwipeDriverFactory. save writes new settings and updates that
 * same object in place, so holders of the earlier reference see the change. Both methods
 * synchronize on the class, so the lazy load runs only once.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * 刷卡设备驱动：按设置中选定的机型创建，driverId小于0表示未选机型
 */
public class DriverManager {

    private static final String PREFS = "umsmpos_driver";
    private static DriverInfo driverInfo;

    public static synchronized DriverInfo getDriverInfo() {
        if (driverInfo == null) {
            Context context = MyApplication.getAppContext();
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            driverInfo = new DriverInfo();
            // With no saved value the id defaults to UmsSwipeDriverFactory.Dummy, and the name and
            // identifier default to empty strings.
            driverInfo.driverId = sp.getInt("driverId", UmsSwipeDriverFactory.Dummy);
            driverInfo.driverName = sp.getString("driverName", "");
            driverInfo.driverIdentifier = sp.getString("driverIdentifier", "");
            // A driver is built only for ids of 0 and above; otherwise driver stays null.
            if (driverInfo.driverId >= 0) {
                driverInfo.driver = UmsSwipeDriverFactory.newDriverInstance(driverInfo.driverId, context);
            }
        }
        return driverInfo;
    }

    /** 设备设置：保存选定的机型，并换用它的驱动 */
    public static synchronized void save(int driverId, String driverName, String driverIdentifier) {
        Context context = MyApplication.getAppContext();
        // apply writes in the background, while the in-memory object below is updated at once, so
        // reads in this process see the new model before the write finishes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("driverId", driverId)
                .putString("driverName", driverName).putString("driverIdentifier", driverIdentifier).apply();
        // Loads the stored settings first if needed, then overwrites them with the new values.
        DriverInfo info = getDriverInfo();
        info.driverId = driverId;
        info.driverName = driverName;
        info.driverIdentifier = driverIdentifier;
        info.driver = UmsSwipeDriverFactory.newDriverInstance(driverId, context);
    }
}
