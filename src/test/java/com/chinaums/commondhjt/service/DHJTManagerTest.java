/*
 * Tests DHJTManager login and session resume against a running payment agent that knows shop SH001
 * with account 10001. setUp inits the manager for each case; login or loginSZ then sends an
 * account form with a hashed password and waits until the ClientCallback writes ok, fail or net
 * into reply. initAgain re-inits the manager for an account and reports which LoggingTimeout
 * method fired during that call.
 */
package com.chinaums.commondhjt.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;

import com.chinaums.commondhjt.Await;
import com.chinaums.commondhjt.bean.ProblemType;
import com.chinaums.commondhjt.model.ClientCallback;
import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.chinaums.commondhjt.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the payment agent stand-in (stubs/agent) running with its seed data. */
@RunWith(RobolectricTestRunner.class)
public class DHJTManagerTest {
    /**
     * Shared by the callbacks of a case; JUnit makes a new instance per case, so it starts null,
     * which the waits in login rely on.
     */
    private final String[] reply = new String[1];

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DHJTManager.getInstance().init(app, new LoggingTimeout() {
            public void inTime() { }
            public void onError(String trackingNo) { }
            public void outTime() { }
        });
    }

    private void login(String shop, String account, String password) throws Exception {
        DHJTManager.getInstance().logging(account(shop, account, password), replyCallback());
        Await.until(() -> reply[0] != null);
    }

    private static ContentValues account(String shop, String account, String password) {
        ContentValues cv = new ContentValues();
        cv.put("shopname", shop);
        cv.put("account", account);
        // The password goes out as the lowercase MD5 hex of the plain text, such as 123456 for the
        // right one and 000000 for the wrong one.
        cv.put("password", MD5Tool.encode(password).toLowerCase());
        return cv;
    }

    private ClientCallback replyCallback() {
        return new ClientCallback() {
            public void success(String message) { reply[0] = "ok"; }
            public void fail(String errorMessage) { reply[0] = "fail"; }
            public void onNetError() { reply[0] = "net"; }
        };
    }

    /** Starts the plugin again for the account; which of LoggingTimeout's calls it made. */
    private String initAgain(String account) {
        final String[] session = new String[1];
        DHJTManager.getInstance().init(RuntimeEnvironment.getApplication(), account, null, new LoggingTimeout() {
            public void inTime() { session[0] = "inTime"; }
            public void onError(String trackingNo) { session[0] = "onError"; }
            public void outTime() { session[0] = "outTime"; }
        });
        // Read straight after init, so only a LoggingTimeout call made synchronously inside init
        // is seen; otherwise the result is null.
        return session[0];
    }

    @Test
    public void loginKeepsTheShopAndLoadsProblemTypes() throws Exception {
        login("SH001", "10001", "123456");
        assertEquals("ok", reply[0]);
        // The shop id that the agent returns for SH001 has to end up in ServerParams.
        assertEquals("898310048990001", ServerParams.getInstance()._shopID_for_mpos);
        // Problem types arrive after login asynchronously, so the list is polled instead of read
        // at once.
        Await.until(() -> !DHJTManager.getInstance().getAllProblemType().isEmpty());
        ProblemType type = DHJTManager.getInstance().getAllProblemType().get(0);
        assertEquals("01", type.code);
        assertEquals("地址错误", type.type);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        login("SH001", "10001", "000000");
        assertEquals("fail", reply[0]);
    }

    @Test
    public void loginWithoutKeepingTheDataSucceeds() throws Exception {
        DHJTManager.getInstance().loginSZ(account("SH001", "10001", "123456"), replyCallback(), false);
        Await.until(() -> reply[0] != null);
        assertEquals("ok", reply[0]);
    }

    @Test
    public void savedSessionIsResumedWithinADayOnly() throws Exception {
        login("SH001", "10001", "123456");
        assertEquals("inTime", initAgain("10001"));

        // Moving the saved TimeNow two days back makes the stored session older than a day, so the
        // same init now reports outTime.
        new SPUtils("DHJTServer", RuntimeEnvironment.getApplication())
                .putLong("TimeNow", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertEquals("outTime", initAgain("10001"));
    }
}
