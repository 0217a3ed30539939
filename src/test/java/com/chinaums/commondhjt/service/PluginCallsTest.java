/*
 * Exercises DHJTManager plugin calls end to end against the payment agent; the helpers callback,
 * answer, open, await and sign and the fields called, answers and app come from
 * CardModuleTestBase. Most cases make orders with fresh K-prefixed numbers from System.nanoTime so
 * reruns against the same agent data do not clash, then check the effect through history,
 * queryHistory or quickCancel. agentAnswers replaces the agent address in ServerParams with a
 * local HttpServer when a case needs replies the agent would not give; stopServer shuts it down
 * after each case.
 */
package com.chinaums.commondhjt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.commondhjt.Await;

import com.chinaums.commondhjt.bean.ProblemHistroy;
import com.chinaums.commondhjt.bean.QueryHistoryBean;
import com.chinaums.commondhjt.database.ProblemHistroyDao;
import com.chinaums.commondhjt.model.ArtificialSendCallback;
import com.chinaums.commondhjt.model.CancelCallback;
import com.chinaums.commondhjt.model.DHJTCallBack;
import com.chinaums.commondhjt.model.PayOrderCallBack;
import com.chinaums.commondhjt.model.QueryCallBack;
import com.chinaums.commondhjt.model.QueryHistroyCallback;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.mpos.CardModuleTestBase;
import com.chinaums.mpos.R;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.sun.net.httpserver.HttpServer;
import com.zalderel.ctwl.core.Core;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plugin's history, problem, quick, merge and split pay and cancel calls against the payment agent. */
@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest extends CardModuleTestBase {
    private final DHJTManager manager = DHJTManager.getInstance();
    private HttpServer server;

    /**
     * Records a callback in the same two lists the base class uses, keeping name and argument at
     * matching positions.
     */
    private void record(String method, Object arg) {
        called.add(method);
        answers.add(arg);
    }

    private PayOrderCallBack payCallback() {
        return new PayOrderCallBack() {
            public void onPaySuccess(Bundle b) { record("onPaySuccess", b); }
            public void onFail(String m) { record("onFail", m); }
            public void onNetError() { record("onNetError", null); }
        };
    }

    /** A new quick sign-in order at the agent; its number. */
    private String quickOrder(String money) throws Exception {
        // placeInQuick only registers the order; answer waits for its onSuccess before the number
        // is handed back.
        ContentValues cv = new ContentValues();
        cv.put("itemid", "K" + System.nanoTime());
        cv.put("money", money);
        manager.placeInQuick(1, cv, callback(QueryCallBack.class));
        answer("onSuccess");
        return cv.getAsString("itemid");
    }

    /** Today's latest transaction the agent lists for the number. */
    private JSONObject history(String itemid) throws Exception {
        QueryHistoryBean bean = new QueryHistoryBean();
        bean.itemid = itemid;
        manager.queryHistory(bean, callback(QueryHistroyCallback.class));
        return new JSONArray((String) answer("onSuccess")).getJSONObject(0);
    }

    private JSONObject quickCancel(String itemid) throws Exception {
        // Returns the parsed reply whatever its code, so callers assert either on code 0 or on the
        // msg text.
        manager.quickCancelQuery(itemid, null, callback(QueryCallBack.class));
        return new JSONObject((String) answer("onSuccess"));
    }

    /** From here on the plugin's agent requests go to a local server: the request form to the reply. */
    private void agentAnswers(Function<String, String> reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole request body reaches the reply function as one string, so a case can match
            // on form fields such as pageno=2.
            byte[] body = reply.apply(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next())
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServerParams.getInstance().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void quickCashPayIsInTheHistoryAndStays() throws Exception {
        String no = "K" + System.nanoTime();
        // Type 1 pays in cash, which the history shows as pay_type 01; the card case below passes
        // 2 and gets 02.
        manager.payInQuick(1, no, "12.50", null, payCallback());
        answer("onPaySuccess");
        JSONObject rec = history(no);
        assertEquals("12.50", rec.getString("amount"));
        assertEquals("01", rec.getString("pay_type"));
        // The day listing is asked for with today's date in yyyyMMdd form and must contain the new
        // number.
        manager.queryHistory(1, 10000, new SimpleDateFormat("yyyyMMdd").format(new Date()), callback(QueryHistroyCallback.class));
        String day = (String) answer("onSuccess");
        assertTrue(day, day.contains("\"itemid\":\"" + no + "\""));

        manager.cancelTransaction(no, callback(CancelCallback.class));
        // Cancelling first reports the found order through onQueryCancelOk, then refuses it for
        // this pay type through onCancelFail; both answers are awaited in that order.
        assertEquals(no, ((JSONObject) answer("onQueryCancelOk")).getString("itemid"));
        assertEquals("当前订单支付方式不允许撤销", ((Bundle) answer("onCancelFail")).getString("msg"));
        // The quick cancel is refused too while the order stays paid.
        assertEquals("该快速签收单已付款，请先撤销交易", quickCancel(no).getString("msg"));
    }

    @Test
    public void unpaidQuickOrderIsCancelled() throws Exception {
        String no = quickOrder("5.00");
        // The first cancel succeeds with code 0; a second one on the same number fails with a msg,
        // showing the first took effect.
        assertEquals(0, quickCancel(no).getInt("code"));
        assertEquals("运单号不存在", quickCancel(no).getString("msg"));
    }

    @Test
    public void cardQuickPayIsCancelledByItsNumber() throws Exception {
        String no = "K" + System.nanoTime();
        manager.payInQuick(2, no, "20.00", null, payCallback());
        // Card payment runs through the card module activity, and the click on btn_sign_unsend
        // completes it.
        await(open(), R.id.btn_sign_unsend).performClick();
        assertEquals("success", ((Bundle) answer("onPaySuccess")).getString("payStatus"));
        assertEquals("02", history(no).getString("pay_type"));

        manager.cancelTransaction(no, callback(CancelCallback.class));
        answer("onQueryCancelOk");
        // The reversal also goes through the card module: a new activity is opened and signed
        // before the same button is clicked.
        UmsMposActivity activity = open();
        sign(activity);
        await(activity, R.id.btn_sign_unsend).performClick();
        // The amount comes back in cents, so 20.00 becomes 2000.
        assertEquals("2000", ((Bundle) answer("onCancelSuccess")).getString("amount"));
        // Once the card sale is reversed, the quick order itself can be cancelled, unlike in the
        // cash case.
        assertEquals(0, quickCancel(no).getInt("code"));
    }

    @Test
    public void mergeCashPayPaysEveryOrder() throws Exception {
        String a = quickOrder("5.00"), b = quickOrder("7.00");
        manager.payInMerge(1, new ArrayList<String>(Arrays.asList(a, b)), null, payCallback());
        answer("onPaySuccess");
        JSONObject rec = history(b);
        // Order b's latest record is the merged payment: 5.00 + 7.00 = 12.00 under a new
        // V-prefixed number.
        assertEquals("12.00", rec.getString("amount"));
        assertTrue(rec.getString("itemid").startsWith("V"));
        // Order a counts as paid as well, so its quick cancel is refused.
        assertEquals("该快速签收单已付款，请先撤销交易", quickCancel(a).getString("msg"));
    }

    @Test
    public void splitCashPayLowersWhatIsLeft() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("itemid", "6001000004");
        // splitQuery reports what is left on order 6001000004 as money and the next part number as
        // bill_seq.
        manager.splitQuery(cv, callback(QueryCallBack.class));
        JSONObject before = new JSONObject((String) answer("onSuccess"));
        cv.put("money", "1.00");
        // payInSplit rewrites itemid in this same ContentValues to the part number, such as
        // 6001000004_3 when bill_seq was 3, which the history lookup then uses.
        manager.payInSplit(1, cv, payCallback());
        answer("onPaySuccess");
        assertEquals("6001000004_" + before.getString("bill_seq"), cv.getAsString("itemid"));
        assertEquals("1.00", history(cv.getAsString("itemid")).getString("amount"));

        // itemid has to be set back to the base number before the next query.
        cv.put("itemid", "6001000004");
        manager.splitQuery(cv, callback(QueryCallBack.class));
        JSONObject after = new JSONObject((String) answer("onSuccess"));
        assertEquals(before.getInt("bill_seq") + 1, after.getInt("bill_seq"));
        // Paying 1.00 lowers the remainder by that much, compared within 0.001 since these are
        // doubles.
        assertEquals(before.getDouble("money") - 1, after.getDouble("money"), 0.001);
    }

    @Test
    public void uploadedProblemIsMarkedSent() throws Exception {
        ProblemManager.CallBack back = new ProblemManager.CallBack() {
            public void success(String m) { record("success", m); }
            public void onFail(String m) { record("onFail", m); }
        };
        ProblemHistroy sent = new ProblemHistroy(), refused = new ProblemHistroy();
        sent.itemid = "6001000002";
        sent.type.code = "02";
        sent.memo = "电话无人接听";
        manager.uploadProblem(sent, back);
        answer("success");
        // Type 02 with a memo was accepted; type 99 is refused by the agent with a fail message.
        refused.itemid = "6001000001";
        refused.type.code = "99";
        manager.uploadProblem(refused, back);
        assertEquals("问题类型不存在", answer("onFail"));

        ArrayList<ProblemHistroy> all = manager.getAllProblemHistroy();
        assertEquals(2, all.size());
        // Both problems stay in local history, the accepted one first, marked SENDED with its
        // memo, and the refused one UN_SENDED.
        assertEquals(ProblemHistroyDao.Status.SENDED, all.get(0).status);
        assertEquals("电话无人接听", all.get(0).memo);
        assertEquals(ProblemHistroyDao.Status.UN_SENDED, all.get(1).status);
    }

    @Test
    public void splitCardPayWithoutMoneyTakesWhatIsLeft() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("itemid", "6001000004");
        manager.splitQuery(cv, callback(QueryCallBack.class));
        String left = new JSONObject((String) answer("onSuccess")).getString("money");
        // No money is put this time, so the card amount must be the whole remainder.
        manager.payInSplit(2, cv, payCallback());
        Intent[] started = new Intent[1];
        // The activity may start later, so the intent is polled; the first non-null one is kept,
        // as getNextStartedActivity removes it.
        Await.until(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The intent amount is the remainder in cents as a whole number, so 37.50 would become
        // 3750.
        assertEquals(new BigDecimal(left).movePointRight(2).toBigInteger().toString(),
                started[0].getBundleExtra(UmsMposActivity.EXTRA_ARGS).getString("amount"));
    }

    @Test
    public void callsWithoutAShopIdAreRefused() throws Exception {
        // Logging out and clearing the shop id before the sync leaves each following call with no
        // shop id, and each must fail.
        manager.logOut();
        ServerParams.getInstance()._shopID_for_mpos = "";
        ProblemManager.getManager().sync();
        QueryHistoryBean bean = new QueryHistoryBean();
        bean.itemid = "6001000001";
        manager.queryHistory(bean, callback(QueryHistroyCallback.class));
        answer("onFail");
        manager.queryHistory(1, 10, new SimpleDateFormat("yyyyMMdd").format(new Date()), callback(QueryHistroyCallback.class));
        answer("onFail");
        manager.printBalance(new SimpleDateFormat("yyyyMMdd").format(new Date()), callback(DHJTCallBack.class));
        answer("onFail");
    }

    @Test
    public void repliesWithoutCodeFail() throws Exception {
        // The real agent address is kept so that every other form is forwarded to it unchanged
        // through Core.post.
        String agent = ServerParams.getInstance().url;
        agentAnswers(form -> {
            try {
                // Forms naming returnquery or carriagetype get a JSON reply with msg but no code
                // field.
                return form.contains("returnquery") || form.contains("carriagetype") ? "{\"msg\":\"系统维护中\"}" : Core.post(agent, form);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        manager.returnQuery("6001000001", callback(ArtificialSendCallback.class));
        // For returnQuery a reply lacking code is reported with the plugin's own message, while
        // payInQuick hands the agent's msg on to onFail.
        assertEquals("数据解析失败", ((Bundle) answer("fail")).getString("message"));
        manager.payInQuick(1, "K" + System.nanoTime(), "12.50", null, payCallback());
        assertEquals("系统维护中", answer("onFail"));
    }

    @Test
    public void failingProblemTypePageIsAskedForThreeTimes() throws Exception {
        // The normal sync must have loaded all 9 types first, so the later sync starts from a full
        // list.
        Await.until(() -> manager.getAllProblemType().size() == 9);
        AtomicInteger page2 = new AtomicInteger();
        agentAnswers(form -> {
            if (form.contains("pageno=2")) {
                page2.incrementAndGet();
                return "unavailable";
            }
            // Every other page answers one record out of a total count of 9, so pages remain after
            // page 1.
            return "{\"code\":\"0\",\"version\":\"2.00\",\"totalcount\":\"9\",\"count\":\"1\","
                    + "\"recordarray\":[\"01\",\"地址错误\",\"收件地址有误或不详\"]}";
        });
        ProblemManager.getManager().sync();
        Await.until(() -> page2.get() >= 3);
        // Waiting one more second while still idling the looper shows the count stops at 3 instead
        // of growing.
        long end = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(3, page2.get());
    }

    @Test
    public void problemTypePageWithoutCodeEndsTheSync() throws Exception {
        Await.until(() -> manager.getAllProblemType().size() == 9);
        AtomicInteger page2 = new AtomicInteger();
        // incrementAndGet inside the condition counts each page-2 request and is positive each
        // time, so page 2 always gets the codeless reply.
        agentAnswers(form -> form.contains("pageno=2") && page2.incrementAndGet() > 0 ? "{\"msg\":\"系统维护中\"}"
                : "{\"code\":\"0\",\"version\":\"2.00\",\"totalcount\":\"9\",\"count\":\"1\","
                + "\"recordarray\":[\"01\",\"地址错误\",\"收件地址有误或不详\"]}");
        ProblemManager.getManager().sync();
        Await.until(() -> page2.get() == 1);
        long end = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > end);
        // The sync stops at page 2, leaving only page 1's single record in the list.
        assertEquals(1, manager.getAllProblemType().size());
    }
}
