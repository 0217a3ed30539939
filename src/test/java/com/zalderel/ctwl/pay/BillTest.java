/*
 * Drives the bill query screen's two date pickers and its confirm button against the bill detail
 * screen. query() sets the start and end as days before today through pick(), which opens each
 * field's DatePickerDialog, sets the date and presses OK; query() then confirms. A one-day range
 * opens the detail screen. A start after the end, or a range over 30 days, is refused with a
 * message and no new screen, while exactly 30 days is accepted.
 */
package com.zalderel.ctwl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;

import com.chinaums.commondhjt.Await;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.order.bill.BillDetailActivity;
import com.zalderel.ctwl.activity.order.bill.BillQueryActivity;
import com.zalderel.ctwl.core.Core;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    @Before
    public void setUp() throws Exception {
        Core.login();
    }

    private BillQueryActivity query(int startDaysAgo, int endDaysAgo) {
        BillQueryActivity screen = Robolectric.setupActivity(BillQueryActivity.class);
        pick(screen, R.id.et_start_date, startDaysAgo);
        pick(screen, R.id.et_end_date, endDaysAgo);
        screen.findViewById(R.id.bt_confirm).performClick();
        return screen;
    }

    private void pick(BillQueryActivity screen, int field, int daysAgo) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // A negative amount steps back from now across month and year ends, and the picker takes
        // the zero-based month just as Calendar returns it.
        day.add(Calendar.DATE, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Core.ok(picker);
    }

    @Test
    public void billsForARangeShowTheTotalsAndConfirmClosesBoth() throws Exception {
        BillQueryActivity screen = query(1, 0);
        BillDetailActivity detail = Core.open(BillDetailActivity.class);
        assertEquals("张三", Core.row(detail, 0));
        // Row 0 is the name shown, and row 1 holds a total that is expected to be non-zero.
        assertNotEquals("0", Core.row(detail, 1));
        detail.findViewById(R.id.bt_confirm).performClick();
        assertTrue(detail.isFinishing());
        // Confirming on the detail screen closes it at once, and the query screen behind it is
        // expected to finish as well.
        Await.until(screen::isFinishing);
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        BillQueryActivity screen = query(0, 1);
        Core.answer("开始时间晚于结束时间,请重新选择日期!");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void atMostThirtyDays() throws Exception {
        BillQueryActivity screen = query(31, 0);
        Core.answer("时间间隔超过一个月,请重新选择日期!");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Thirty days back to today is the longest range accepted.
        query(30, 0);
        Core.open(BillDetailActivity.class);
    }
}
