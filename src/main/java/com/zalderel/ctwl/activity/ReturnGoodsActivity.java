/*
 * Shows return details for one order from the launch extras and, on the return button, passes the
 * whole extras bundle to PaymentHelper.refundOrder. The "isScan" flag only changes the button
 * label. Permission requests run on every start.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p> 退货信息 </p>
 */
public class ReturnGoodsActivity extends Activity {
	@ViewInject(R.id.btn_pay)
	private Button payButton;
	private String orderNo;
	/**
	 * Kept as a field because fillViews and onReturnClick read it after onCreate.
	 */
	private Bundle extras;
	private boolean isScan;

	public static void launch(Bundle args, Activity act) {
		Intent intent = new Intent(act, ReturnGoodsActivity.class);
		intent.putExtras(args);
		act.startActivity(intent);
	}

	public void clickBack(View v) {
		finish();
	}

	public void clickHome(View v) {
		// Opens the main screen, then finishes this one so it does not stay on the back stack.
		MainActivity.launch(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		x.view().inject(this);
		TextView title = (TextView) findViewById(R.id.tv_base_title);
		title.setText(R.string.order_detail);
		extras = getIntent().getExtras();
		// All keys are read from this one bundle, so the activity needs extras to start.
		orderNo = extras.getString("result");
		isScan = extras.getBoolean("isScan");
		if (isScan) {
			payButton.setText(R.string.ys_scan_return);
		}
		fillViews();
	}

	/**
	 * 绑定数据，在控件上展示
	 */
	private void fillViews() {
		TextView textView = (TextView) findViewById(R.id.tv_return_num);
		textView.setText(orderNo);
		textView = (TextView) findViewById(R.id.tv_return_receiver);
		// Receiver and amount come straight from the "signfor" and "amount" extras; a missing key
		// leaves the field empty.
		textView.setText(extras.getString("signfor"));
		textView = (TextView) findViewById(R.id.tv_return_money);
		textView.setText(extras.getString("amount"));
	}

	public void onReturnClick(View view) {
		PaymentHelper helper = new PaymentHelper(this);
		helper.refundOrder(extras);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each onStart, including returns from other screens.
		new PermissionChecker(this).requestPermissions();

		PrefManager prefs = PrefManager.getInstance(this);
		if (!prefs.isPermission()) {
		}
	}

}
