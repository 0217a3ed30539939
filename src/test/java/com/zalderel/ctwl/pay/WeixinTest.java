/*
 * Covers the pay and refund paths reached by long-pressing the menu tiles and typing an order
 * number. Pay goes from the detail screen to a QR code screen. A status check before and after a
 * request on the pay address must report unpaid, then paid, and close the screen. An order that
 * may not be paid must leave the menu where it is. A refund succeeds once, and confirming again
 * from the same detail screen fails with the server's reason.
 */
package com.zalderel.ctwl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.pay.weixin.WeixinDetailActivity;
import com.zalderel.ctwl.activity.pay.weixin.WeixinMainActivy;
import com.zalderel.ctwl.activity.pay.weixin.WeixinPayActivity;
import com.zalderel.ctwl.activity.pay.weixin.WeixinRefundActivity;
import com.zalderel.ctwl.core.Core;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    private WeixinMainActivy menu;

    @Before
    public void setUp() throws Exception {
        Core.login();
        menu = Robolectric.setupActivity(WeixinMainActivy.class);
    }

    /** Long-presses the pay (0) or refund (1) tile and types the order number. */
    private void query(int tile, String orderNo) throws Exception {
        GridView grid = menu.findViewById(R.id.col_grid_view);
        // The long-press listener is called directly with the grid, no child view, the tile
        // position and id 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, tile, 0);
        Core.type(orderNo);
    }

    @Test
    public void payShowsTheQrCodeAndTheStatusBeforeAndAfterPaying() throws Exception {
        query(0, "8800000011");
        WeixinDetailActivity detail = Core.open(WeixinDetailActivity.class);
        assertEquals("8800000011", Core.row(detail, 0));
        detail.findViewById(R.id.bt_confirm).performClick();
        WeixinPayActivity pay = Core.open(WeixinPayActivity.class);
        // The amount is shown with two decimals and the 元 sign, which gives 66.00元 for this order.
        assertEquals("66.00元", ((TextView) pay.findViewById(R.id.tv_cash)).getText().toString());
        ImageView qr = pay.findViewById(R.id.iv_qcode);
        assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        // The pay address arrives as the PAYURL extra, and requesting it below plays the part of
        // the customer paying.
        String codeUrl = pay.getIntent().getStringExtra("PAYURL");

        pay.findViewById(R.id.ib_text).performClick();
        Core.answer("订单8800000011未支付");
        HttpURLConnection customer = (HttpURLConnection) new URL(codeUrl).openConnection();
        assertEquals(200, customer.getResponseCode());
        pay.findViewById(R.id.ib_text).performClick();
        Core.answer("支付成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderThatMayNotBePaidStaysOnTheMenu() throws Exception {
        query(0, "8800000013");
        Core.answer("示例物流订单不支持微信支付！");
        // getNextStartedActivity is null, so no detail screen opened.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void refundSucceedsOnceAndThenFails() throws Exception {
        query(1, "8800000012");
        WeixinDetailActivity detail = Core.open(WeixinDetailActivity.class);
        assertEquals("RF8800000012", Core.row(detail, 0));
        detail.findViewById(R.id.bt_confirm).performClick();
        WeixinRefundActivity done = Core.open(WeixinRefundActivity.class);
        assertEquals("退款成功！", ((TextView) done.findViewById(R.id.tv_refund_info)).getText().toString());
        // The second confirm is pressed on the same detail screen, which stays open after the
        // first refund.
        detail.findViewById(R.id.bt_confirm).performClick();
        WeixinRefundActivity failed = Core.open(WeixinRefundActivity.class);
        assertEquals("退款失败！", ((TextView) failed.findViewById(R.id.tv_refund_info)).getText().toString());
        assertEquals("订单8800000012已退款,不能退款", ((TextView) failed.findViewById(R.id.tv_msg)).getText().toString());
    }
}
