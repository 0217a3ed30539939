/*
 * Start screen for receiving parcels. It shows a two-item grid. Tapping the first item opens the
 * collect scanner, and tapping the second opens the pickup list. A long press on the first item
 * opens a manual-entry dialog whose entered number is sent to the bind request. Scan outcomes
 * return through onActivityResult, and the bind response clears the dialog input.
 */
package com.zalderel.ctwl.activity.order.collect;

import android.app.Activity;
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
import com.zalderel.ctwl.request.collect.CollectBind;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.InputDialog;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领件接收
 *
 */
public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, InputDialog.ResultCallback
{
	@ViewInject(R.id.ys_base_title)
	private TextView tv_base_title;
	@ViewInject(R.id.col_grid_view)
	private GridView col_grid_view;
	private CollectBind collectRequester;

	/**
	 * Backing data for the grid adapter. Row order sets the positions that onItemClick and
	 * onItemLongClick switch on: 0 is collect and 1 is detail.
	 */
	private List<HashMap<String, String>> list;
	private ParamMaps menuItemBuilder;
	private InputDialog inputDialog;

	public void clickBack()
	{
		this.finish();
	}

	/*****************************以下为继承方法*******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_main);
		x.view().inject(this);
		init();
		initAdapter();
	}

	/*****************************以下为实现方法*******************************************/

	private void init()
	{
		tv_base_title.setText(R.string.order_collect);
		// Built once and reused for every long press. Its results come back to this activity
		// through onSuccess and onFail.
		inputDialog = new InputDialog(this, R.layout.dialog_ys, R.id.et_query_num, R.string.hand_mode, R.id.et_type, this);
		// Responses from the bind request are delivered through mBaseHandler, which leads to
		// httpRequestSuccessMsg below.
		collectRequester = new CollectBind(this,mBaseHandler);
		menuItemBuilder = new ParamMaps();
		list = new ArrayList<>();
		initData();
	}

	private void initAdapter()
	{
		col_grid_view.setAdapter(new ImageTextAdapter(this, list));
		col_grid_view.setOnItemClickListener(this);
		col_grid_view.setOnItemLongClickListener(this);
	}
	
	private void initData()
	{
		// Appended first, so this item sits at grid position 0, which onItemClick maps to the
		// scanner.
		list.add(menuItemBuilder.buildStatusImageText(
			R.drawable.ic_collect,
			getResources().getString(
				R.string.order_collect_module_text), "1"));
		list.add(menuItemBuilder.buildStatusImageText(
			R.drawable.ic_collect_detail,
			getResources().getString(
				R.string.order_collect_detail_module_text), "2"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A successful scan only shows a toast with the "result" extra. No request is sent from
		// here.
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			ToastUtils.showToastText(this, bundle.getString("result"));
		}
		else if (resultCode == 123)
		{
			// Result code 123 is the only other case handled, and it shows a scan timeout dialog.
			// Any other result code is ignored.
			new DialogHelper().showCallbackDialog(CollectActivity.this, R.string.scan_time_out);
		}
	}
	
	/*****************************以下为interface实现方法***********************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 0:
				// Request code 122 is passed to the capture screen. onActivityResult does not
				// check it; it branches on resultCode only.
				DeviceUtil.getInstance().openCollectCapture(CollectActivity.this, 122);
				break;
			case 1:
				launch(CollectActivity.this, CollectListActivity.class);
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 0:
				// The position is handed back as resultCode in onSuccess, so 0 here must match
				// case 0 there.
				inputDialog.showWithValue("领件接收", position);
				break;
		}
		return true;
	}

	@Override
	public void onSuccess(String reqNo, int resultCode)
	{
		// A null or empty number stops here with a message, and the dialog is left as it is.
		if (reqNo == null || reqNo.length() == 0)
		{
			DialogHelper.showMessage(this, "订单号不能为空!");
		}
		else
		{
			switch (resultCode)
			{
				// 领件接收
				case 0:
					// Only position 0 (resultCode 0) sends a request. Any other code is ignored.
					collectRequester.bind(reqNo);
					
					break;
			}
		}
	}

	@Override
	public void onFail()
	{
		// On failure the dialog is reset. On success the input is cleared only after the server
		// answers.
		inputDialog.reset();
	}

	@Override
	public void sendHttpRequestMsg()
	{
	}
	
	@Override
	public void httpRequestSuccessMsg(Message msg)
	{
		// Clearing waits for the HTTP success, so a failed bind keeps the typed number for a
		// retry.
		inputDialog.clearInput();
	}

}
