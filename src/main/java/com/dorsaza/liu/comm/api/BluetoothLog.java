/*
 * Wraps android.util.Log behind one process-wide switch, so every log call in the package that
 * goes through this class can be silenced at once; each level method forwards the tag and message
 * only while the switch is on.
 */
package com.dorsaza.liu.comm.api;

import android.util.Log;

public class BluetoothLog {
	private static final String TAG = "BluetoothLog";
	private static boolean enabled = true;

	public static int d(String tag, String msg) {
		// When disabled, nothing is written and 1 is returned in place of the value Log would
		// return.
		return enabled ? Log.d(tag, msg) : 1;
	}

	public static int e(String tag, String msg) {
		return enabled ? Log.e(tag, msg) : 1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return enabled ? Log.e(tag, msg, tr) : 1;
	}

	public static int i(String tag, String msg) {
		return enabled ? Log.i(tag, msg) : 1;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean newEnabled) {
		// Logs through Log directly, before the switch changes, so turning logging off is still
		// recorded.
		Log.d(TAG, "log enable=" + newEnabled);
		enabled = newEnabled;
	}

	public static int v(String tag, String msg) {
		return enabled ? Log.v(tag, msg) : 1;
	}

	public static int w(String tag, String msg) {
		return enabled ? Log.w(tag, msg) : 1;
	}
}
