/*
 * Robolectric tests for MyService and UmsPayManager: each service call should start
 * UmsMposActivity as a new task carrying a function code in its args bundle, and a result returned
 * through MyApplication should reach the listener. setUp grants READ_PHONE_STATE and then
 * initialises DHJTManager; the listener collects each delivered Bundle into results, which the
 * tests compare against. A function type the manager does not route is answered with a fail result
 * and no activity.
 */
package com.chinaums.commondhjt.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private Application app;
    /**
     * Filled by the listener in delivery order; it stays empty when no callback came.
     */
    private final List<Bundle> results = new ArrayList<Bundle>();
    private final MyService.MyListener listener = new MyService.MyListener() {
        @Override
        public void umsServiceResult(Bundle body) {
            results.add(body);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DHJTManager.getInstance().init(app, new LoggingTimeout() {
            public void inTime() { }
            public void onError(String trackingNo) { }
            public void outTime() { }
        });
    }

    @Test
    public void eachCallOpensTheCardModuleWithItsFunctionCodeAndGetsItsResult() {
        MyService service = new MyService();
        service.pay(new Bundle(), listener);
        service.refund(new Bundle(), listener);
        service.queryOrderInfo(new Bundle(), listener);
        service.showTransactionInfoAndSign(new Bundle(), listener);
        service.cancelTransaction(new Bundle(), listener);
        service.printBill(new Bundle(), listener);
        service.printUms(new Bundle(), listener);
        service.balanceQuery(new Bundle(), listener);
        service.setDevice(new Bundle(), listener);
        service.getDeviceId(new Bundle(), listener);
        service.getCardNum(new Bundle(), listener);
        // The codes are in the same order as the eleven calls above, because
        // getNextStartedActivity takes the started intents oldest first.
        for (int code : new int[] {1016, 1009, 1007, 1018, 1019, 1005, 1004, 1003, 1002, 1017, 1012}) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(UmsMposActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(code, intent.getBundleExtra(UmsMposActivity.EXTRA_ARGS).getInt("functioncode"));
        }
        // One returned result must reach the listener exactly once: the list has to equal a
        // single-element list holding that same bundle.
        Bundle result = new Bundle();
        result.putString("resultStatus", "success");
        MyApplication.returnResult(result, null);
        assertEquals(Arrays.asList(result), results);
    }

    @Test
    public void unknownFunctionTypeFailsAtOnce() {
        Bundle args = new Bundle();
        // UMS_UTIL_CURRENT_ENV_CHECK serves as a function type that umspay does not route; its
        // callback must come synchronously, since results is read right after with no wait.
        args.putString("functionType", PayFunctionType.UMS_UTIL_CURRENT_ENV_CHECK);
        UmsPayManager.getInstance().umspay(app, args, results::add);
        assertEquals("fail", results.get(0).getString("resultStatus"));
        // Null means nothing was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
