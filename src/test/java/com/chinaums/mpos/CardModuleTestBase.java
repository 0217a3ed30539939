package com.chinaums.mpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.commondhjt.Await;
import com.chinaums.commondhjt.model.AutoQuickPayCallBack;
import com.chinaums.commondhjt.model.ClientCallback;
import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.chinaums.commondhjt.utils.SignUtil;
import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the card module as the payment plugin does, against the payment agent and the card payment host stand-ins:
 * a call starts UmsMposActivity, the test acts on its pages like the user and reads the result the caller gets.
 */
@Config(application = Application.class)
public abstract class CardModuleTestBase {
    protected static final String MID = "898310048990001", TID = "10000001";
    protected Application app;
    protected File printFile;
    /** The callback methods called, and their first arguments. */
    protected final List<String> called = new ArrayList<String>();
    protected final List<Object> answers = new ArrayList<Object>();
    private int seen;

    @Before
    public void setUpModule() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DHJTManager.getInstance().init(app, new LoggingTimeout() {
            public void inTime() { }
            public void onError(String trackingNo) { }
            public void outTime() { }
        });
        ContentValues login = new ContentValues();
        login.put("shopname", "SH001");
        login.put("account", "10001");
        login.put("password", MD5Tool.encode("123456").toLowerCase());
        DHJTManager.getInstance().logging(login, callback(ClientCallback.class));
        answer("success");
        UmsPayManager.getInstance().init(app);
        DriverManager.save(UmsSwipeDriverFactory.NativeService, "智能POS", "");
        printFile = File.createTempFile("umsswipe-print", ".txt");
        System.setProperty("umsswipe.print.file", printFile.getPath());
        card("6222021001122334455", "123456");
    }

    /** The card presented to the reader; null: none. */
    protected void card(String pan, String pin) throws Exception {
        if (pan == null) {
            System.clearProperty("umsswipe.card.file");
            return;
        }
        File file = File.createTempFile("card", ".properties");
        try (FileWriter out = new FileWriter(file)) {
            out.write("type=ic\npan=" + pan + "\npin=" + pin + "\nATC=0012\n");
        }
        System.setProperty("umsswipe.card.file", file.getPath());
    }

    /** A callback of any of the plugin's callback interfaces; it records the method called and its argument. */
    @SuppressWarnings("unchecked")
    protected <T> T callback(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            }
            called.add(m.getName());
            answers.add(args == null ? null : args[0]);
            return null;
        });
    }

    /** Waits for the next callback not yet looked at, checks which it is and returns its argument. */
    protected Object answer(String method) throws Exception {
        int n = seen++;
        Await.until(() -> called.size() > n);
        assertEquals(method + " " + answers.get(n), method, called.get(n));
        return answers.get(n);
    }

    protected Bundle result() throws Exception {
        return (Bundle) answer("umsServiceResult");
    }

    /** Signs the call's arguments at the payment agent, as the plugin's DAOs do. */
    protected Bundle signed(Bundle args) throws Exception {
        SignUtil.getUtil().sign(args, callback(com.chinaums.commondhjt.net.HttpAsyncConnection.CallbackListener.class));
        args.putString("sign", (String) answer("callBack"));
        return args;
    }

    protected Bundle args(String... keyValues) {
        Bundle b = new Bundle();
        b.putString("billsMID", MID);
        b.putString("billsTID", TID);
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    /** Starts the card module page the last call opened. */
    protected UmsMposActivity open() throws Exception {
        Intent[] intent = new Intent[1];
        Await.until(() -> intent[0] != null || (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(UmsMposActivity.class, intent[0]).setup().get();
    }

    /** Waits until the view is on screen. */
    protected View await(UmsMposActivity activity, int id) throws Exception {
        Await.until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** Waits until the named page is on screen; its view. */
    protected View await(UmsMposActivity activity, String page, int id) throws Exception {
        Await.until(() -> activity.getFragmentManager().findFragmentByTag(page) != null
                && activity.getFragmentManager().findFragmentByTag(page).isVisible());
        return activity.getFragmentManager().findFragmentByTag(page).getView().findViewById(id);
    }

    /** The cardholder signs on the pad and confirms. */
    protected void sign(UmsMposActivity activity) throws Exception {
        View pad = ((ViewGroup) await(activity, R.id.umsmpospi_trade_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 40, 0));
        activity.findViewById(R.id.umsmpospi_trade_sign_ok).performClick();
    }

    /** A card payment of the given amount (yuan, at most 300: no signature) through the plugin; its result. */
    protected Bundle pay(String yuan) throws Exception {
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), yuan, 2, "memo", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        await(open(), R.id.btn_sign_unsend).performClick();
        return (Bundle) answer("onSuccess");
    }

    protected String printed() throws Exception {
        return new String(Files.readAllBytes(printFile.toPath()), StandardCharsets.UTF_8);
    }
}
