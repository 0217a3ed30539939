package com.chinaums.mpos;

/**
 * 扫描日志文件行，找出告警、错误与异常，用于错误类型的上报
 */
public class LogScanner {

    /** 日志中出现ERROR级别的记录 */
    private static boolean flagA;
    /** 日志中出现异常堆栈 */
    private static boolean flagB;

    public static void reset() {
        flagA = false;
        flagB = false;
    }

    public static boolean containsWarning(String line) {
        return line.contains(" WARN ");
    }

    public static void scanLine(String line) {
        if (line.contains(" ERROR ")) {
            flagA = true;
        }
        if (line.contains("Exception") || line.startsWith("\tat ")) {
            flagB = true;
        }
    }

    public static boolean hasFlagA() {
        return flagA;
    }

    public static boolean hasFlagB() {
        return flagB;
    }
}
