package com.chinaums.commondhjt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chinaums.commondhjt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.3.6";
  public static final String billsMID = "YOUR_BILLS_MID";
  public static final String billsTID = "YOUR_BILLS_TID";
  public static final boolean IS_RELEASE = true;
  public static final String appVersion = "4.2.2";
}
