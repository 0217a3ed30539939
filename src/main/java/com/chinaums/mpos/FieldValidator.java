/*
 * Checks one named field against its rules in the order they were added and stops at the first
 * rule that rejects the value. That rejection is logged with the field name and the rule's simple
 * class name. A validator with no rules accepts every value.
 */
package com.chinaums.mpos;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段校验：依次检查各规则，全部通过才有效
 */
public class FieldValidator<T> {

    /** 一条校验规则 */
    public interface Rule<T> {
        boolean check(T value);
    }

    private final String fieldName;
    private final List<Rule<? super T>> rules = new ArrayList<Rule<? super T>>();

    public FieldValidator(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Returns this so calls can be chained, and Rule<? super T> lets a rule written for a wider
     * type, such as Object, check this field.
     */
    public FieldValidator<T> addRule(Rule<? super T> rule) {
        rules.add(rule);
        return this;
    }

    public boolean validate(T value) {
        for (Rule<? super T> rule : rules) {
            if (!rule.check(value)) {
                AppLog.debug(fieldName + " 未通过校验 " + rule.getClass().getSimpleName());
                return false;
            }
        }
        return true;
    }
}
