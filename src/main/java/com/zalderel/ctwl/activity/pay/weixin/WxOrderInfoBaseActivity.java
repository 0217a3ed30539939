/*
 * Abstract base for order detail screens. It parses order JSON from the "orderinfo" extra into
 * OrderWxInfo and, when the order's active flag is "Y", turns it into label/value rows for a
 * ListView. Otherwise it shows a dialog and leaves the rows null. onCreate needs this order:
 * inject the views, then init (which builds the rows), then create the adapter from those rows,
 * then attach the title listener. Subclasses supply onConfirmClick and can use actionFlag,
 * orderInfo and the button and title setters to change the screen.
 */
package com.zalderel.ctwl.activity.pay.weixin;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.OrderDescAdapter;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.model.order.OrderWxInfo;
import com.zalderel.ctwl.view.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微信支付订单信息基类
 * 
 */
public abstract class WxOrderInfoBaseActivity extends BaseActivity implements CustomTitleView.TitleBarListener {
	
	/**
	 * Protected so that subclasses can reach it; setTitleText also writes through it.
	 */
	@ViewInject(R.id.tv_ctitle)
	protected CustomTitleView titleView;
	/**
	 * 处理事件数据
	 */
	protected ParamMaps mapBuilder;
	/**
	 * 订单详细信息
	 */
	private List<HashMap<String, String>> order;
	/**
	 * 订单属性
	 */
	protected OrderWxInfo orderInfo;
	/**
	 * 展示适配器
	 */
	private OrderDescAdapter orderAdapter;
	/**
	 * 取消按钮
	 */
	@ViewInject(R.id.bt_cancel)
	private Button bt_cancel;
	/**
	 * 确定按钮
	 */
	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;
	/**
	 * 订单明细列表
	 */
	@ViewInject(R.id.list)
	private ListView listView;
	/**
	 * 判断更多操作标识
	 */
	protected int actionFlag;
	/**
	 * 订单数据json格式
	 */
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// init has to come before initAdapter, since the adapter is built from the order list that
		// init fills.
		x.view().inject(this);
		
		// 初始化
		this.init(savedInstanceState);
		// 初始化订单明细适配器
		initAdapter();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	protected void init(Bundle savedInstanceState) {
		// Must exist before initBundle, because toList uses it while the bundle is read.
		mapBuilder = new ParamMaps();
		// Unlike the two activities above, saved state takes priority here and Intent extras are
		// used only on a fresh start.
		if(savedInstanceState != null){
			initBundle(savedInstanceState);
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			initIntent();
		}
	}
	
	/**
	 * 初始化intent数据
	 */
	protected void initIntent() {
		Bundle bundle = getIntent().getExtras();
		initBundle(bundle);
	}
	
	/**
	 * 初始化bundle数据
	 */
	protected void initBundle(Bundle bundle) {
		if(bundle.containsKey("flag"))
			actionFlag = bundle.getInt("flag");
		if (bundle.containsKey("orderinfo")) {
			json = bundle.getString("orderinfo");
			// The JSON string is kept in a field as well as parsed into orderInfo, which
			// subclasses can read.
			orderInfo = JsonUtils.fromJson(json, OrderWxInfo.class);
			// The constant is written first, so a null active flag goes to the else branch; in
			// that case order stays null and the adapter receives null.
			if(WeixinPayConstants.ACTIVE_FLAG_YES.equals(orderInfo.getActiveFlag()))
				order = toList(orderInfo);
			else
				DialogHelper.showMessage(this, "示例商户订单不支持微信支付！");
		}
	}
	
	/**
	 * 转换展示格式
	 */
	protected List<HashMap<String, String>> toList(OrderWxInfo info) {
		// Returns null for a null order, which the adapter then receives.
		if (info == null)
			return null;
		Resources res = getResources();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Each row pairs a string resource label with a getter value: eight fixed rows, plus the
		// optional bonus row below, give 8 or 9 entries.
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_order), info.getOrderNo()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_order_status), info.getOrderStatusMsg()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_biz_name), info.getBizName()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_name), info.getReceiverName()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_order_amt), info.getOrderAmt()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_address), info.getReceiverAddr()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_checked_items), info.getCheckedItems()));
		list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_notes), info.getNotes()));
		// The cash bonus row is added only for a non-blank value, under the award label.
		if (StringUtils.isNotBlank(info.getCashBonuses()))
			list.add(mapBuilder.buildKeyValue(res.getString(R.string.order_detail_award), DataUtils.prizeStatusText(info.getCashBonuses())));
		return list;
	}

	/**
	 * 初始化订单适配器
	 */
	private void initAdapter() {
		// Receives the list built in initBundle, or null when the order was inactive or no order
		// extra was present.
		orderAdapter = new OrderDescAdapter(this, order);
		listView.setAdapter(orderAdapter);
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener(){
		titleView.setListener(this);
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
	public void onRightTextClick(View v) {}
	
	/**
	 * 按钮点击事件
	 */
	@Event(value = {R.id.bt_cancel, R.id.bt_confirm}, type = View.OnClickListener.class)
	private void onClick(View view){
		// Routes the two button ids to the cancel and confirm hooks; no other ids are bound to
		// this method.
		switch(view.getId()){
		case R.id.bt_cancel:
			onCancelClick();
			break;
		case R.id.bt_confirm:
			onConfirmClick();
			break;
		}
	}
	
	/**
	 * 取消操作
	 */
	public void onCancelClick() {
		// By default cancel behaves like the title bar's back arrow; subclasses may override it.
		onLeftClick();
	}
	
	/**
	 * 开始操作
	 */
	public abstract void onConfirmClick();
	
	/**
	 * 设置按钮是否可见
	 */
	protected void setBtnVisible(boolean cancel, boolean confirm) {
		// GONE also removes the button from the layout, so the remaining button can take up its
		// space.
		bt_cancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
		bt_confirm.setVisibility(confirm ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置取消按钮文字
	 */
	protected void setBtCancelText(String name) {
		bt_cancel.setText(name);
	}
	
	/**
	 * 设置确定按钮文字
	 */
	protected void setBtConfirmText(String name) {
		bt_confirm.setText(name);
	}
	
	/**
	 * 设置标题栏文字
	 */
	public void setTitleText(String name) {
		titleView.setTitleText(name);
	}
}
