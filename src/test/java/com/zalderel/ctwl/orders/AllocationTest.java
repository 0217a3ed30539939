/*
 * Checks the allocation report from the date query through the summary to the order list.
 * summary() fills in the date on a fresh query screen, calls its search handler with a null view
 * and takes the summary screen that follows. A date with orders must list exactly as many rows as
 * the summary total. An empty date, or a reply with null data, must show a notice and start
 * nothing.
 */
package com.zalderel.ctwl.orders;

import static com.chinaums.commondhjt.Await.until;
import static com.zalderel.ctwl.core.Core.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.AllocationActivity;
import com.zalderel.ctwl.activity.AllocationDesActivity;
import com.zalderel.ctwl.activity.AllocationListActivity;
import com.zalderel.ctwl.core.Core;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Allocation report for a date -> summary -> order list; a date without orders has no list. */
@RunWith(RobolectricTestRunner.class)
public class AllocationTest {

	private static AllocationDesActivity summary(String date) throws Exception {
		AllocationActivity query = Robolectric.buildActivity(AllocationActivity.class).setup().get();
		((EditText) query.findViewById(R.id.edit_allocation_date)).setText(date);
		query.searchAllocation(null);
		return open(AllocationDesActivity.class);
	}

	@Test
	public void todaysSummaryAndList() throws Exception {
		Core.login();
		// Today's date in the default zone and locale, in the same yyyy-MM-dd shape as the fixed
		// date in the next test.
		AllocationDesActivity des = summary(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		String total = ((TextView) des.findViewById(R.id.tv_total)).getText().toString();
		assertNotEquals("0", total);
		des.allocationDetail(null);
		AllocationListActivity list = open(AllocationListActivity.class);
		// The total is text, so it is parsed before being compared with the adapter's row count.
		assertEquals(Integer.parseInt(total), ((ListView) list.findViewById(R.id.lv_allocation)).getAdapter().getCount());
	}

	@Test
	public void dateWithoutOrdersHasNoList() throws Exception {
		Core.login();
		final AllocationDesActivity des = summary("2000-01-01");
		assertEquals("0", ((TextView) des.findViewById(R.id.tv_total)).getText().toString());
		des.allocationDetail(null);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(des.getString(R.string.order_allocation_no_date), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// getNextStartedActivity returns null when nothing was started, so the order list never
		// opened.
		assertEquals(null, shadowOf(des).getNextStartedActivity());
	}

	@Test
	public void replyWithoutDataShowsTheNoDataNotice() throws Exception {
		Core.grantPermissions();
		AllocationActivity query = Robolectric.buildActivity(AllocationActivity.class).setup().get();
		// Feeds the success handler directly with a Message whose reply has code 200 but null
		// data, with no network call involved.
		query.httpRequestSuccessMsg(Message.obtain(null, 1003, new JSONObject("{\"code\": \"200\", \"data\": null}")));
		assertEquals(query.getString(R.string.order_allocation_nodata), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, shadowOf(query).getNextStartedActivity());
	}
}
