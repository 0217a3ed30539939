/*
 * Takes one order number end to end: onto the order screen by a scanned barcode or a typed number,
 * into an action from its buttons, and back to the server for the order's status. Every test logs
 * in first. typed() and the scanner path both end on OrderQueryActivity, and the Code value given
 * to it picks which action screens its buttons open. submit() reads the status over the order
 * interface before and after sending, so each check holds whether the order was still open or
 * already closed. The scanner tests either feed a generated preview frame or let the screen wait
 * out its timeout.
 */
package com.zalderel.ctwl.orders;

import static com.chinaums.commondhjt.Await.until;
import static com.zalderel.ctwl.core.Core.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;
import com.zalderel.ctwl.activity.OrderCrashActivity;
import com.zalderel.ctwl.activity.OrderDesActivity;
import com.zalderel.ctwl.activity.OrderExcepitonResultActivity;
import com.zalderel.ctwl.activity.OrderExceptionActivity;
import com.zalderel.ctwl.activity.OrderProblemActivity;
import com.zalderel.ctwl.activity.OrderRefuseActivity;
import com.zalderel.ctwl.activity.OrederDelayActivity;
import com.zalderel.ctwl.activity.order.OrderQueryActivity;
import com.zalderel.ctwl.core.Core;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.FileUtils;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An order by number (scanned or typed) with an action, each action's screen and its change at the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderByNumberTest {

	@Before
	public void setUp() throws Exception {
		Core.login();
	}

	/** A preview frame (640x480 NV21, the shadow camera's size) showing a CODE_128 barcode. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full-size luma plane followed by interleaved chroma at quarter size, so
		// 640*480*3/2 = 460800 bytes.
		int w = 640, h = 480;
		byte[] yuv = new byte[w * h * 3 / 2];
		Arrays.fill(yuv, (byte) 255);
		// The 560x200 matrix sits centred in the frame: (640-560)/2 = 40 columns from the left and
		// (480-200)/2 = 140 rows from the top, which are the offsets used below.
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 560, 200);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y)) yuv[(y + 140) * w + x + 40] = 0;
		return yuv;
	}

	private static OrderQueryActivity typed(int code, String orderNo) throws Exception {
		Bundle b = new Bundle();
		// Code picks the action the order screen offers and result carries the number. In these
		// tests 104, 102 and 101 lead to the problem or damage, delay and refuse screens.
		b.putInt("Code", code);
		b.putString("result", orderNo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OrderDesActivity.launch(b, main);
		open(OrderDesActivity.class);
		return open(OrderQueryActivity.class);
	}

	private static String status(String orderNo) throws Exception {
		String auth = PrefManager.getInstance(RuntimeEnvironment.getApplication()).getAuth();
		return new JSONObject(Core.post("http://api.example:8006/Cserver/web/interface/order/v2/orderInfoHasTel",
				"Employee_ID=10001&Auth=" + auth + "&Order_No=" + orderNo)).getJSONObject("data").getString("Order_Status");
	}

	private static AlertDialog dialogSaying(final String text) throws Exception {
		// String.valueOf turns a missing message into the text null, which simply fails to match
		// instead of throwing.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Submits on an action screen; an order still open takes the new status, a closed one is refused by the server. */
	private static void submit(Activity screen, Runnable send, int success, String no, String newStatus) throws Exception {
		String before = status(no);
		// Statuses 60, 83 and 85 are treated as still open. Any other status, such as the 80 or 81
		// these tests set, expects the refusal text and an unchanged status.
		boolean open = before.matches("60|83|85");
		send.run();
		dialogSaying(open ? screen.getString(success) : "不能再操作");
		assertEquals(open ? newStatus : before, status(no));
	}

	@Test
	public void scannedSignCash() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DeviceUtil.getInstance().openScanner(main, 101);
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		// Also removes the same launch from the plain started queue, so it is not taken for the
		// next screen.
		shadowOf(main).getNextStartedActivity();
		final ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
		// The capture screen keeps its camera in a private field, read by reflection so the shadow
		// can deliver a preview frame to it.
		Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame("8800000001"));
		until(() -> capture.get().isFinishing());
		// Hands the scanner's result code and intent back to the main screen as if the capture
		// activity had returned.
		shadowOf(main).receiveResult(scan, shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());

		open(OrderDesActivity.class);
		// The order screen is built from the intent that was started, so recreate() below sees the
		// same extras.
		ActivityController<OrderQueryActivity> query = Robolectric.buildActivity(OrderQueryActivity.class, Core.next(OrderQueryActivity.class)).setup();
		query.recreate(); // the device turned: the screen comes back with the order it was opened with
		final OrderQueryActivity order = query.get();
		ListView rows = (ListView) order.findViewById(R.id.list);
		// The order view for 8800000001 has 11 rows, and row 5 holds the phone number.
		assertEquals(11, rows.getAdapter().getCount());
		assertEquals("021-60000001", Core.row(order, 5));
		assertEquals("签收收款", ((TextView) order.findViewById(R.id.bt_confirm)).getText().toString());
		order.findViewById(R.id.bt_confirm).performClick();
		final OrderCrashActivity crash = open(OrderCrashActivity.class);
		// Signing with cash moves an open order to status 80.
		submit(crash, () -> crash.submitData(null), R.string.order_crash_sucess, "8800000001", "80");
	}

	@Test
	public void typedProblemDelayDamageRefuse() throws Exception {
		String no = "8800000002";
		OrderQueryActivity order = typed(104, no);
		order.findViewById(R.id.bt_confirm).performClick();
		final OrderProblemActivity problem = open(OrderProblemActivity.class);
		// The status after each step is 85 for problem, 83 for delay and 81 for refuse. 85 and 83
		// still count as open, so the three steps can run in turn on one order.
		submit(problem, () -> problem.submitData(null), R.string.order_problem_sucess, no, "85");

		order = typed(102, no);
		order.findViewById(R.id.bt_confirm).performClick();
		final OrederDelayActivity delay = open(OrederDelayActivity.class);
		((EditText) delay.findViewById(R.id.edit_order_delay)).setText("2");
		((EditText) delay.findViewById(R.id.edt_delay_des)).setText("客户出差，两天后送");
		submit(delay, () -> delay.submitData(null), R.string.order_delay_sucess, no, "83");

		order = typed(104, no);
		assertEquals("破损上报", ((TextView) order.findViewById(R.id.bt_cancel)).getText().toString());
		order.findViewById(R.id.bt_cancel).performClick();
		// Storage is reported mounted before the damage screen opens, because the photo files
		// below are created there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OrderExceptionActivity damage = open(OrderExceptionActivity.class);
		Thread.sleep(300); // the screen clears older photos on a thread of its own
		for (int id : new int[] {R.id.iv_im_add1, R.id.iv_im_add2}) {
			damage.imageOnClick(damage.findViewById(id));
			// Item 1 of the picture dialog is the choice that starts the camera for a result.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent camera = shadowOf(damage).getNextStartedActivityForResult().intent;
			shadowOf(damage).getNextStartedActivity();
			// The photo goes into the exp1.jpg or exp2.jpg app file matching the tapped slot
			// before RESULT_OK is delivered with no data intent.
			File photo = new FileUtils(damage).getAppFile(id == R.id.iv_im_add1 ? "exp1.jpg" : "exp2.jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
			}
			shadowOf(damage).receiveResult(camera, Activity.RESULT_OK, null);
		}
		((EditText) damage.findViewById(R.id.et_excep_name)).setText("电饭煲");
		((EditText) damage.findViewById(R.id.et_excep_declare)).setText("外箱压坏");
		((EditText) damage.findViewById(R.id.et_excep_to_weight)).setText("1.2");
		damage.submitException(null);
		OrderExcepitonResultActivity result = open(OrderExcepitonResultActivity.class);
		String task = ((TextView) result.findViewById(R.id.tv_task_id)).getText().toString();
		// The server log names its upload directory after the words files in, and the report's
		// task id is a folder inside that directory.
		Matcher work = Pattern.compile("files in (\\S+)").matcher(new String(Files.readAllBytes(Paths.get("/tmp/stub-appserver.log")), "UTF-8"));
		assertTrue(work.find());
		assertEquals(3, new File(work.group(1), task).list().length); // report.json and the two photos

		order = typed(101, no);
		order.findViewById(R.id.bt_cancel).performClick();
		final OrderRefuseActivity refuse = open(OrderRefuseActivity.class);
		submit(refuse, () -> refuse.submitData(null), R.string.order_refuse_sucess, no, "81");
	}

	@Test
	public void scanWithoutACodeTimesOut() throws Exception {
		ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		// No frame is delivered. The main looper's clock moves on 61 seconds, so any delayed posts
		// up to then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(capture.get().isFinishing());
		assertEquals(123, shadowOf(capture.get()).getResultCode());
	}

	@Test
	public void unknownNumberClosesWithTheServersMessage() throws Exception {
		Bundle b = new Bundle();
		b.putInt("Code", 121);
		b.putString("result", "8899999999");
		OrderDesActivity des = Robolectric.buildActivity(OrderDesActivity.class, new Intent().putExtras(b)).setup().get();
		dialogSaying("订单8899999999不存在").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing OK on the server's message must close the order detail screen.
		until(des::isFinishing);
	}
}
