/*
 * Compile-time flags for release mode and log output.
 */
package com.chinaums.commondhjt.service;

public class DHJTSettings {

	public static final boolean IS_RELEASE = false;
	
	/** 打印轨迹开关 */
	public final static Boolean LOG_SWITCH = true; // 日志打印,打包前改成false
}
