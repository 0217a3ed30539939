package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app opens on the login screen with its version and offers a newer version from appinfo. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Core.reset();
    }

    @Test
    public void opensOnLoginAndOffersNewerVersion() throws Exception {
        // the server offers version code 1; the installed app is older
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zalderel.ctwl").versionCode = 0;
        LoginActivity login = Core.start();
        assertEquals("v1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
        AlertDialog offer = Core.dialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("新版本 (版本号 1"));
    }
}
