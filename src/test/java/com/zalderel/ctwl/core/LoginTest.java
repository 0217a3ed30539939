package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.LoginActivity;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Permission gate, blank fields, login errors and a good login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        Core.reset();
    }

    @Test
    public void loginWaitsForPermissions() {
        // Permissions are not granted yet, so pressing login requests them instead of logging in.
        LoginActivity login = Core.start();
        Core.typeAndLogin(login, "10001", "123456");
        // Five permissions are requested, the same five that Core.grantPermissions grants.
        assertEquals(5, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(PrefManager.getInstance(login).isPermission());
        Core.grantPermissions();
        Core.typeAndLogin(login, "10001", "123456");
        assertTrue(PrefManager.getInstance(login).isPermission());
        // After the granted login has run on the idled main looper, no progress dialog is held.
        assertNull(login.mProgressDialog);
    }

    @Test
    public void blankFieldsAndServerErrors() throws Exception {
        Core.grantPermissions();
        LoginActivity login = Core.start();
        // A single space counts as an empty account.
        Core.typeAndLogin(login, " ", "123456");
        assertEquals("工号不能为空", ((EditText) login.findViewById(R.id.et_account)).getError().toString());
        Core.typeAndLogin(login, "10001", "");
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        Core.typeAndLogin(login, "10001", "wrong");
        // Core.message dismisses the dialog, so the next attempt's dialog becomes the latest one.
        assertEquals("账号或密码错误", Core.message());
        Core.typeAndLogin(login, "10002", "123456");
        // This dialog is read but left showing, and the activity stays open.
        assertEquals("无可登陆商户,请联系技术人员", shadowOf(Core.dialog()).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void goodLoginStoresCompaniesAndOpensMainScreen() throws Exception {
        Core.grantPermissions();
        LoginActivity login = Core.start();
        Core.typeAndLogin(login, "10001", "123456");
        // Core.next waits for the next started activity and checks that it is MainActivity.
        Core.next(MainActivity.class);
        assertTrue(login.isFinishing());
        // The seed data gives courier 10001 two companies.
        assertEquals(2, BaseApplication.getCompanys().size());
        assertEquals("10001", PrefManager.getInstance(login).getEmployeeId());
        // The stored token is 32 characters long.
        assertEquals(32, PrefManager.getInstance(login).getAuth().length());
    }
}
