/*
 * Runs card transactions end to end through each plugin entry point: DHJTManager, MyService and
 * UmsPayManager, on the module set up by CardModuleTestBase. Every test starts a call, uses open()
 * to build the UmsMposActivity that call launched, and acts on its pages like the user. It then
 * reads the callback with answer(), which takes callbacks strictly in arrival order, so a test's
 * checks must follow its calls. The base class shares three things: the card file the reader
 * reads, the print file that receipts accumulate in, and the list of recorded callbacks.
 */
package com.chinaums.mpos.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.chinaums.commondhjt.aidl.MyService;
import com.chinaums.commondhjt.bean.HistoryBean;
import com.chinaums.commondhjt.model.AutoQuickPayCallBack;
import com.chinaums.commondhjt.model.BalanceQueryCallBack;
import com.chinaums.commondhjt.model.CancelCallback;
import com.chinaums.commondhjt.model.QueryOrderCallBack;
import com.chinaums.commondhjt.model.RefundCallBack;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.mpos.CardModuleTestBase;
import com.chinaums.mpos.R;
import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 19-24, 26, 29, 30: card transactions through the plugin, the card module's pages and the payment host. */
@RunWith(RobolectricTestRunner.class)
public class CardTradeTest extends CardModuleTestBase {

    @Test
    public void payWithSignatureAndPrint() throws Exception {
        // 500.00 is above the 300 that pay() can take without a signature, so the signature pad
        // appears and sign() must run before the print button shows.
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "500.00", 2, "memo", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        UmsMposActivity activity = open();
        sign(activity);
        await(activity, R.id.btn_sign_print).performClick();
        Bundle paid = (Bundle) answer("onSuccess");
        assertEquals("success", paid.getString("payStatus"));
        // Amounts come back in hundredths of the yuan string: 500.00 gives 50000.
        assertEquals("50000", paid.getString("amount"));
        assertEquals("success", paid.getString("signatureStatus"));
        assertEquals("success", paid.getString("printStatus"));
        assertTrue(printed().contains("订单号: " + paid.getString("orderId")));
        // The receipt carries 0012, the ATC the base class writes into the card file.
        assertTrue(printed().contains("ATC:0012"));
    }

    @Test
    public void scanCodePay() throws Exception {
        // The same entry with pay type 88 leads to the mobile code page rather than the card pad.
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "12.00", 88, "", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        UmsMposActivity activity = open();
        ((EditText) await(activity, R.id.umsmpospi_mobile_code)).setText(String.format("13%016d", System.nanoTime()));
        // The code typed above is "13" followed by the nano time padded to at least 16 digits, so
        // each run sends a different code.
        activity.findViewById(R.id.umsmpospi_mobile_ok).performClick();
        // The result page has its own umsmpospi_mobile_ok, so the lookup is scoped to the fragment
        // tagged page_posmpay_result instead of the whole activity.
        await(activity, "page_posmpay_result", R.id.umsmpospi_mobile_ok).performClick();
        Bundle paid = (Bundle) answer("onSuccess");
        assertEquals("success", paid.getString("payStatus"));
        assertEquals("1200", paid.getString("amount"));
    }

    @Test
    public void declinedCardAndNoCardFail() throws Exception {
        // Setting the card file before the call makes the reader present this card, which is
        // declined. open() is enough here, because no page action is needed before onFail.
        card("6212260000000000003", "123456");
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "10.00", 2, "", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        open();
        assertEquals("支付失败:此卡已挂失，请联系发卡行", answer("onFail"));

        // With the card property cleared no card is presented, and the same call ends with the
        // swipe timeout message.
        card(null, null);
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "10.00", 2, "", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        open();
        assertEquals("支付失败:刷卡超时", answer("onFail"));
    }

    @Test
    public void paidOrderIsQueriedReprintedAndQueryPrinted() throws Exception {
        String orderId = pay("100.00").getString("orderId");

        // MyService calls take args() with the fixed MID and TID and answer through
        // umsServiceResult, which result() reads.
        new MyService().queryOrderInfo(args("orderId", orderId), callback(MyService.MyListener.class));
        open();
        Bundle order = result();
        assertEquals("success", order.getString("resultStatus"));
        assertEquals("1", order.getString("orderState"));
        assertEquals("10000", order.getString("amount"));

        HistoryBean bean = new HistoryBean();
        bean.ums_order_id = orderId;
        // The reprint needs only the order id on the HistoryBean.
        DHJTManager.getInstance().rePrintOrder(bean, callback(QueryOrderCallBack.class));
        await(open(), R.id.btn_sign_print).performClick();
        assertEquals("success", ((Bundle) answer("success")).getString("printStatus"));
        assertTrue(printed().contains("订单号: " + orderId));

        // This prints by an order id typed on the device page. pay() left by the no-print button,
        // so the print file now holds this receipt and the reprint's, and the holder stub heading
        // appears twice.
        new MyService().printUms(args("operator", "10001"), callback(MyService.MyListener.class));
        UmsMposActivity activity = open();
        ((EditText) await(activity, R.id.umsmpospi_device_order)).setText(orderId);
        activity.findViewById(R.id.umsmpospi_device_query).performClick();
        assertEquals("success", result().getString("printStatus"));
        assertEquals(2, printed().split("持卡人存根").length - 1);
    }

