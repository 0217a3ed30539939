package com.zalderel.ctwl.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date checks compare local calendar days, so the time of day never counts.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    public String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static long day(Date date) {
        return (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / (24 * 60 * 60 * 1000L);
    }

    /** The end day is the start day or later. */
    public static boolean isNotBefore(Date start, Date end) {
        return day(end) >= day(start);
    }

    /** The end day lies at most days after the start day. */
    public static boolean isWithinDays(Date start, Date end, int days) {
        return day(end) - day(start) <= days;
    }
}
