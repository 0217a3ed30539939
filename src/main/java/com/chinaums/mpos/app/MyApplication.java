/*
 * Holds process-wide static state for the plugin: the application context, the result listener and
 * a finished flag, plus helpers for resources, log setup and handing a result back to the caller.
 * setAppContext must run before getAppResources, getLogDir, getResString or configureLogger,
 * because each of them dereferences the stored context. returnResult clears session state under
 * resultLock, finishes the activity and passes the bundle to the listener stored by
 * setCallResultListener. The lifecycle overrides only log, and onTrimMemory also dumps device info
 * once per process.
 */
package com.chinaums.mpos.app;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.chinaums.mpos.BuildFlavor;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DeviceInfo;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.SessionHelper;
import com.chinaums.mpos.SessionManager;
import com.chinaums.mpos.MposCallback;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件的Application。
 * 
 */
public class MyApplication extends Application {

	/**
	 * Holds the application context rather than any Activity, so this static reference does not
	 * keep a screen alive. It is null until setAppContext receives a non-null context.
	 */
	private static Context appContext;
	private static MposCallback callResultListener;
	private static boolean activityFinished = false;
	protected static final Logger LOG = LoggerFactory.getLogger(MyApplication.class);
	/**
	 * Written only by onTrimMemory, and not guarded by any lock.
	 */
	private static boolean debugInfoLogged = false;
	
	/**
	 * Zero-length array used only as a monitor, so concurrent returnResult calls deliver results
	 * one at a time.
	 */
	public static final Byte[] resultLock = new Byte[]{};
	
	public static Context getAppContext(){
		return appContext;
	}
	
	public static Resources getAppResources() {
		return getAppContext().getResources();
	}
	
	/**
	 * The path ends with a separator, for example "<filesDir>/logs/", so configureLogger can
	 * append the file name directly.
	 */
	public static String getLogDir() {
		return getAppContext().getFilesDir().toString() 
				+ File.separator + "logs" + File.separator;
	}
	
	public static String getResString(int resId){
		return getAppResources().getString(resId);
	}
	
	/**
	 * Returns the text before the first newline, so "a\nb" gives "a". Null input and text without
	 * a newline come back unchanged.
	 */
	public static String firstLine(String s){
		try {
			if (s != null && s.contains("\n")) {
				s = s.substring(0, s.indexOf("\n"));
			}
		} catch (Exception e) {	}
		return s;
	}
	
	/**
	 * Writes to getLogDir() + "log.cr" with the root level at DEBUG and org.apache loggers at
	 * ERROR. Release mode uses a short pattern with a maximum size of 20480 or 15360. Other modes
	 * add the category and line number and allow 35840 or 20480.
	 */
	public static void configureLogger(){
		LogConfigurator conf = new LogConfigurator();
		conf.setFileName(getLogDir()+getLogFolderName()+".cr");
		conf.setRootLevel(Level.DEBUG);
		conf.setLevel("org.apache", Level.ERROR);
		if (Const.ModeConst.current.equals(BuildFlavor.releaseMode)) {
			conf.setFilePattern("%d %-5p %m%n");
			if (BuildFlavor.largeLogFile)
				conf.setMaxFileSize(20480L);
			else
				conf.setMaxFileSize(15360L);
		} else {
			conf.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			if (BuildFlavor.largeLogFile)
				conf.setMaxFileSize(35840L);
			else
				conf.setMaxFileSize(20480L);
		}
		if ("uat".equals("release") || "debug".equals("release"))
			conf.setUseLogCatAppender(false);
		else
			conf.setUseLogCatAppender(true);
		conf.configure();
	}

	public static void exitApp(int status) {
		exitProcess(status, true);
	}
	
	/**
	 * Only when isSafeExit is false does it kill its own pid and then call System.exit. With true
	 * it returns at once, which is the value exitApp passes.
	 */
	public static void exitProcess(int status, boolean isSafeExit) {
		if (!isSafeExit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(status);
		}
	}
	
	public static void markActivityFinished(Activity instance) {
		activityFinished = true;
	}
	
	public static void setAppContext(Context context){
		if (context != null) {
			MyApplication.appContext = context.getApplicationContext();
		}
	}
	
