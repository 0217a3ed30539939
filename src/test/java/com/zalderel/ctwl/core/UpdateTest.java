package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.GridView;

import com.chinaums.commondhjt.Await;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 4: the update tile against the server's version: already newest, or download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APP_INFO = "http://tmsapp.courier.example:8006/Cserver/web/interface/app/v2/appinfo";
    private MainActivity main;

    @Before
    public void setUp() {
        Core.reset();
        Core.grantPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private void tapUpdate() {
        ((GridView) main.findViewById(R.id.gv_info)).performItemClick(null, 3, 0);
    }

    /** The device's package parser: what the served package names as its package. */
    private void parseServedPackage(String apkPath) throws Exception {
        String url = new JSONObject(Core.post(APP_INFO, "acType=A")).getJSONObject("data").getString("adUrl");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Core.fetch(url, "")));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new Scanner(zip, "UTF-8").useDelimiter("\\A").next());
            if (e.getName().equals("AndroidManifest.xml") && m.find()) {
                PackageInfo info = new PackageInfo();
                info.packageName = m.group(1);
                shadowOf(main.getPackageManager()).setPackageArchiveInfo(apkPath, info);
            }
        }
    }

    @Test
    public void sameVersionIsAlreadyNewest() throws Exception {
        tapUpdate();
        assertEquals("当前已是最新版本", shadowOf(Core.dialog()).getMessage().toString());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("com.zalderel.ctwl").versionCode = 0;
        parseServedPackage(new FileUtils(main).getSdcardPath() + ApiConstants.APK_DIR + "/" + main.getString(R.string.vesion_update_file));
        tapUpdate();
        AlertDialog offer = Core.dialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
