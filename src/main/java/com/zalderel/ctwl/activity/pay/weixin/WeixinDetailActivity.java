/*
 * Detail screen for WeChat pay or refund, chosen by actionFlag: 401 is pay and 402 is refund. init
 * sets labels and builds both requesters. Confirm checks the order and then either submits a
 * unified pay order or sends a refund. A pay success opens WeixinPayActivity with the returned pay
 * URL. A refund success, or failure 611, opens WeixinRefundActivity with a status and message.
 * Event 4 closes this screen and the screens that subscribe to it.
 */
package com.zalderel.ctwl.activity.pay.weixin;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.request.pay.PayRefund;
import com.zalderel.ctwl.request.pay.UnifiedOrderPay;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.model.order.OrderWxInfo;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付--微信退款明细
 *
 */
public class WeixinDetailActivity extends WxOrderInfoBaseActivity {
	private UnifiedOrderPay wxPayRequester;
	private PayRefund refundRequester;
	/**
	 * Posting 4 closes every subscribed screen (WeixinMainActivy, CollectListActivity and this
	 * one) before this one finishes itself.
	 */
	@Override
	public void onRightClick() {
		EventBus.getDefault().post(4);
		finish();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		
		// Any flag other than 401 or 402 leaves the default title and button text.
		switch (actionFlag) {
		case 401:
			setTitleText("微信支付");
			setBtConfirmText("微信支付");
			break;
		case 402:
			setTitleText("微信退款");
			setBtConfirmText("微信退款");
			break;
		}
		wxPayRequester = new UnifiedOrderPay(this, mBaseHandler);
		refundRequester = new PayRefund(this, mBaseHandler);
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
		// Amount, order number and product name are put on every success, but only the pay branch
		// sends this bundle.
		Bundle bundle = new Bundle();
		bundle.putString(WeixinPayConstants.CASH_KEY, orderInfo.getOrderAmt());
		bundle.putString(WeixinPayConstants.ORDER_NO_KEY, orderInfo.getOrderNo());
		bundle.putString(WeixinPayConstants.PRODUCT_KEY, orderInfo.getBizName());
		switch (actionFlag) 
		{
		case 401:
			// Only the pay path reuses bundle; the refund path sends its own bundle with a status and
			// message.
			bundle.putString(WeixinPayConstants.PAY_URL_KEY,(String)msg.obj);
			launch(this,WeixinPayActivity.class, bundle);
			break;
		case 402:
			Bundle data = new Bundle();
			data.putString(WeixinPayConstants.STATUS_KEY,"SUCCESS");
			data.putString(WeixinPayConstants.MSG_KEY, (String)msg.obj);
			launch(this, WeixinRefundActivity.class, data);
			break;
		}		
	}
	
	@Override
	public void onConfirmClick() {
		switch (actionFlag) 
		{
		case 401:
			// 校验订单能否微信支付
			if(canPayByWx()&&validOrderStatus()&&isRefund()){
				wxPayRequester.submit(orderInfo.getOrderNo(),orderInfo.getOrderAmt(),orderInfo.getBizName(),orderInfo.getSubStationName(),orderInfo.getWxKey());			
			}
			break;
		case 402:
			// A refund checks only the active flag, not the status or the order type.
			if(canPayByWx())
				refundRequester.refund(orderInfo);
			
			break;
		}
	}

	//是否能否微信支付
	private boolean canPayByWx() {
		if (!WeixinPayConstants.ACTIVE_FLAG_YES.equals(orderInfo.getActiveFlag())) {
			DialogHelper.showMessage(this,"示例物流订单不支持微信支付！");
			return false;
		}
		return true;
	}
	//是否为配送中订单
	private boolean validOrderStatus() {
		// Only status "60" passes.
		if(!"60".equalsIgnoreCase(orderInfo.getOrderStatus())) {
			DialogHelper.showMessage(this,"非配送中订单无法进行支付操作!");
			return false;
		}
		return true;
	}
	private boolean isRefund() {
		// Only order type "00" passes.
		if(!"00".equalsIgnoreCase(orderInfo.getOrderType())){
			DialogHelper.showMessage(this,"非支付单无法进行支付操作!");
			return false;
		}
		return true;
		
	}
	@Override
	protected List<HashMap<String, String>> toList(OrderWxInfo info) {
		// For a refund, rows 0 and 4 are replaced with the refund order number and refund amount.
		// Then rows 7, 6, 5, 2 and 1 are removed from the highest index down, so that each removal
		// leaves the lower indices in place. This needs at least eight rows. The result keeps the
		// original rows 0, 3 and 4, followed by any rows after 7.
		List<HashMap<String, String>> lst = super.toList(info);
		Resources res = getResources();
		switch (actionFlag) 
		{
			case 402:
				lst.set(0, mapBuilder.buildKeyValue(res.getString(R.string.order_detail_order), info.getOrderNoRe()));
				lst.set(4, mapBuilder.buildKeyValue(res.getString(R.string.order_detail_order_amt), info.getOrderAmtRe()));
				
				lst.remove(7);
				lst.remove(6);
				lst.remove(5);
				lst.remove(2);
				lst.remove(1);
			// Case 402 falls through to this branch, which only breaks.
			default:
				break;
		}

		return lst;
	}
	@Override
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(Integer event) {
		if (null != event && event == 4)
			finish();
	}

	@Override
	public void httpRequestFailMsg(Message msg) {
		switch (msg.arg1) {
		// Only failure 611 is handled. It reports FAIL with the server message to
		// WeixinRefundActivity.
		case 611:
			Bundle bundle = new Bundle();
			bundle.putString(WeixinPayConstants.STATUS_KEY, "FAIL");
			bundle.putString(WeixinPayConstants.MSG_KEY, (String)msg.obj);
			launch(this, WeixinRefundActivity.class, bundle);

			break;
		}
	}

}
