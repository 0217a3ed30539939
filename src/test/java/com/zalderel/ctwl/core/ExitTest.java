/*
 * Installs a security manager for each test that turns the app's System.exit into a
 * SecurityException. At that moment it also records whether the server still accepts the token
 * saved before exit. The test logs in through the UI, picks the exit tile, confirms, and waits
 * until the exit surfaces; then it checks that the activity is finishing and the stored token is
 * empty. tearDown removes the manager so it does not outlive the test.
 */
package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.chinaums.commondhjt.Await;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.util.PrefManager;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exit from the info menu: server logout, stored user cleared, the app ends (System.exit, caught here). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * The token saved right after login, which sessionEnded posts again after logout.
     */
    private String auth;
    /**
     * Set inside checkExit on whichever thread calls System.exit, and read only after the
     * exception has surfaced.
     */
    private boolean sessionEndedAtExit;

    /** The server ends the session at logout: the old token no longer works. */
    private boolean sessionEnded() {
        try {
            // A body containing "\"code\": 401" (with the space) means the server refused the old
            // token.
            return Core.post("http://api.example:8006/Cserver/web/interface/order/v2/orderjob",
                    "Employee_ID=10001&Auth=" + auth).contains("\"code\": 401");
        } catch (Exception e) {
            // checkExit cannot throw checked exceptions, so network failures are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Before
    public void setUp() {
        Core.reset();
        Core.grantPermissions();
        System.setSecurityManager(new SecurityManager() {
            // An empty override lets every other permission check pass, so only exit is
            // intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                sessionEndedAtExit = sessionEnded();
                // Throwing here keeps the JVM running and carries the exit status in the message.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the default so later tests run without this manager.
        System.setSecurityManager(null);
    }

    @Test
    public void exitLogsOutAndEnds() throws Exception {
        MainActivity main = Core.mainScreen("10001", "123456");
        auth = PrefManager.getInstance(main).getAuth();
        ((GridView) main.findViewById(R.id.gv_info)).performItemClick(null, 5, 0);
        AlertDialog confirm = Core.dialog();
        assertEquals("确定退出系统吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so the wait can end only through the SecurityException raised
        // when the app calls System.exit.
        assertThrows(SecurityException.class, () -> Await.until(() -> false));
        assertTrue(main.isFinishing());
        // After exit, the stored token reads as an empty string.
        assertEquals("", PrefManager.getInstance(main).getAuth());
        // the app ends only once the server has ended the session
        assertTrue(sessionEndedAtExit);
    }
}
