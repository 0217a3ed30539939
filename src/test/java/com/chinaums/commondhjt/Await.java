/*
 * Waits for asynchronous work in tests by idling the Robolectric main looper, so posted callbacks
 * run, and polling a condition every 20 ms.
 */
package com.chinaums.commondhjt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds (at most 15 s). */
public class Await {
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails the test.
        assertTrue(condition.call());
    }
}
