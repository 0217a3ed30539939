package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.chinaums.commondhjt.Await;
import com.google.gson.Gson;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.LoginActivity;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.model.UserInfoModel;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test steps shared by the app's tests; they need the stand-ins (stubs/) with their seed data. */
public class Core {
    /** A fresh start: PrefManager keeps the first context it is given, which belongs to an earlier test's app. */
    public static void reset() {
        ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app's launcher activity as the phone does. */
    public static LoginActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalderel.ctwl");
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    public static void typeAndLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen and brings up the main screen it opens. */
    public static MainActivity mainScreen(String account, String password) throws Exception {
        typeAndLogin(start(), account, password);
        return open(MainActivity.class);
    }

    /** A fresh start with the permissions; logs courier 10001 in through ServerApi, storing the session as LoginActivity does. */
    public static void login() throws Exception {
        reset();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        final Object[] reply = new Object[1];
        new ServerApi().login(app, "10001", "123456", new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what != 1001) reply[0] = msg.obj;
            }
        });
        Await.until(() -> reply[0] != null);
        JSONObject json = (JSONObject) reply[0];
        PrefManager.getInstance(app).saveUserInfo(
                new Gson().fromJson(json.getString("data"), UserInfoModel.class), json.getString("auth"));
    }

    /** Waits for a shown message dialog (not a progress dialog). */
    public static AlertDialog dialog() throws Exception {
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The shown dialog's message; the dialog is dismissed. */
    public static String message() throws Exception {
        AlertDialog dialog = dialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses OK; the dialog hands the click on through the main looper. */
    public static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog with this message (a reply dialog) and presses OK. */
    public static void answer(String message) throws Exception {
        AlertDialog dialog = dialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        ok(dialog);
    }

    /** Types the order number into the open number dialog (InputDialog) and presses OK. */
    public static void type(String orderNo) throws Exception {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_query_num)).setText(orderNo);
        ok(dialog);
    }

    /** Waits for the next started activity (one queue for the whole app) and checks it is cls. */
    public static Intent next(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits for the next started activity and brings it up. */
    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /** The value of a row in a detail screen's list (R.id.list). */
    public static String row(Activity detail, int index) {
        ListView list = detail.findViewById(R.id.list);
        return ((HashMap<String, String>) list.getAdapter().getItem(index)).get("value");
    }

    /** POSTs to the server stand-in as a browser or another client would. */
    public static byte[] fetch(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return out.toByteArray();
    }

    public static String post(String url, String body) throws Exception {
        return new String(fetch(url, body), "UTF-8");
    }
}
