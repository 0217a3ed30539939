/*
 * Runs the card payment screens from the shop login, through each tile, to the Bundle handed to
 * the card payment module. payment() logs courier 10001 in, picks the first company and opens
 * PaymentActivity. scan() then feeds a scanned number back to a tile, and cardModule() reads the
 * arguments of the module launch that follows. cardSale() builds a paid order from a quick sign-in
 * plus a signed sale report to the agent, and the return goods and check sign-in tests reuse it.
 * The error cases cover a missing shop, the same company, a paid order, blank fields, a lost
 * company list and an account without quick sign-in.
 */
package com.zalderel.ctwl.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.chinaums.commondhjt.Await;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.MyApplication;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.activity.ManualOrderActivity;
import com.zalderel.ctwl.activity.QuickSignInActivity;
import com.zalderel.ctwl.activity.ReturnGoodsActivity;
import com.zalderel.ctwl.activity.SignInActivity;
import com.zalderel.ctwl.activity.unionpay.PaymentActivity;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.core.Core;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13-17, card payment screens; they need the app server and payment agent stand-ins (stubs/) with their seed data. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * The application context, used for saved preferences and for the application-level queue of
     * started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Core.reset();
        Core.grantPermissions();
    }

    /** Logs the courier into the app and taps the card payment tile: the shop login dialog opens. */
    private void shopLogin(String employee, String password) throws Exception {
        ((GridView) Core.mainScreen(employee, password).findViewById(R.id.gv_order)).performItemClick(null, 1, 1);
    }

    /** Picks the company in the shop login dialog and presses OK. */
    private static void chooseShop(int position) throws Exception {
        // Spinner position 0 gives the first company's shop and position 1 the second's, which the
        // tests see as different shop titles.
        AlertDialog dialog = Core.dialog();
        ((Spinner) dialog.findViewById(R.id.spinner_epos_shop)).setSelection(position);
        Core.ok(dialog);
    }

    /** Courier 10001 logged in to shop SH001 (company C01). */
    private PaymentActivity payment() throws Exception {
        shopLogin("10001", "123456");
        chooseShop(0);
        return Core.open(PaymentActivity.class);
    }

    /** Taps the tile, waits for the scanner to open with the code and answers with the number scanned. */
    private void scan(PaymentActivity payment, int tile, int requestCode, String number) throws Exception {
        payment.findViewById(tile).performClick();
        Core.next(MipcaActivityCapture.class);
        // Each tile must start the scanner for a result with its own request code: 131 sign-in,
        // 132 quick sign-in, 133 check sign-in, 137 return goods and 1310 scan pay.
        assertEquals(requestCode, shadowOf(payment).getNextStartedActivityForResult().requestCode);
        // Only RESULT_OK and the result extra are given, and the request intent is built afresh
        // rather than taken from the launch.
        shadowOf(payment).receiveResult(new Intent(payment, MipcaActivityCapture.class), Activity.RESULT_OK,
                new Intent().putExtra("result", number));
    }

    /** The Bundle the card payment module starts with. */
    private Bundle cardModule() throws Exception {
        // Expects the card payment activity to be the next one started, and reads its arguments
        // Bundle.
        return Core.next(UmsMposActivity.class).getBundleExtra(UmsMposActivity.EXTRA_ARGS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Reports a card sale to the agent as the card payment host does (/notify, HMAC of stubs/agent/data.json signKey). */
    private static void hostReportsSale(Bundle pay, String orderId) throws Exception {
        // A TreeMap keeps the keys sorted, so both the signed text and the body list the fields
        // alphabetically, starting with amount.
        Map<String, String> f = new TreeMap<>();
        f.put("type", "pay");
        f.put("merOrderId", pay.getString("merOrderId"));
        f.put("orderId", orderId);
        f.put("amount", pay.getString("amount"));
        f.put("billsMID", pay.getString("billsMID"));
        f.put("billsTID", pay.getString("billsTID"));
        f.put("cardNo", "622202******4455");
        f.put("payType", "BANKCARD");
        f.put("operator", "10001");
        StringBuilder text = new StringBuilder(), body = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            // The signed text joins raw values with & and no trailing separator, for example
            // amount=1250&billsMID=... The body URL-encodes each value and ends with & so that
            // sign can be appended.
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("agent-stand-in-sign-key".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        // HMAC-SHA256 yields 32 bytes, which %02x writes as 64 lowercase hex digits.
        for (byte b : mac.doFinal(text.toString().getBytes("UTF-8"))) sign.append(String.format("%02x", b));
        HttpURLConnection c = (HttpURLConnection) new URL("https://agent.example/expy_mobile_agent/notify").openConnection();
        c.setDoOutput(true);
        // Writing a body makes the request a POST, and the reply must contain errCode 0 for the
        // sale to count.
        c.getOutputStream().write((body + "sign=" + sign).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"errCode\": 0"));
        }
    }

    /** A new quick sign-in order paid by card: its number, once the card host has reported the sale. */
    private String cardSale(PaymentActivity payment) throws Exception {
        // The current milliseconds give a new number on each run, so orders from earlier runs are
        // not reused.
        String no = "Q" + System.currentTimeMillis();
        quickSignIn(payment, no, "12.50");
        // The host order id is 9, then characters 1 to 13 of the number, then 0001. A Q plus 13
        // clock digits gives an 18-character id, and checkSignInShowsTheTransaction expects that
        // same id back.
        hostReportsSale(cardModule(), "9" + no.substring(1, 14) + "0001");
        // The quick sign-in screen shows the order with z0001 appended, which is the number
        // returned.
        return no + "z0001";
    }

    private QuickSignInActivity quickSignIn(PaymentActivity payment, String no, String money) throws Exception {
        scan(payment, R.id.tb_quick_signin, 132, no);
        QuickSignInActivity quick = Core.open(QuickSignInActivity.class);
        ((EditText) quick.findViewById(R.id.edt_quick_money)).setText(money);
        // The pay handler is called with a null view. With money filled in, it starts the card
        // module that cardSale reads.
        quick.onPayBtnClick(null);
        return quick;
    }

    @Test
    public void shopLoginGoodAndWrongAccount() throws Exception {
        shopLogin("10003", "654321");
        chooseShop(0);
        assertEquals("商户不存在", Core.message());

        PaymentActivity payment = payment();
        // Courier 10001's first company puts its shop name in the payment screen title.
        assertEquals("示例物流浦东站", text(payment, R.id.ys_base_title));
    }

    @Test
    public void changeCompany() throws Exception {
        PaymentActivity payment = payment();
        payment.findViewById(R.id.tb_change_company).performClick();
        chooseShop(0);
        // Choosing the company that is already logged in is rejected with ys_shopname_same.
        assertEquals(payment.getString(R.string.ys_shopname_same), Core.message());
        payment.findViewById(R.id.tb_change_company).performClick();
        chooseShop(1);
        // The title changes only after the new shop login completes, so it is awaited rather than
        // asserted at once.
        Await.until(() -> "示例物流徐汇站".equals(text(payment, R.id.ys_base_title)));
    }

    @Test
    public void scannedSignInPaymentStartsTheCardModule() throws Exception {
        PaymentActivity payment = payment();
        scan(payment, R.id.tb_signin, 131, "6001000001");
        SignInActivity signIn = Core.open(SignInActivity.class);
        assertEquals("李四", text(signIn, R.id.tv_receiver));
        assertEquals("25.00", text(signIn, R.id.tv_money));
        signIn.findViewById(R.id.btn_pay).performClick();
        Bundle pay = cardModule();
        assertEquals("ums.trade.pay.wo8y2lsu", pay.getString("functionType"));
        // The module gets the amount in cents as a string, so 25.00 becomes 2500.
        assertEquals("2500", pay.getString("amount"));
        assertEquals("BANKCARD", pay.getString("payType"));
        assertEquals("898310048990001", pay.getString("billsMID"));
        // merOrderId is today's yyyyMMdd, a dash and the scanned number.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-6001000001", pay.getString("merOrderId"));
    }

    @Test
    public void paidOrderIsNotSigned() throws Exception {
        PaymentActivity payment = payment();
        // Order 6001000009 is already paid, so the scan pay tile shows ys_pay_status, and typing
        // it after a long press on sign-in gives the same message.
        scan(payment, R.id.tb_scan_pay, 1310, "6001000009");
        assertEquals(payment.getString(R.string.ys_pay_status), Core.message());
        payment.findViewById(R.id.tb_signin).performLongClick();
        Core.type("6001000009");
        assertEquals(payment.getString(R.string.ys_pay_status), Core.message());
    }

    @Test
    public void orderOfTheOtherShopSwitchesShop() throws Exception {
        PaymentActivity payment = payment();
        scan(payment, R.id.tb_signin, 131, "6002000001");
        SignInActivity signIn = Core.open(SignInActivity.class);
        assertEquals("45.00", text(signIn, R.id.tv_money));
        // An order of the second shop switches the saved company, and its payment then carries
        // that shop's merchant id.
        assertEquals("示例物流徐汇站", PrefManager.getInstance(app).getCompanyName());
        signIn.findViewById(R.id.btn_pay).performClick();
        assertEquals("898310048990002", cardModule().getString("billsMID"));
    }

    @Test
    public void returnGoodsStartsTheCardRefund() throws Exception {
        PaymentActivity payment = payment();
        String no = cardSale(payment);
        scan(payment, R.id.tb_return_goods, 137, no);
        ReturnGoodsActivity ret = Core.open(ReturnGoodsActivity.class);
        // The return shows the 12.50 paid in cardSale, sent to the module as 1250 with the bank
        // card refund channel.
        assertEquals("12.50", text(ret, R.id.tv_return_money));
        ret.findViewById(R.id.btn_pay).performClick();
        Bundle refund = cardModule();
        assertEquals("ums.trade.refund.9sgcd6zo", refund.getString("functionType"));
        assertEquals("1250", refund.getString("amount"));
        assertEquals("BANKCARD", refund.getString("refundChannel"));
    }

    @Test
    public void checkSignInShowsTheTransaction() throws Exception {
        PaymentActivity payment = payment();
        String no = cardSale(payment);
        scan(payment, R.id.tb_check_signin, 133, no);
        Bundle show = cardModule();
        assertEquals("ums.trade.resupply.voucher.57pxfv4r", show.getString("functionType"));
        // The voucher is looked up by the host order id that hostReportsSale reported.
        assertEquals("9" + no.substring(1, 14) + "0001", show.getString("orderId"));
    }

    @Test
    public void manualOrderNeedsANumberAndPaysByCard() throws Exception {
        PaymentActivity payment = payment();
        payment.findViewById(R.id.tb_manual).performClick();
        ManualOrderActivity manual = Core.open(ManualOrderActivity.class);
        // Paying with the number blank sets an error on the field instead of starting the module.
        manual.onPayClick(null);
        EditText number = manual.findViewById(R.id.edt_manual_num);
        assertEquals(manual.getString(R.string.text_number_blank), number.getError().toString());
        number.setText("6001000005");
        manual.onPayClick(null);
        // Order 6001000005 is then paid with 18.00, sent as 1800.
        assertEquals("1800", cardModule().getString("amount"));
    }

    @Test
    public void quickSignInPaysAndMovesToTheNextNumber() throws Exception {
        PaymentActivity payment = payment();
        String no = "K" + System.currentTimeMillis();
        // With the money empty, the screen sets an error on the money field, but the order number
        // with z0001 is already shown.
        QuickSignInActivity quick = quickSignIn(payment, no, "");
        assertEquals(quick.getString(R.string.ys_quick_money_null),
                ((EditText) quick.findViewById(R.id.edt_quick_money)).getError().toString());
        assertEquals(no + "z0001", text(quick, R.id.tv_quick_num));
        ((EditText) quick.findViewById(R.id.edt_quick_money)).setText("8.80");
        quick.onPayBtnClick(null);
        assertEquals("880", cardModule().getString("amount"));
        Bundle result = new Bundle();
        result.putString("payStatus", "success");
        // Returns a success result from the card module to the app. The screen then reports
        // success and moves on to z0002.
        MyApplication.returnResult(result, null);
        assertEquals(payment.getString(R.string.ys_pay_success), Core.message());
        Await.until(() -> (no + "z0002").equals(text(quick, R.id.tv_quick_num)));
        quick.clickBack(null);
        // Leaving quick sign-in shows the ys_quick_exist text followed by the shop's service line.
        assertEquals(quick.getString(R.string.ys_quick_exist) + "400-800-1001", Core.message());
    }

    /** The company list gone (the app restarted in the background): the shop login says so and goes no further. */
    @Test
    public void shopLoginWithoutCompaniesSaysSo() throws Exception {
        MainActivity main = Core.mainScreen("10001", "123456");
        // Clears the companies after the main screen is up, so both the tile's login dialog and
        // PaymentHelper find none.
        BaseApplication.setCompanys(null);
        ((GridView) main.findViewById(R.id.gv_order)).performItemClick(null, 1, 1);
        Core.ok(Core.dialog());
        assertEquals("无可登陆商户,请联系技术人员", Core.message());
        // Calling PaymentHelper directly must give the same message.
        new PaymentHelper(main).loginAndPayShop(0, false, null);
        assertEquals("无可登陆商户,请联系技术人员", Core.message());
        // Any progress dialog shown along the way must already be dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertTrue(!(d instanceof ProgressDialog) || !d.isShowing());
        // No activity may be started from the application either.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void quickSignInWithoutAuthorizationOffersTheServiceLine() throws Exception {
        Core.mainScreen("10003", "654321");
        // The payment screen is built directly after courier 10003's main screen, without a shop
        // login.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        payment.findViewById(R.id.tb_quick_signin).performClick();
        AlertDialog dialog = Core.dialog();
        // The dialog ends with the service line number, and pressing OK must start a dial intent
        // for it as a tel: URI.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("400-800-1003"));
        Core.ok(dialog);
        assertEquals("tel:400-800-1003", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
