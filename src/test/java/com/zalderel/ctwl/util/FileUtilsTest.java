/*
 * Runs FileUtils against Robolectric's simulated storage. One test registers a mounted storage
 * volume and expects its folder back as the SD card path. The other fills the photo folder and
 * waits for the asynchronous delete to remove it, including a non-empty subfolder. Before each
 * test, setUp resets Core and marks external storage as mounted.
 */
package com.zalderel.ctwl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.core.Core;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Where the damage report keeps its photos: the SD card found, and the photo folder emptied. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        Core.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theSdCardVolumeIsChosen() {
        // The volume's folder is made under the app's files directory, so it really exists on the
        // test file system.
        File card = new File(app.getFilesDir(), "sdcard1");
        assertTrue(card.mkdirs());
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        assertEquals(card.getPath(), new FileUtils(app).getSdcardPath());
    }

    @Test
    public void thePhotoFolderGoesWithItsSubfolders() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ApiConstants.EXCEPTION_DIR);
        // The photo sits one folder down, so the test passes only if the delete recurses into
        // non-empty subfolders.
        File photo = new File(dir, "old/1.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        assertTrue(photo.createNewFile());
        new FileUtils(app).deleteDirectoryAsync(ApiConstants.EXCEPTION_DIR);
        // Polls at most 50 times, 100 ms apart. It waits up to about 5 seconds for the background
        // delete and stops early once the folder is gone.
        for (int i = 0; i < 50 && dir.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dir.exists());
    }
}
