/*
 * Rejects null and strings that are empty after trim, such as "  ".
 */
package com.chinaums.mpos;

/**
 * 非空白
 */
public class NonBlankRule implements FieldValidator.Rule<String> {

    @Override
    public boolean check(String value) {
        return value != null && value.trim().length() > 0;
    }
}
