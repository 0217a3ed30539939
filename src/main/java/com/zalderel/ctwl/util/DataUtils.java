/*
 * Static helpers for date strings, text checks and turning JSON fields into display rows. Each
 * put* method builds a HashMap row with the title under "orli1" and the value text under "orli2";
 * only the count variant also adds "orli3". The put* methods share trimToString for normalising
 * values, and on JSONException they fall back to an empty "orli2". The date helpers read the
 * current clock on each call, and no state is kept between calls.
 */
package com.zalderel.ctwl.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DataUtils {
    /**
     * Calendar.add rolls over month and year ends, and a negative days value moves back; the
     * result is formatted as yyyy-MM-dd.
     */
    public static String dateAfterDays(int days) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, days);
        return formatDate(today.getTime(), "yyyy-MM-dd");
    }

    /**
     * A missing key, or a value that trims to blank or to the text "null" (the toString of a JSON
     * null), gives an empty orli2 and no orli3. Otherwise orli2 gets the trimmed value and orli3
     * gets count.
     */
    public static HashMap<String, Object> putJsonFieldWithCount(JSONObject response, String key, String title, Integer count) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("orli1", title);
        try {
            if (!response.has(key) || isBlankText(trimToString(response.get(key)))) {
                item.put("orli2", "");
            } else {
                item.put("orli2", trimToString(response.get(key)));
                item.put("orli3", count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            item.put("orli2", "");
        }
        return item;
    }

    public static HashMap<String, Object> putJsonString(JSONObject response, String key, String title) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("orli1", title);
        // Without the key the row holds only orli1, unlike putJsonFieldWithCount, which sets orli2
        // on every path.
        if (response.has(key)) {
            try {
                item.put("orli2",
                        trimToString(response.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
                item.put("orli2", "");
            }
        }
        return item;
    }

    public static HashMap<String, Object> putPaymentTypeText(JSONObject response, String key, String title) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("orli1", title);
        // key only decides whether the row gets a value; the code that gets mapped is read from
        // the fixed paymentType field.
        if (response.has(key)) {
            try {
                // If paymentType is absent, get throws JSONException and the catch sets an empty
                // orli2.
                String paymentType = trimToString(response.get("paymentType"));
                String paymentTxt = "";
                if (!(paymentType == null || paymentType.trim().length() <= 0)) {
                    // Codes are compared as exact strings: only "1" and "02" get labels, so "01"
                    // or "2" yield the empty text.
                    if (paymentType.equals("1")) {
                        paymentTxt = "现金";
                    } else if (paymentType.equals("02")) {
                        paymentTxt = "银行卡";
                    }
                }
                item.put("orli2", paymentTxt);
            } catch (JSONException e) {
                e.printStackTrace();
                item.put("orli2", "");
            }
        }
        return item;
    }

    public static HashMap<String, Object> putPrizeWithPhone(JSONObject response, String key, String title) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("orli1", title);
        if (response.has(key)) {
            try {
                // Joins the prize label for key's value and the trimmed customerPhone with a
                // space; a missing customerPhone throws, so the whole value falls back to empty.
                item.put("orli2", prizeStatusText(trimToString(response.getString(key))) + " " + trimToString(response.get("customerPhone")));
            } catch (JSONException e) {
                e.printStackTrace();
                item.put("orli2", "");
            }
        }
        return item;
    }

    /**
     * Null becomes an empty string; anything else goes through toString and is trimmed, so JSON
     * numbers become text.
     */
    public static String trimToString(Object value) {
        return value != null ? value.toString().trim() : "";
    }

    /**
     * seperator is a regular expression for String.split, so "." or "|" must be escaped, and
     * trailing empty pieces are dropped.
     */
    public static String[] splitString(String string, String seperator) {
        return string.split(seperator);
    }

    /**
     * Null, empty, all-whitespace or exactly "N" gives the no-reward label; any other value, e.g.
     * "Y" or lowercase "n", gives the reward label.
     */
    public static String prizeStatusText(String prizeStatus) {
        if (StringUtils.isBlank(prizeStatus)) {
            return "无奖励";
        } else if ("N".equals(prizeStatus)) {
            return "无奖励";
        } else {
            return "有奖励";
        }
    }

    /**
     * Unlike isBlankText, the text "null" is not treated as blank, and a non-blank string is
     * returned untrimmed.
     */
    public static String defaultIfBlank(String string, String defaultString) {
        return string == null || string.trim().length() <= 0 ? defaultString : string;
    }

    /**
     * Builds yyyyMMddHHmmss from local time, e.g. 9:05:03 becomes "090503" at the end;
     * Calendar.MONTH is zero-based, hence the +1.
     */
    public static String timestampCompact() {
        StringBuffer data = new StringBuffer("");
        GregorianCalendar today = new GregorianCalendar();
        data.append(today.get(Calendar.YEAR));
        data.append(twoDigits(today.get(Calendar.MONTH) + 1));
        data.append(twoDigits(today.get(Calendar.DAY_OF_MONTH)));
        data.append(twoDigits(today.get(Calendar.HOUR_OF_DAY)));
        data.append(twoDigits(today.get(Calendar.MINUTE)));
        data.append(twoDigits(today.get(Calendar.SECOND)));
        return data.toString();
    }

    /**
     * The date part of timestampCompact alone, giving yyyyMMdd.
     */
    public static String dateCompact() {
        StringBuffer data = new StringBuffer("");
        GregorianCalendar today = new GregorianCalendar();
        data.append(today.get(Calendar.YEAR));
        data.append(twoDigits(today.get(Calendar.MONTH) + 1));
        data.append(twoDigits(today.get(Calendar.DAY_OF_MONTH)));
        return data.toString();

    }

    /**
     * Prefixes a zero only when num is below 10, e.g. 7 gives "07" and 12 stays "12".
     */
    public static String twoDigits(int num) {
        String twoStr = (num + "");
        if (num < 10) {
            twoStr = "0" + num;
        }
        return twoStr;
    }

    /**
     * Zero-pads to at least four digits, e.g. 42 gives "0042", while 12345 keeps all five digits.
     */
    public static String formatFourDigits(int code) {
        DecimalFormat df = new DecimalFormat("0000");
        return df.format(code);
    }

    public static boolean isValidText(String text) {
        text = trimToString(text);

        String regex = "^[a-zA-Z_0-9\u4e00-\u9fa5@ \\n\\r\\-\\.，。,;、？?!！]{1,}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    public static boolean isBlankText(CharSequence cs) {
        int strLen;
        // Null, empty, all-whitespace and the literal "null" all count as blank.
        if (cs == null || (strLen = cs.length()) == 0 || cs.equals("null")) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String nowDateTime() {
        // A new SimpleDateFormat is made per call because that class is not thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    public static String formatDate(Date date, String formatString) {
        String format = formatString;
        // A null pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (formatString == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format).format(date);
    }
}
