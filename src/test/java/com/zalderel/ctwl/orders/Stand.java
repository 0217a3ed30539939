package com.zalderel.ctwl.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalderel.ctwl.util.PrefManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Test helpers: a session with the app server stand-in, waiting on the looper, following started screens. */
class Stand {
	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8006/Cserver/web/interface/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) buf.write(b);
		}
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** Logs employee 10001 in at the stand-in and stores the session as login does; grants the app's permissions. */
	static void login() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.CALL_PHONE",
				"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		ReflectionHelpers.setStaticField(PrefManager.class, "instance", null); // it keeps the first test's context
		String auth = post("order/v2/login", "employeeId", "10001", "password", "123456").getString("auth");
		PrefManager.getInstance(app).saveEmployeeId("10001");
		app.getSharedPreferences(PrefManager.USER_MSG_FILE, 0).edit().putString("auth", auth).commit();
	}

	static String status(String orderNo) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return post("order/v2/orderInfoHasTel", "Employee_ID", "10001", "Auth", PrefManager.getInstance(app).getAuth(),
				"Order_No", orderNo).getJSONObject("data").getString("Order_Status");
	}

	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the screen that activity starts and brings it up. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(final Activity activity, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
