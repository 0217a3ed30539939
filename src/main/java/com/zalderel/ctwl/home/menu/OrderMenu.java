/*
 * Drives the nine-cell order grid. A short click on positions 3, 4, 7 or 8 opens the scanner with
 * operation code 104, 102, 121 or 101. A long click on those cells instead opens a manual
 * order-number dialog. Its action spinner is preset to the matching code and locked, and the
 * confirmed number goes to OrderDesActivity together with that code. selectAction and
 * getSelectedCode map codes to spinner positions and back, so the two must stay mirrored with
 * R.array.order_handle. Other cells open billing, collection or WeChat screens, set up payment, or
 * show a not-available toast.
 */
package com.zalderel.ctwl.home.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import com.chinaums.commondhjt.service.DHJTManager;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.OrderDesActivity;
import com.zalderel.ctwl.activity.order.bill.BillQueryActivity;
import com.zalderel.ctwl.activity.order.collect.CollectActivity;
import com.zalderel.ctwl.activity.pay.weixin.WeixinMainActivy;
import com.zalderel.ctwl.dialog.PaymentInitializer;
import com.zalderel.ctwl.ui.grid.GridController;
import com.zalderel.ctwl.ui.grid.OnGridItemClickListener;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.InputDialog2;
import com.zalderel.ctwl.util.SpinnerHelper;
import com.zalderel.ctwl.util.ToastUtils;

public class OrderMenu {
	private Activity activity;
	private GridController gridController;
	/**
	 * Rebuilt on every long click together with dialogView, so no earlier selection carries over.
	 */
	private Spinner actionSpinner;
	private View dialogView;
	private DeviceUtil deviceUtil;
	

	private String[] titles;
	/**
	 * Nine icons whose order must match R.array.main_order and the positions handled in both click
	 * switches.
	 */
	private int[] iconIds = { R.drawable.ic_bills, R.drawable.ic_ys,
			R.drawable.ic_wx, R.drawable.ic_problem, R.drawable.ic_delay,
			R.drawable.ic_get_order, R.drawable.y_ic_exception,
			R.drawable.ic_query_order,R.drawable.ic_crash };

	public OrderMenu(Activity activity) {
		this.activity = activity;
		this.titles = activity.getResources().getStringArray(R.array.main_order);
		
		gridController = new GridController(this.activity);
		deviceUtil = DeviceUtil.getInstance();

		setItemListener();
	}

	private void setItemListener() {
		gridController.setListener(new OnGridItemClickListener() {

			@Override
			public void onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 3: // stoke in
					selectAction(104);
					break;
				case 4: // stoke out
					selectAction(102);
					break;
				case 6: // exception
					ToastUtils.showToastResId(activity, R.string.no_dredge);
					break;
				case 7: // query
					selectAction(121);
					break;
				case 8:
					selectAction(101);
					break;
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0: // order query
					BillQueryActivity.launch(activity, BillQueryActivity.class);
					break;
				case 1: // yinsheng
					// The payment manager is initialised and then logged out in one step.
					PaymentInitializer initializer=new PaymentInitializer();
					initializer.initDhjtManager(activity);
					DHJTManager.getInstance().logOut();
					break;
				case 2:
					WeixinMainActivy.launch(activity, WeixinMainActivy.class);
					break;
				case 3: // stoke in
					deviceUtil.openScanner(activity, 104);
					break;
				case 4: // stoke out
					deviceUtil.openScanner(activity, 102);
					break;
				case 5: // pickup
					Intent intent = new Intent(activity, CollectActivity.class);
					activity.startActivity(intent);
					break;
				case 6: // exception
					ToastUtils.showToastResId(activity, R.string.no_dredge);
					break;
				case 7: // query
					deviceUtil.openScanner(activity, 121);
					break;
				case 8:
					deviceUtil.openScanner(activity, 101);
					break;
				}
			}

		});
	}

	/**
	 * Example: code 102 selects position 2, and getSelectedCode later turns position 2 back into
	 * 102.
	 */
	private void selectAction(int code) {
		inflateActionView();
		switch (code) {
		case 101:
			actionSpinner.setSelection(0);
			break;
		case 102:
			actionSpinner.setSelection(2);
			break;
		case 104:
			actionSpinner.setSelection(1);
			break;
		case 121: // query
			actionSpinner.setSelection(3);
			break;
		}
		// Disabled so the user cannot change the operation chosen by the long-pressed cell.
		actionSpinner.setEnabled(false);
		showOrderNoDialog();
	}

	private void inflateActionView() {
		dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_order_action, null);
		actionSpinner = (Spinner) dialogView
				.findViewById(R.id.spinner_orderActionMode);
		// The spinner entries come from R.array.order_handle, and their order sets the meaning of
		// each position.
		actionSpinner.setAdapter(new SpinnerHelper().createStringAdapter(
				activity, R.array.order_handle));
	}

	private void showOrderNoDialog() {
		new InputDialog2(activity, dialogView, R.id.et_order_no) {

			@Override
			public void onTextConfirmed(String result) {
				Bundle bundle = new Bundle();
				int code = getSelectedCode();
				bundle.putInt("Code", code);
				bundle.putString("result",result);
				OrderDesActivity.launch(bundle,activity);
			}
		};
	}

	private int getSelectedCode() {
		// Stays -1 for any spinner position outside 0 to 3.
		int code = -1;
		switch (actionSpinner.getSelectedItemPosition()) {
		case 0:
			code = 101;
			break;
		case 1: // in
			code = 104;
			break;
		case 2: // out
			code = 102;
			break;
		case 3: // query
			code = 121;
			break;
		}
		return code;
	}

	public void bindGrid(GridView gridMenu) {
		gridController.setup(gridMenu, iconIds, titles);
	}

}
