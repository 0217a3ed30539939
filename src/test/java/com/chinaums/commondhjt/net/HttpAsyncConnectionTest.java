/*
 * Tests HttpAsyncConnection's encrypted POST against a local HttpServer that plays the server side
 * with the same key. setUp initialises DHJTManager, puts a fresh AES key into KeyUtil.KEY2, then
 * starts a server on a free port that decrypts the params form field, echoes it back encrypted
 * inside a signed JSON reply; tearDown stops it. post sends a fixed two-field form and waits until
 * the listener stores either the reply or a fail string.
 */
package com.chinaums.commondhjt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;

import com.chinaums.commondhjt.Await;
import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.commondhjt.utils.AesUtil;
import com.chinaums.commondhjt.utils.Base64;
import com.chinaums.commondhjt.utils.KeyUtil;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encrypted POST: params AES-encrypted with KEY2 and signed; the reply's signature checked, then decrypted and merged. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncConnectionTest {
    private HttpServer server;
    /**
     * A one-element array so that the anonymous listener can write to it and the wait lambda can
     * read it; null until a callback arrives.
     */
    private final String[] reply = new String[1];
    private final HttpAsyncConnection.CallbackListener listener = new HttpAsyncConnection.CallbackListener() {
        public void callBack(String object) { reply[0] = object; }
        public void onFail(String msg, Throwable t) { reply[0] = "fail:" + msg; }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DHJTManager.getInstance().init(app, new LoggingTimeout() {
            public void inTime() { }
            public void onError(String trackingNo) { }
            public void outTime() { }
        });
        // The handler below reads this same static field, so the client and the server share the
        // key.
        KeyUtil.KEY2 = AesUtil.generateKey();
        // answers {"echo": <decrypted request>} encrypted; /bad signs it wrongly
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            // The \A delimiter makes Scanner return the whole body as one token, which is then
            // split on & and = and URL-decoded.
            for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
                form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
            }
            String request = new String(AesUtil.decrypt(Base64.decode(form.get("params")), Base64.decode(KeyUtil.KEY2)));
            String params = Base64.encode(AesUtil.encrypt(("{\"echo\":\"" + request + "\"}").getBytes(),
                    Base64.decode(KeyUtil.KEY2)));
            // The signature is the MD5 of code, msg, timestamp, params and key concatenated ("0",
            // "ok", "1" here); on /bad an extra "0" is appended, so the 33-character value cannot
            // equal a 32-character MD5 hex.
            String sign = MD5Tool.encode("0ok1" + params + KeyUtil.KEY2) + (exchange.getRequestURI().getPath().equals("/bad") ? "0" : "");
            byte[] body = ("{\"code\":\"0\",\"msg\":\"ok\",\"timestamp\":\"1\",\"params\":\"" + params
                    + "\",\"signature\":\"" + sign + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void post(String path) throws Exception {
        ContentValues body = new ContentValues();
        body.put("action", "query");
        body.put("itemid", "6001000001");
        // The server was bound to port 0, so the port the system picked is read back here; the
        // path decides whether the reply is signed correctly.
        new HttpAsyncConnection().post("http://127.0.0.1:" + server.getAddress().getPort() + path, null, body, true, listener);
        Await.until(() -> reply[0] != null);
    }

    @Test
    public void encryptedRequestAndReplyRoundTrip() throws Exception {
        post("/");
        JSONObject obj = new JSONObject(reply[0]);
        assertEquals("0", obj.getString("code"));
        // The merged reply keeps code but no longer holds the encrypted params field; the
        // decrypted echo key sits beside it instead.
        assertFalse(obj.has("params"));
        // The form's field order is not fixed, so the echoed request is checked as a set of pairs.
        assertTrue(Arrays.asList(obj.getString("echo").split("&")).containsAll(Arrays.asList("action=query", "itemid=6001000001")));
    }

    @Test
    public void badReplySignatureFails() throws Exception {
        post("/bad");
        assertEquals("fail:签名验证不通过", reply[0]);
    }
}
