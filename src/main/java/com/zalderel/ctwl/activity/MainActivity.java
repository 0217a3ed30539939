package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.home.menu.MainMenu;
import com.zalderel.ctwl.home.menu.OrderMenu;
import com.zalderel.ctwl.util.DialogHelper;

/**
 * Main screen: tabs with the order menu, the info menu and the older order tiles (OrderFragment),
 * which still hold the allocation report.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Screens above an existing main screen close, so "home" never stacks a second one.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new OrderMenu(this).bindGrid((GridView) findViewById(R.id.gv_order));
		new MainMenu(this).bindGrid((GridView) findViewById(R.id.gv_info));
		((RadioGroup) findViewById(R.id.rg_tabs)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		findViewById(R.id.gv_order).setVisibility(checkedId == R.id.rb_order ? View.VISIBLE : View.GONE);
		findViewById(R.id.gv_info).setVisibility(checkedId == R.id.rb_info ? View.VISIBLE : View.GONE);
		findViewById(R.id.fl_more).setVisibility(checkedId == R.id.rb_more ? View.VISIBLE : View.GONE);
	}

	/**
	 * The scanner opened by the order tiles (request codes 101, 102, 104, 121) returns the order
	 * number in "result"; the request code goes on as the action "Code".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			bundle.putInt("Code", requestCode);
			OrderDesActivity.launch(bundle, this);
		} else if (resultCode == 123) {
			new DialogHelper().showCallbackDialog(this, R.string.scan_time_out);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void sendHttpRequestMsg() {
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
	}
}
