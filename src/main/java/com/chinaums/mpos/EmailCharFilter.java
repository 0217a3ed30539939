/*
 * Checks an email address against a pattern after trimming spaces, and null fails. For example,
 * "a@b" fails because the domain needs a dot and a suffix of two or more letters.
 */
package com.chinaums.mpos;

import java.util.regex.Pattern;

/**
 * 邮箱：只含邮箱允许的字符，形如 name@domain.tld
 */
public class EmailCharFilter implements FieldValidator.Rule<String> {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    @Override
    public boolean check(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }
}
