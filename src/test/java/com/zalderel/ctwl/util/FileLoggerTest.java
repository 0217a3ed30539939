/*
 * Creates fifteen empty daily logs in external storage, each aged by its modification time, then
 * checks that getting a logger deletes the oldest log and keeps the next oldest and the newest.
 */
package com.zalderel.ctwl.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment screens' log keeps the newest files when a new day's log starts. */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void aNewDayDeletesTheOldestLogs() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "HMCTWL/YLLog");
        assertTrue(dir.mkdirs());
        for (int day = 1; day <= 15; day++) {
            File log = new File(dir, "log_2020-01-" + day + ".log");
            assertTrue(log.createNewFile());
            // A file's time is its day number in whole days after the epoch, so day 3 gets 3 ×
            // 86,400,000 ms, day 1 is the oldest and day 15 the newest.
            log.setLastModified(day * 86400000L);
        }
        new FileLogger().getLogger("test");
        assertFalse(new File(dir, "log_2020-01-1.log").exists());
        assertTrue(new File(dir, "log_2020-01-15.log").exists());
        assertTrue(new File(dir, "log_2020-01-2.log").exists());
    }
}
