/*
 * Static helpers used around transaction parameters and results: dumping a Bundle, timing, reading
 * loosely typed map values, classifying transaction types and releasing the card reader driver.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.Map;

/**
 * 参数与结果的格式化、取值工具
 */
public class BundleFormatter {

    /** 每行一个 key=value */
    public static String format(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each value is written through its string form as one key=value line with a trailing
        // newline; an empty bundle gives an empty string.
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append('\n');
        }
        return sb.toString();
    }

    /** 自start（毫秒）起的耗时说明 */
    public static String formatElapsed(long start) {
        return " 耗时" + (System.currentTimeMillis() - start) + "ms";
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** 值可为Boolean或"true"/"false"字符串，缺失时取defaultValue */
    public static boolean getBooleanValue(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Any non-null value is turned into text and parsed, so only "true" in any letter case
        // gives true, while "yes" or 1 gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /** 值可为数字或数字字符串，缺失时取defaultValue */
    public static int getIntValue(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Numbers are truncated by intValue, so 3.9 gives 3. Other values are parsed as text, so
        // "abc" throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    /** 收单、补发签购单与撤销交易有电子签购单 */
    public static boolean isEVoucherType(int transactionType) {
        // Example: types 1 and 11 return true, while 5 returns false.
        switch (transactionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /** 断开刷卡设备；先换下页面的回调，断开事件不再交给页面 */
    public static void releaseDriver(DriverInfo driverInfo) {
        // Does nothing when no driver instance exists, for example when DriverManager found no
        // chosen model (driverId below 0).
        if (driverInfo.driver != null) {
            driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
            driverInfo.driver.stopBluetooth();
        }
    }
}
