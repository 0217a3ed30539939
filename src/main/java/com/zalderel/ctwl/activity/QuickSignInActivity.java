/*
 * Shows a sub-order number made of the "result" order number plus a per-day counter kept in
 * PrefManager, takes an amount, and passes both to PaymentHelper.quickPay with mBaseHandler.
 * Replies reach defaultExceptHttpMsg: what 0 stores the counter, and what 1 stores it, moves to
 * the next number, clears the amount and sets isSuccess. Once isSuccess is set, Back, Home and the
 * back key open the exit dialog instead of leaving at once.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.util.ActionCallback;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DateUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PrefManager;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快速签收
 */
public class QuickSignInActivity extends BaseActivity {
	@ViewInject(R.id.tv_quick_num)
	private TextView mNumView;
	@ViewInject(R.id.edt_quick_money)
	private EditText mMoneyEdit;
	private String mOrderNo;
	private PrefManager mPreferencesUtils;
	/**
	 * In-memory counter for the number on screen; it runs one ahead of the stored value until a
	 * handler message saves it.
	 */
	private int childNum;
	private boolean isSuccess = false;
	
	
	@Override
	public void clickHome(View v) {
		// Before any successful payment the base class handles Home as usual.
		if (isSuccess) {
			exitAlert();
		} else {
			super.clickHome(v);
		}
	}
	
	@Override
	public void clickBack(View v) {
		if (isSuccess) {
			exitAlert();
		} else {
			super.clickBack(v);
		}
	}
	
	public static void launch(Bundle extras, Activity act) {
		Intent intent = new Intent(act, QuickSignInActivity.class);
		intent.putExtras(extras);
		act.startActivity(intent);
	}

	@Override
	public void defaultExceptHttpMsg(Message msg) {
		switch (msg.what) {
		case 0:
			PrefManager.getInstance(this).saveChildNum(childNum);
			break;
		case 1:
			PrefManager.getInstance(this).saveChildNum(childNum);
			refreshEdit();
			isSuccess = true;
		default:
			break;
		}
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {

	}

	@Override
	public void sendHttpRequestMsg() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_signin);
		x.view().inject(this);
		TextView title = (TextView) findViewById(R.id.tv_base_title);
		title.setText(R.string.ys_quick_sign_in);
		initNum();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; before any success it finishes directly without
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSuccess) {
				exitAlert();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击支付
	 */
	public void onPayBtnClick(View view) {
		String quickNum = mMoneyEdit.getText().toString();
		// A blank amount stops here with an inline error, and nothing is sent.
		if (DataUtils.isBlankText(quickNum)) {
			mMoneyEdit.requestFocus();
			mMoneyEdit.setError(getString(R.string.ys_quick_money_null));
		} else {
			PaymentHelper helper = new PaymentHelper(this);
			// The number sent is the text on screen, so it matches what the user saw.
			helper.quickPay(mNumView.getText().toString(), quickNum, mBaseHandler);
		}
	}

	/**
	 * 初始化单号
	 */
	private void initNum() {
		mOrderNo = getIntent().getExtras().getString("result");
		// Must be set before compareChildDate, which reads and writes through it.
		mPreferencesUtils = PrefManager.getInstance(this);
		// Runs before the counter is read so that a new day starts from the reset value 0.
		compareChildDate();
		childNum = mPreferencesUtils.getChildNum();
		// getChildNum increments first: a stored count of 3 shows "z" plus the formatted 4.
		mNumView.setText(mOrderNo + getChildNum());
	}
	
	
	
	
	public void compareChildDate(){
		DateUtil dateUtil = new DateUtil();
		String today = dateUtil.formatNow("yyyy:MM:dd");
		String savedDate = mPreferencesUtils.getQuickDate();
		// Compares against today's "yyyy:MM:dd" string; a different or unset date resets only the
		// stored count and date, not the childNum field.
		if(!today.equals(savedDate)){
			mPreferencesUtils.saveChildNum(0);
			mPreferencesUtils.saveQuickDate(today);
		}
	}

	/**
	 * 获取子单号数字
	 */
	public String getChildNum() {
		compareChildDate();
		childNum++;
		return "z"+DataUtils.formatFourDigits(childNum);
	}

	/**
	 * 切换新数字
	 */
	public void refreshEdit() {
		mNumView.setText(mOrderNo + getChildNum());
		// Empties the amount field for the next sub-number.
		mMoneyEdit.setText("");
	}
	
	
	/**
	 * 快速签收返回提示
	 */
	private void exitAlert() {
		DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.setCallback(new ActionCallback() {
			
			@Override
			public void onConfirm() {
				
			}
			
			@Override
			public void onCancel() {
				// Cancel finishes the activity; the confirm callback does nothing here.
				finish();
			}
		});
		dialogHelper.showPayRetryDialog(this, R.string.ys_phone, R.string.global_cancel)
				.setMessage(getString(R.string.ys_quick_exist) + new BaseApplication().getServiceTel()).show();
	}

	
	

}
