/*
 * Accepts null or any string of at most maxLength chars; with maxLength 4, "abcd" passes and
 * "abcde" fails.
 */
package com.chinaums.mpos;

/**
 * 长度不超过maxLength（null视为通过，由NonBlankRule判空）
 */
public class MaxLengthRule implements FieldValidator.Rule<String> {

    private final int maxLength;

    public MaxLengthRule(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean check(String value) {
        return value == null || value.length() <= maxLength;
    }
}
