package com.zalderel.ctwl.pay;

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

import com.chinaums.commondhjt.Await;
import com.google.gson.Gson;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.UserInfoModel;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.PrefManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test steps shared by the bill, collect and WeChat tests; they need the app server stand-in (stubs/appserver) with its seed data. */
public class Session {
    /** Grants the permissions and logs courier 10001 in through ServerApi, storing the session as LoginActivity does. */
    public static void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    /** Waits for the dialog with this message (a reply dialog) and presses OK. */
    public static void answer(String message) throws Exception {
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the order number into the open number dialog (InputDialog) and presses OK. */
    public static void type(String orderNo) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_query_num)).setText(orderNo);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts the next one and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }
}
