/*
 * Saves per-terminal flags through SPUtils in the file named by PREFS, with one entry per
 * sessionTag.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.commondhjt.utils.SPUtils;

/**
 * 插件的本地设置
 */
public class SettingsHelper {

    private static final String PREFS = "umsmpos_settings";

    /**
     * 按商户终端（sessionTag）保存是否允许采集不到经纬度，"1"允许，"0"不允许
     */
    public static void saveLocNullFlag(Context context, String sessionTag, String flag) {
        new SPUtils(PREFS, context).putString(sessionTag, flag);
    }
}
