package com.zalderel.ctwl.model;

/**
 * A spinner row: the value sent to the server and the text shown.
 */
public class SpinnerData {
    private String value;
    private String text;

    public SpinnerData(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
