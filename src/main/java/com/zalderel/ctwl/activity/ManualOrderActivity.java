/*
 * Screen where an order number is typed and paid for at once. onPayClick reads the field and, when
 * the number is not blank, hands it to PaymentHelper; when it is blank, it marks the field with an
 * error and moves focus to it.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.util.DataUtils;

/**
 * 手工单: an order number typed by hand, paid by card at once.
 */
public class ManualOrderActivity extends Activity {

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, ManualOrderActivity.class));
	}

	public void clickBack(View v) {
		finish();
	}

	public void clickHome(View v) {
		// MainActivity.launch clears the screens above an existing main screen, and finish also
		// closes this one.
		MainActivity.launch(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_order);
		((TextView) findViewById(R.id.tv_base_title)).setText(R.string.ys_manual);
	}

	public void onPayClick(View view) {
		EditText input = (EditText) findViewById(R.id.edt_manual_num);
		String orderNo = input.getText().toString().trim();
		// The number is trimmed first, so leading and trailing spaces never reach PaymentHelper.
		if (DataUtils.isBlankText(orderNo)) {
			input.requestFocus();
			input.setError(getString(R.string.text_number_blank));
		} else {
			new PaymentHelper(this).payInNormal(2, orderNo);
		}
	}
}
