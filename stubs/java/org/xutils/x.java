// Stand-in for xUtils3's org.xutils.x (not served by any registry): the entry points the app calls.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

	private static final HttpManager HTTP = new HttpManager();
	private static final ViewInjector VIEW = new ViewInjector();

	public static class Ext {
		static boolean debug;

		// The stand-in needs no context: callbacks go to the main looper.
		public static void init(Application app) {
		}

		public static void setDebug(boolean debug) {
			Ext.debug = debug;
		}
	}

	public static boolean isDebug() {
		return Ext.debug;
	}

	public static HttpManager http() {
		return HTTP;
	}

	public static ViewInjector view() {
		return VIEW;
	}
}
