/*
 * Accepts a trimmed value of exactly 11 ASCII digits starting with 1, such as " 12345678901 ";
 * null fails.
 */
package com.chinaums.mpos;

import java.util.regex.Pattern;

/**
 * 手机号：1开头的11位数字
 */
public class PhoneNumberValidator implements FieldValidator.Rule<String> {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    @Override
    public boolean check(String value) {
        return value != null && PHONE.matcher(value.trim()).matches();
    }
}
