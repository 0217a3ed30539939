/*
 * Accepts a value that passes PhoneNumberValidator or, failing that, EmailCharFilter.
 */
package com.chinaums.mpos;

/**
 * 手机号或邮箱
 */
public class EmailOrPhoneValidator implements FieldValidator.Rule<String> {

    @Override
    public boolean check(String value) {
        return new PhoneNumberValidator().check(value) || new EmailCharFilter().check(value);
    }
}
