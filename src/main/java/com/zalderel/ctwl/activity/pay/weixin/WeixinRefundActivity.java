/*
 * Shows the result of a refund, taking the status and the message text from the Intent extras or
 * the saved state. A status of "FAIL" shows the failure text and image, any other status shows
 * success, and the message text is shown in both cases. The button posts the integer 4 on EventBus
 * and closes the screen, the same signal the payment screen sends after success.
 */
package com.zalderel.ctwl.activity.pay.weixin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.view.CustomTitleView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微信退款结果页面
 */
public class WeixinRefundActivity extends BaseActivity implements CustomTitleView.TitleBarListener{
	/**
	 * 自定义标题栏
	 */
	@ViewInject(R.id.tv_ctitle)
	private CustomTitleView ct_title;
	/**
	 * 是否退款成功
	 */
	@ViewInject(R.id.tv_refund_info)
	private TextView tv_refund_info;
	/**
	 * 成功或者失败的信息
	 */
	@ViewInject(R.id.tv_msg)
	private TextView tv_msg;
	@ViewInject(R.id.iv_img)
	private ImageView iv_img;
	/**
	 * 确认按钮
	 */
	@ViewInject(R.id.bt_cancel)
	private Button bt_cancel;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 信息
	 */
	private String msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_refund);
		x.view().inject(this);
		// init must fill status before initShow reads it.
		init(savedInstanceState);
		initListener();
		initShow();
	}
	
	/**
	 * 初始化页面
	 */
	private void init(Bundle savedInstanceState){
		// Extras are preferred over the saved state whenever the Intent has any.
		if(getIntent().getExtras() != null){
			initBundle(getIntent().getExtras());
		} else {
			initBundle(savedInstanceState);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void initBundle(Bundle bundle){
		// A missing key leaves the field null.
		if(bundle.containsKey(WeixinPayConstants.STATUS_KEY))
			status = bundle.getString(WeixinPayConstants.STATUS_KEY);
		if(bundle.containsKey(WeixinPayConstants.MSG_KEY))
			msg = bundle.getString(WeixinPayConstants.MSG_KEY);
	}
	
	/**
	 * 初始化控件监听器
	 */
	private void initListener(){
		ct_title.setListener(this);
	}
	
	/**
	 * 展示信息
	 */
	private void initShow(){
		// Only the exact, case-sensitive string "FAIL" counts as failure, so "fail" or any other
		// value shows success; status is dereferenced here, so it has to be set.
		if(status.equals("FAIL"))
			showFail();
		else
			showSuccess();
		tv_msg.setText(msg);
	}
	
	/**
	 * 展示成功
	 */
	private void showSuccess(){
		tv_refund_info.setText("退款成功！");
		iv_img.setImageResource(R.drawable.ic_pay_refund_success);
	}
	
	/**
	 * 展示失败
	 */
	private void showFail(){
		tv_refund_info.setText("退款失败！");
		iv_img.setImageResource(R.drawable.ic_pay_refund_fail);
	}
	
	/**
	 * 确认
	 */
	@Event(value = R.id.bt_cancel, type = View.OnClickListener.class)
	private void onClick(View view){
		// The integer 4 is the same event the payment success dialog posts.
		EventBus.getDefault().post(4);
		finish();
	}
	
	@Override
	public void sendHttpRequestMsg() {}

	@Override
	public void httpRequestSuccessMsg(Message msg) {}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onRightClick() {}

	@Override
	public void onRightTextClick(View v) {}
}
