/*
 * Thin static wrappers that route messages to a given SLF4J logger at a fixed level.
 */
package com.chinaums.mpos.util;

import org.slf4j.Logger;

/**
 * 插件日志输出，写入log4j配置的日志文件
 */
public class MySlf4jLog {

    public static void debug(Logger log, String msg) {
        log.debug(msg);
    }

    public static void info(Logger log, String msg) {
        log.info(msg);
    }

    public static void warn(Logger log, String msg) {
        log.warn(msg);
    }

    public static void error(Logger log, String msg) {
        log.error(msg);
    }

    public static void error(Logger log, Throwable e) {
        // String.valueOf gives the exception's class and message as the log text, and the stack
        // trace is passed along.
        log.error(String.valueOf(e), e);
    }

    public static void exception(Logger log, String msg) {
        // Logged at error level with a fixed prefix and no stack trace.
        log.error("异常：" + msg);
    }
}
