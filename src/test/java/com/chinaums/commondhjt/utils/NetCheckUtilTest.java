/*
 * Checks which release URL NetCheckUtil picks when the time file exists but is empty, saving the
 * file's bytes before each case and restoring or deleting the file afterwards.
 */
package com.chinaums.commondhjt.utils;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The time file is the app's own /sdcard/DHJT/time; it is put back after each case. */
public class NetCheckUtilTest {
    private final Path time = Paths.get("/sdcard/DHJT/time");
    private byte[] saved;

    @Before
    public void setUp() throws Exception {
        // Null records that the file was absent, so tearDown deletes the one the test created.
        saved = Files.exists(time) ? Files.readAllBytes(time) : null;
    }

    @After
    public void tearDown() throws Exception {
        if (saved != null) {
            Files.write(time, saved);
        } else {
            Files.deleteIfExists(time);
        }
    }

    @Test
    public void emptyTimeFileGivesTheFirstAddress() throws Exception {
        // The directory may not exist yet on the machine running the test.
        Files.createDirectories(time.getParent());
        Files.write(time, new byte[0]);
        assertEquals("https://agent.example/expy_mobile_agent/agent", NetCheckUtil.getUtil().getReleaseUrl());
    }
}