	/**
	 * Items are cleared before taking the lock. Every branch resets UmsMposActivity.seq to "0" and
	 * clears SessionManager, whether the listener is missing, throws or succeeds, so the next
	 * session starts empty.
	 */
	public static void returnResult(Bundle result, Activity activity) {
		SessionHelper.setItems(new ArrayList());
		synchronized (resultLock) {
			MySlf4jLog.info(LOG, "结果返回->开始尝试返回。");
			if (callResultListener != null) {
				try {
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
					SessionManager.getInstance().clear();
					// Removes the key from the caller's own bundle before the listener sees it.
					result.remove("functioncode");
					callResultListener.onResult(result);
					MySlf4jLog.info(LOG, "结果返回->已返回：\n" + BundleFormatter.format(result));
					MySlf4jLog.info(LOG, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
					UmsMposActivity.seq = "0";
					exitApp(0);
				} catch (Exception e) {
					MySlf4jLog.info(LOG, "结果返回->回调错误。");
					MySlf4jLog.error(LOG, e);
					UmsMposActivity.seq = "0";
					SessionManager.getInstance().clear();
				}
			} else {
				MySlf4jLog.info(LOG, "结果返回->回调实例为空。");
				MySlf4jLog.error(LOG, new Exception("callResultListener为空。"));
				UmsMposActivity.seq = "0";
				SessionManager.getInstance().clear();
			}
		}
	}
	
	public static void setCallResultListener(MposCallback listener) {
		callResultListener = listener;
	}
	
	public static boolean isActivityFinished() {
		return activityFinished;
	}
	
	public static String getLogFolderName() {
		return "log";
	}
	
	/**
	 * Maps the ComponentCallbacks2 trim levels to their constant names. An unrecognised level
	 * yields "".
	 */
	public static String trimMemoryLevelName(int level) {
		String name = "";
		switch (level) {
        case TRIM_MEMORY_BACKGROUND:
            name = "TRIM_MEMORY_BACKGROUND";
            break;
        case TRIM_MEMORY_COMPLETE:
        	name = "TRIM_MEMORY_COMPLETE";
        	break;
        case TRIM_MEMORY_UI_HIDDEN:
        	name = "TRIM_MEMORY_UI_HIDDEN";
        	break;
        case TRIM_MEMORY_MODERATE:
        	name = "TRIM_MEMORY_MODERATE";
        	break;
        case TRIM_MEMORY_RUNNING_LOW:
        	name = "TRIM_MEMORY_RUNNING_LOW";
        	break;
        case TRIM_MEMORY_RUNNING_MODERATE:
        	name = "TRIM_MEMORY_RUNNING_MODERATE";
        	break;
        case TRIM_MEMORY_RUNNING_CRITICAL:
        	name = "TRIM_MEMORY_RUNNING_CRITICAL";
        	break;
        }
		return name;
	}
	
	/**
	 * With merchantId "123" and termId "45" this returns "M123T45isAllowLocNull". getMerchantInfo
	 * must not return null.
	 */
	public static String getSessionTag() {
		StringBuilder sb = new StringBuilder();
		sb.append("M").append(SessionHelper.getMerchantInfo().merchantId).
				append("T").append(SessionHelper.getMerchantInfo().termId).append("isAllowLocNull");
		return sb.toString();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MySlf4jLog.debug(LOG, "插件application " + 
				"newConfig=" + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		AppLog.print("MyApplication OnCreate start");
		super.onCreate();
		AppLog.print("MyApplication OnCreate end");
	}

	@Override
	public void onLowMemory() {
		MySlf4jLog.debug(LOG, "插件application onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		MySlf4jLog.debug(LOG, "插件application onTerminate");
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_MODERATE is 60, so only TRIM_MEMORY_COMPLETE (80) takes this branch among
		// the named levels.
		if(level > TRIM_MEMORY_MODERATE) {
			MySlf4jLog.debug(LOG, "插件application onTrimMemory " +
					"level=" + level + " levelStr=" + trimMemoryLevelName(level) + "。调试信息：");
			// the device debug info is logged only once per process
			if (!debugInfoLogged) {
				MySlf4jLog.debug(LOG, DeviceInfo.getDebugInfo(getAppContext()));
				debugInfoLogged = true;
			}
		} else {
			MySlf4jLog.debug(LOG, "插件application onTrimMemory " +
					"level=" + level + " levelStr=" + trimMemoryLevelName(level));
		}
	}
}
