/*
 * Scans log lines one at a time and records, in static flags shared by all callers, whether any
 * line so far looked like an ERROR record or part of an exception trace; flags only turn on until
 * reset() clears both.
 */
package com.chinaums.mpos;

/**
 * 扫描日志文件行，找出告警、错误与异常，用于错误类型的上报
 */
public class LogScanner {

    /** 日志中出现ERROR级别的记录 */
    private static boolean errorFound;
    /** 日志中出现异常堆栈 */
    private static boolean exceptionFound;

    public static void reset() {
        errorFound = false;
        exceptionFound = false;
    }

    public static boolean containsWarning(String line) {
        return line.contains(" WARN ");
    }

    public static void scanLine(String line) {
        if (line.contains(" ERROR ")) {
            errorFound = true;
        }
        // A stack-frame line, a tab then "at com.x.Foo.run(Foo.java:10)", counts even without the
        // word Exception.
        if (line.contains("Exception") || line.startsWith("\tat ")) {
            exceptionFound = true;
        }
    }

    public static boolean hasError() {
        return errorFound;
    }

    public static boolean hasException() {
        return exceptionFound;
    }
}
