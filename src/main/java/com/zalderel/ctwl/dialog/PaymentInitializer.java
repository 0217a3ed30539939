/*
 * Starts the DHJTManager plugin with the employee id stored in PrefManager. If its login check
 * reports in time, PaymentActivity opens; on a timeout, an EposLoginDialog is built with an empty
 * prepareSwitch.
 */
package com.zalderel.ctwl.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.service.DHJTManager;
import com.zalderel.ctwl.activity.unionpay.PaymentActivity;
import com.zalderel.ctwl.util.PrefManager;

@SuppressLint("DefaultLocale")
public class PaymentInitializer {

    /**
     * 初始化插件
     */
    public void initDhjtManager(final Activity activity) {
        String account = PrefManager.getInstance(activity).getEmployeeId();
        // The third argument is passed as null.
        DHJTManager.getInstance().init(activity.getApplicationContext(), account, null, new LoggingTimeout() {
            @Override
            public void inTime() {
                PaymentActivity.launch(activity);
            }

            @Override
            public void outTime() {
                new EposLoginDialog(activity, false, null) {
                    @Override
                    public void prepareSwitch() {
                    }
                };
            }

            @Override
            public void onError(String errInfo) {
            }
        });
    }
}
