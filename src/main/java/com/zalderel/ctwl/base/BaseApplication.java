/*
 * Starts the xUtils library and crash reporting when the process starts, and keeps app-wide
 * session data in static fields: the login password, a service phone number, the current shop code
 * and the list of companies the user may log in to. PaymentHelper reads the password and the
 * company list from here, so both must be set before any login.
 */
package com.zalderel.ctwl.base;

import android.app.Application;

import com.zalderel.ctwl.model.CompanysModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Starts as empty text rather than null, so getPassword returns a non-null value until it is
     * set.
     */
    private static String password="";

    private static String serviceTel ="";

    private static String currentShopCode;

    /**
     * Null until setCompanys is called; PaymentHelper treats null or an empty list as having no
     * shop to log in to.
     */
    private static List<CompanysModel> list;

    public static String getCurrentShopCode() {
        return currentShopCode;
    }
    public static void setCurrentShopCode(String currentShopCode) {
        BaseApplication.currentShopCode = currentShopCode;
    }

    public static void setCompanys(List<CompanysModel> list) {
        BaseApplication.list = list;
    }

    public static String getPassword() {
        return password;
    }
    public static List<CompanysModel> getCompanys() {
        return list;
    }

    /**
     * These are instance methods but write static fields, so every BaseApplication instance sees
     * the same password and service number.
     */
    public void setPassword(String pw) {
        BaseApplication.password = pw;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        BaseApplication.serviceTel = serviceTel;
    }

    @Override
    public void onCreate() {
        // The superclass onCreate runs first, before any library initialization.
        super.onCreate();

        /*****************************xUtils****************************/
        x.Ext.init(this);
        x.Ext.setDebug(true);
        /*****************************Bugly****************************/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
