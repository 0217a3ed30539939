/*
 * Reports debug mode by comparing the compiled-in run mode with the release mode name. Also reads
 * the installed version name and throws any lookup failure to the caller.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.app.MyApplication;

/**
 * 调试开关与版本信息
 */
public class DebugFlags {

    public static boolean isDebug() {
        return !Const.ModeConst.current.equals(BuildFlavor.releaseMode);
    }

    public static String getVersionName() throws Exception {
        return MyApplication.getAppContext().getPackageManager()
                .getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).versionName;
    }
}
