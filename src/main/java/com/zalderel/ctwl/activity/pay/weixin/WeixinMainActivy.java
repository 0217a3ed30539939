/*
 * Home screen for WeChat pay and refund. Tapping a grid item opens the scanner with request code
 * 401 (pay) or 402 (refund), and the scanned number is queried with "QO" or "QR". A long press
 * opens a dialog where the number can be typed instead. When the query succeeds with arg1 401 or
 * 402, canPay forwards the order JSON and that code to WeixinDetailActivity, but only for active
 * orders.
 */
package com.zalderel.ctwl.activity.pay.weixin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.ImageTextAdapter;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.request.pay.PayOrderQuery;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.InputDialog;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.model.order.OrderWxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 页面---微信主页面
 */
public class WeixinMainActivy extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InputDialog.ResultCallback {

	@ViewInject(R.id.ys_base_title)
	private TextView tv_base_title;
	@ViewInject(R.id.col_grid_view)
	private GridView col_grid_view;

	private PayOrderQuery orderQuery;
	/**
	 * Grid rows in display order: position 0 is pay and position 1 is refund. Both entries use
	 * status "1".
	 */
	private List<HashMap<String, String>> list;
	private ParamMaps menuItemBuilder;
	private InputDialog inputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_main);
		x.view().inject(this);
		init();
		initAdapter();
		initListener();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(Integer event) {
		if (null != event && event == 4)
			finish();
	}

	
	private void init() {
		inputDialog = new InputDialog(this, R.layout.dialog_ys,
				R.id.et_query_num, R.string.hand_mode, R.id.et_type, this);
		menuItemBuilder = new ParamMaps();
		list = new ArrayList<>();
		orderQuery = new PayOrderQuery(this, mBaseHandler);
		tv_base_title.setText(getResources().getString(R.string.pay_weixin_module_text));
		menuFill();
	}

	private void initAdapter() {
		col_grid_view.setAdapter(new ImageTextAdapter(this, list));
	}

	private void initListener() {
		col_grid_view.setOnItemClickListener(this);
		col_grid_view.setOnItemLongClickListener(this);
	}
	
	protected void menuFill() {
		list.add(menuItemBuilder.buildStatusImageText(
			R.drawable.ic_weixin_pay,
			getResources().getString(
				R.string.weixin_menu_pay), "1"));
		list.add(menuItemBuilder.buildStatusImageText(
			R.drawable.ic_weixin_refund,
			getResources().getString(
				R.string.weixin_menu_refund), "1"));
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
		// arg1 401 and 402 both go to canPay, and the code itself is forwarded as the detail
		// screen's flag.
		switch (msg.arg1)
		{
			case 401:
				canPay(msg);
				break;
			case 402:
				canPay(msg);
				break;
		}
	}
	
	@Override
	public void httpRequestFailMsg(Message msg){
	}
	
	private void canPay(Message data) {
		// The object is turned into JSON once. That JSON is parsed here for the active-flag check
		// and is also forwarded unchanged as "orderinfo".
		String json = JsonUtils.toJson(data.obj);
		
		OrderWxInfo orderInfo = JsonUtils.fromJson(json,OrderWxInfo.class);
		
		if (!WeixinPayConstants.ACTIVE_FLAG_YES.equals(orderInfo.getActiveFlag()))
			DialogHelper.showMessage(this, "示例物流订单不支持微信支付！");
		else {
			Bundle bundle = new Bundle();
			bundle.putString("orderinfo", json);
			// The detail screen branches on actionFlag with these same two values: 401 for pay and
			// 402 for refund.
			bundle.putInt("flag", data.arg1);
			launch(this, WeixinDetailActivity.class, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When no result intent comes back, nothing is queried.
		if (data != null) {
			// The request code chooses the query type: 401 sends "QO" and 402 sends "QR". These
			// match the codes passed to openScanner below.
			switch (requestCode) {
			// 微信支付扫码
			case 401:
				orderQuery.query(data.getStringExtra("result"), "QO");
				break;
			// 微信退款
			case 402:
				orderQuery.query(data.getStringExtra("result"), "QR");
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Scanner request codes come back as requestCode in onActivityResult.
			DeviceUtil.getInstance().openScanner(this, 401);
			break;
		case 1:
			DeviceUtil.getInstance().openScanner(this, 402);
			break;
		}
	}

	@Override
	public void sendHttpRequestMsg() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			// The position comes back as resultCode in onSuccess: 0 is pay, 1 is refund.
			inputDialog.showWithValue("微信支付", position);
			break;
		case 1:
			inputDialog.showWithValue("微信退款", position);
			break;
		}
		return true;
	}

	@Override
	public void onSuccess(String reqNo, int resultCode) {
		// An empty number shows a message and leaves the dialog untouched.
		if (reqNo == null || reqNo.length() == 0) {
			DialogHelper.showMessage(this, "订单号不能为空!");
		} else {
			switch (resultCode) {
			// 微信支付
			case 0:
				orderQuery.query(reqNo, "QO");
				break;
			// 微信退款
			case 1:
				orderQuery.query(reqNo, "QR");
				break;
			}
			// Reset runs right after the query is sent, for any valid resultCode, whether or not
			// the query later succeeds.
			inputDialog.reset();
		}
	}

	@Override
	public void onFail() {
		inputDialog.reset();
	}

}