    @Test
    public void refundAndCancel() throws Exception {
        Bundle paid = pay("100.00");
        Bundle refund = new Bundle();
        refund.putString("amount", "40.00");
        refund.putString("mer_order_id", "R" + System.nanoTime());
        refund.putString("orig_paytype", "02");
        refund.putString("ums_order_id_orig", paid.getString("orderId"));
        // A partial refund of 40.00 against the 100.00 order; the refund page still asks for a
        // signature before the unsend button shows.
        DHJTManager.getInstance().refund(app, refund, callback(RefundCallBack.class));
        UmsMposActivity activity = open();
        sign(activity);
        await(activity, R.id.btn_sign_unsend).performClick();
        assertEquals("退货成功", ((Bundle) answer("success")).getString("message"));

        HistoryBean bean = new HistoryBean();
        // The cancel uses a fresh 20.00 payment, and its result reports 2000.
        bean.ums_order_id = pay("20.00").getString("orderId");
        bean.pay_type = "02";
        DHJTManager.getInstance().cancelTransaction(bean, callback(CancelCallback.class));
        activity = open();
        sign(activity);
        await(activity, R.id.btn_sign_unsend).performClick();
        Bundle cancelled = (Bundle) answer("onCancelSuccess");
        assertEquals("2000", cancelled.getString("amount"));
    }

    @Test
    public void balanceAndCardNumber() throws Exception {
        DHJTManager.getInstance().balanceQuery(callback(BalanceQueryCallBack.class));
        open();
        Bundle balance = (Bundle) answer("onQuerySuccess");
        assertTrue(Long.parseLong(balance.getString("balance")) > 0);
        // The masked number keeps the first six and last four digits of the base class's 19-digit
        // card and stars the other nine.
        assertEquals("622202*********4455", balance.getString("cardNo"));

        new MyService().getCardNum(args(), callback(MyService.MyListener.class));
        open();
        Bundle card = result();
        assertEquals("success", card.getString("resultStatus"));
        assertEquals("6222021001122334455", card.getString("cardNo"));
    }

    @Test
    public void preAuthCompletionAndCancels() throws Exception {
        // Amounts here are passed in hundredths: 30000 is 300.00 pre-authorised, of which 250.00
        // is completed next.
        Bundle auth = preAuth("ums.trade.preauth.z1r1inf1", args("amount", "30000", "merOrderId", "P" + System.nanoTime()), true);
        assertEquals("success", auth.getString("payStatus"));
        String authNo = auth.getString("authNo"), authOrderId = auth.getString("orderId");

        Bundle done = preAuth("ums.trade.preauth.complete.ogkg8cf2",
                args("amount", "25000", "originOrderId", authOrderId, "originAuthNo", authNo), true);
        assertEquals("success", done.getString("payStatus"));
        assertEquals("25000", done.getString("amount"));

        // Both cancels quote the pre-auth's authNo. Undoing the completion names the completion's
        // order, while cancelling the pre-auth names the pre-auth's order and reports its full
        // 30000.
        Bundle undone = preAuth("ums.trade.preauth.complete.cancel.z2nhgt43",
                args("originOrderId", done.getString("orderId"), "originAuthNo", authNo), false);
        assertEquals("success", undone.getString("cancelStatus"));

        Bundle cancelled = preAuth("ums.trade.preauth.cancel.q4nro9ty",
                args("originOrderId", authOrderId, "originAuthNo", authNo), false);
        assertEquals("success", cancelled.getString("cancelStatus"));
        assertEquals("30000", cancelled.getString("amount"));
    }

    /** A pre-auth call through UmsPayManager; the card is signed for when read. */
    private Bundle preAuth(String functionType, Bundle args, boolean withCard) throws Exception {
        // The sign is added before functionType, so functionType is not among the signed values.
        signed(args).putString("functionType", functionType);
        UmsPayManager.getInstance().umspay(app, args, callback(IUmsPayListener.class));
        UmsMposActivity activity = open();
        // withCard is false for the two cancels, which go straight to the unsend button without
        // the signature pad.
        if (withCard) {
            sign(activity);
        }
        await(activity, R.id.btn_sign_unsend).performClick();
        return (Bundle) answer("onReturnResult");
    }
}
