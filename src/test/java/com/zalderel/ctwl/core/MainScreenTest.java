/*
 * Builds MainActivity directly, with no login, after clearing PrefManager, then checks the tile
 * counts on each tab and the allocation button. It also checks that a scanner result from an order
 * tile opens OrderDesActivity with the request code and the scanned number, and that any other
 * result code shows a timeout message.
 */
package com.zalderel.ctwl.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.AllocationActivity;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.activity.OrderDesActivity;
import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The menus in tabs, the allocation report on the older tiles, scanner results opening the order. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh activity for each test, built in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Core.reset();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void tabsShowTheMenusAndTheAllocationTile() throws Exception {
        // The order tab shows nine tiles.
        assertEquals(9, ((GridView) main.findViewById(R.id.gv_order)).getAdapter().getCount());
        main.findViewById(R.id.rb_info).performClick();
        // Switching to the info tab hides the order grid, and the info grid shows six tiles.
        assertEquals(View.GONE, main.findViewById(R.id.gv_order).getVisibility());
        assertEquals(6, ((GridView) main.findViewById(R.id.gv_info)).getAdapter().getCount());
        main.findViewById(R.id.rb_more).performClick();
        // Core.next waits until the allocation screen is queued on the app and checks its class.
        main.findViewById(R.id.tb_allocaion).performClick();
        Core.next(AllocationActivity.class);
    }

    @Test
    public void scannedOrderOpensWithTheTileAction() throws Exception {
        GridView grid = main.findViewById(R.id.gv_order);
        // Position 8 is the last of the nine tiles.
        grid.performItemClick(null, 8, 0); // sign/cash
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // Request code 101 is passed on below as the "Code" extra of the order screen.
        assertEquals(101, scan.requestCode);
        // Feeds back a RESULT_OK with the scanned number, as the scanner would.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "8800000001"));
        Intent order = Core.next(OrderDesActivity.class);
        assertEquals(101, order.getIntExtra("Code", 0));
        assertEquals("8800000001", order.getStringExtra("result"));
        // Result code 123 with no data intent is neither RESULT_OK nor RESULT_CANCELED, and it
        // leads to the timeout dialog.
        shadowOf(main).receiveResult(scan.intent, 123, null);
        assertEquals("扫描超时，请重试", shadowOf(Core.dialog()).getMessage().toString());
    }
}
