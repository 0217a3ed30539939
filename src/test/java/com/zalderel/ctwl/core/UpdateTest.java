/*
 * Drives the update tile on the main screen against the version code the server offers. Before
 * each test, permissions are granted, external storage is reported mounted and a fresh
 * MainActivity is set up. Left as built, the installed version gets the already-newest notice. Set
 * to 0, it gets the offer, and accepting the offer must end in an install intent.
 */
package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.chinaums.commondhjt.Await;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.shell.ShadowArchivePackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The update tile against the server's version: already newest, or download, parse and install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchivePackageManager.class)
public class UpdateTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Core.reset();
        Core.grantPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Clicks position 3 of the gv_info grid, which is the update tile, without passing a child
     * view.
     */
    private void tapUpdate() {
        ((GridView) main.findViewById(R.id.gv_info)).performItemClick(null, 3, 0);
    }

    @Test
    public void sameVersionIsAlreadyNewest() throws Exception {
        tapUpdate();
        assertEquals("当前已是最新版本", shadowOf(Core.dialog()).getMessage().toString());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // Version code 0 makes the installed app older than the server's offer, so the tap shows
        // the offer instead of the notice.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("com.zalderel.ctwl").versionCode = 0;
        tapUpdate();
        AlertDialog offer = Core.dialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the one
        // read on the next line.
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through a URI under the app's file provider authority.
        assertEquals("com.zalderel.ctwl.fileprovider", install.getData().getAuthority());
    }
}
