/*
 * Lists pickups for a date range and opens the detail of the order that is tapped. The title's
 * right text toggles a popup of four ranges. Choosing one runs a range query, and its response
 * (arg1 190) replaces the list contents. Tapping a row queries that order's detail; the response
 * (arg1 121) is serialised to JSON and passed to CollectOrderInfoActivity. Both requesters report
 * through mBaseHandler into httpRequestSuccessMsg.
 */
package com.zalderel.ctwl.activity.order.collect;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.adapter.OrderAdapter;
import com.zalderel.ctwl.request.bill.HubOrderQuery;
import com.zalderel.ctwl.request.collect.CollectQuery;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.model.order.OrderModel;
import com.zalderel.ctwl.view.CustomTitleView;
import com.zalderel.ctwl.zxing.view.ArrowsPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领件明细界面
 *
 */
public class CollectListActivity extends BaseActivity implements
	AdapterView.OnItemClickListener, CustomTitleView.TitleBarListener, ArrowsPopupView.PopClickListener
{

	@ViewInject(R.id.lv)
	private ListView							lv;
	@ViewInject(R.id.tv_ctitle)
	private CustomTitleView						title;
	private OrderAdapter orderListAdapter;
	private List<OrderModel> list;

	private CollectQuery collectListRequester;
	private HubOrderQuery orderDetailRequester;

	/*****************************以下为继承方法*******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		x.view().inject(this);
		init();
		initAdapter();
	}

	/**
	 * Receives Integer events on a background thread. Event 4, which
	 * WeixinDetailActivity.onRightClick posts, closes this screen. Any other value is ignored.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(Integer event)
	{
		if (null != event && event == 4)
			finish();
	}

	/*****************************以下为实现方法*******************************************/

	private ParamMaps menuItemBuilder;
	private ArrowsPopupView popupView;

	/**
	 * The popup entries. Each one is built from a label string and a second string resource, and
	 * the selection arrives in onClick as a label and an int.
	 */
	private List<HashMap<String, String>> dates;

	private void init()
	{
		menuItemBuilder =new ParamMaps();
		list = new ArrayList<>();
		dates = new ArrayList<>();
		collectListRequester = new CollectQuery( this,mBaseHandler);
		orderDetailRequester = new HubOrderQuery( this,mBaseHandler);
		fillDateList();
		// The popup keeps a reference to dates and uses this activity as its click listener.
		popupView = new ArrowsPopupView(this, dates, this, 500, 300);
	}

	private void fillDateList()
	{
		Resources rs = getResources();
		// Entries are added in the order today, a fixed range, a week and half a month. That order
		// is the order the popup shows them.
		dates.add(menuItemBuilder.buildObjMap(new String[] {rs.getString(R.string.collect_query_today),
				rs.getString(R.string.collect_query_today_day) }));
		dates.add(menuItemBuilder.buildObjMap(new String[] {rs.getString(R.string.collect_query_by),
				rs.getString(R.string.collect_query_by_day) }));
		dates.add(menuItemBuilder.buildObjMap(new String[] {rs.getString(R.string.collect_query_week),
				rs.getString(R.string.collect_query_week_day) }));
		dates.add(menuItemBuilder.buildObjMap(new String[] {rs.getString(R.string.collect_query_half_month),
				rs.getString(R.string.collect_query_half_month_day) }));
	}

	private void initAdapter()
	{
		// The adapter holds the same list instance that httpRequestSuccessMsg clears and refills.
		orderListAdapter = new OrderAdapter(this, list);
		lv.setAdapter(orderListAdapter);
		lv.setOnItemClickListener(this);
		title.setListener(this);
		// Only the label is set; the popup already ran the first range (today) when it was built.
		title.setRightText("今日");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes list directly, because the adapter shows list in the same order.
		OrderModel model = list.get(position);
		orderDetailRequester.query(model.getOrder_No(), "N");
	}

	/*****************************以下为interface实现方法***********************************/

	@Override
	public void onLeftClick()
	{
		onBackPressed();
	}

	@Override
	public void onClick(String date, int param)
	{
		// The range runs from the start of the day param days back to the end of today. For
		// example, param 7 queries from dateAfterDays(-7) at 00:00:00 to dateAfterDays(0) at
		// 23:59:59.
		collectListRequester.query(DataUtils.dateAfterDays(-param) + " 00:00:00", DataUtils.dateAfterDays(0) + " 23:59:59");
		title.setRightText(date);
	}

	@Override
	public void onRightClick()
	{
	}

	@Override
	public void onRightTextClick(View view)
	{
		// Toggles the popup, anchored under the view that was tapped.
		if (popupView.isShowing())
			popupView.dismiss();
		else
			popupView.showAsDropDown(view);
	}

	@Override
	public void sendHttpRequestMsg()
	{
	}

	@Override
	public void httpRequestSuccessMsg(Message msg)
	{
		switch (msg.arg1)
		{
			// Order detail response. The object is passed on as JSON under "orderinfo".
			case 121:
				Bundle data = new Bundle();
				// 加载订单明细
				data.putString("orderinfo", JsonUtils.toJson(msg.obj));
				launch(CollectListActivity.this, CollectOrderInfoActivity.class, data);
				break;
			// Range query response. The list is replaced, and a null result leaves it empty.
			case 190:
				List<OrderModel> orders = (List<OrderModel>) msg.obj;
				list.clear();
				if (orders != null)
					list.addAll(orders);
				// Needed because the list was changed in place underneath the adapter.
				orderListAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void httpRequestFailMsg(Message msg)
	{
	}

}
