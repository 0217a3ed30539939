package com.zalderel.ctwl.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaums.commondhjt.Await;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.OrderCrashActivity;
import com.zalderel.ctwl.activity.order.collect.CollectActivity;
import com.zalderel.ctwl.activity.order.collect.CollectListActivity;
import com.zalderel.ctwl.activity.order.collect.CollectOrderInfoActivity;
import com.zalderel.ctwl.core.Core;
import com.zalderel.ctwl.model.order.OrderModel;
import com.zalderel.ctwl.request.bill.HubOrderQuery;
import com.zalderel.ctwl.zxing.activity.CollectCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    @Before
    public void setUp() throws Exception {
        // Resets PrefManager, grants permissions and stores courier 10001's session, so the
        // screens' requests run as a logged-in user.
        Core.login();
    }

    /**
     * Collects the order number of every adapter item; the items must be OrderModel.
     */
    private static List<String> orders(ListView lv) {
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            nos.add(((OrderModel) lv.getAdapter().getItem(i)).getOrder_No());
        return nos;
    }

    private static void awaitSuccessToast() throws Exception {
        // Success means the latest toast has a custom view whose R.id.text reads "成功"; a toast
        // without a view does not count.
        Await.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
        // Clearing the toasts makes the next wait look for a new toast instead of matching this
        // one again.
        ShadowToast.reset();
    }

    @Test
    public void bindTypedAndScannedThenListByRangeAndReportOne() throws Exception {
        CollectActivity menu = Robolectric.setupActivity(CollectActivity.class);
        GridView grid = menu.findViewById(R.id.col_grid_view);
        // A long press on the first tile; Core.type then waits for the number dialog and types the
        // first order.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Core.type("8800000021");
        awaitSuccessToast();
        // A plain click on the same tile leads to the scanner, which Core.open waits for and
        // brings up.
        grid.performItemClick(null, 0, 0);
        CollectCaptureActivity scanner = Core.open(CollectCaptureActivity.class);
        // Hands a CODE_128 result straight to the scanner, as a finished decode.
        scanner.handleDecode(new Result("8800000022", null, null, BarcodeFormat.CODE_128));
        awaitSuccessToast();

        CollectListActivity list = Robolectric.setupActivity(CollectListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // The list fills asynchronously and may hold other seed orders, so the wait only needs
        // both bound orders to be present.
        Await.until(() -> orders(lv).containsAll(Arrays.asList("8800000021", "8800000022")));
        list.findViewById(R.id.ib_text).performClick();
        // The range popup is a private field, read by reflection.
        PopupWindow ranges = ReflectionHelpers.getField(list, "popupView");
        ListView items = ranges.getContentView().findViewById(R.id.list);
        // Item 2 of the range list; the label check below shows which range it is.
        items.performItemClick(null, 2, 0);
        assertEquals("一周内", ((TextView) list.findViewById(R.id.ib_text)).getText().toString());
        // The list is checked again only after the dialog shown for the new range has closed.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(orders(lv).containsAll(Arrays.asList("8800000021", "8800000022")));

        // The row is found by order number, because its position depends on the list's contents.
        lv.performItemClick(null, orders(lv).indexOf("8800000021"), 0);
        CollectOrderInfoActivity detail = Core.open(CollectOrderInfoActivity.class);
        detail.findViewById(R.id.bt_confirm).performClick();
        // Picks the first item of the list dialog shown after confirming.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The report screen is started from the detail activity, so its intent is read from that
        // activity's shadow.
        Intent crash = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCrashActivity.class.getName(), crash.getComponent().getClassName());
        assertEquals("8800000021", crash.getStringExtra("orderNo"));
        assertTrue(crash.getBooleanExtra("isCollect", false));
    }

    @Test
    public void orderDetailReplyWithoutAnOrderIsAParseFailure() throws Exception {
        final List<Integer> got = new ArrayList<>();
        HubOrderQuery query = new HubOrderQuery(Robolectric.setupActivity(CollectActivity.class), new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        });
        // Neither a bare JSON string nor an empty object holds an order, and both are expected to
        // post 1005.
        query.onSuccess("\"查询成功\"");
        query.onSuccess("{}");
        // The handler runs on the main looper, so the posted messages arrive only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1005, 1005), got);
    }
}
