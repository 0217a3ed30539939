/*
 * Shows an order's number, addressee and amount, read from the "result" extra and a JSON string in
 * the "data" extra, and starts payment through PaymentHelper.payInNormal. The "isScan" extra sets
 * both the button label and the first argument passed to payInNormal. Permission requests run on
 * every start.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 签收页面
 */
public class SignInActivity extends Activity {
	@ViewInject(R.id.btn_pay)
	private Button payButton;
	private String orderNo;
	private boolean isScan = false;

	public static void launch(Bundle args, Activity act) {
		Intent intent = new Intent(act, SignInActivity.class);
		intent.putExtras(args);
		act.startActivity(intent);
	}

	public void clickBack(View v) {
		finish();
	}

	public void clickHome(View v) {
		MainActivity.launch(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		x.view().inject(this);
		TextView title = (TextView) findViewById(R.id.tv_base_title);
		title.setText(R.string.order_detail);
		orderNo = getIntent().getExtras().getString("result");
		isScan = getIntent().getExtras().getBoolean("isScan");
		if (isScan) {
			payButton.setText(R.string.ys_scan_pay);
		}
		TextView textView = (TextView) findViewById(R.id.tv_num);
		textView.setText(orderNo);
		showOrderInfo(getIntent().getExtras().getString("data"));
	}

	/**
	 * 展示订单信息
	 */
	private void showOrderInfo(String data) {
		JSONObject order;
		try {
			order = new JSONObject(data);
			if (order != null) {
				TextView textView = (TextView) findViewById(R.id.tv_receiver);
				textView.setText(order.getString("addressee"));
				textView = (TextView) findViewById(R.id.tv_money);
				// Fields are filled in order, so a missing "money" key still leaves the addressee
				// shown before the exception is logged.
				textView.setText(order.getString("money"));
			}
		} catch (JSONException e) {
			Log.e("SignInActivity", e.getMessage());
		}
	}

	/**
	 * 去支付
	 */
	public void onPayClick(View view) {
		// Scan launches pass 88 and others pass 2, each with the same order number.
		if (isScan) {
			PaymentHelper helper = new PaymentHelper(this);
			helper.payInNormal(88, orderNo);
		} else {
			PaymentHelper helper = new PaymentHelper(this);
			helper.payInNormal(2, orderNo);
		}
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
