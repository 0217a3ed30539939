/*
 * Shows the detail of a pickup order through the shared order-info base screen, with title and
 * buttons adjusted for pickups. Confirming opens a list of report types, and the chosen type
 * launches one of three report screens with the order number and isCollect set to true.
 */
package com.zalderel.ctwl.activity.order.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.OrderCrashActivity;
import com.zalderel.ctwl.activity.OrderProblemActivity;
import com.zalderel.ctwl.activity.OrederDelayActivity;
import com.zalderel.ctwl.activity.order.OrderInfoBaseActivity;

public class CollectOrderInfoActivity extends OrderInfoBaseActivity
{

	@Override
	public void onConfirmClick()
	{
		showListDialog();
	}

	@Override
	public void onRightClick()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitleText("领件明细");
		// Button visibility is set after super.onCreate, so the base layout already exists.
		setBtnVisible(false, true);
		titleView.setTitleRightImg(null);
	}

	private void showListDialog()
	{
		// 领件上报类型
		final String[] items = getResources().getStringArray(R.array.order_direct);
		AlertDialog.Builder listDialog = new AlertDialog.Builder(CollectOrderInfoActivity.this);
		listDialog.setTitle(R.string.select_order_type);
		listDialog.setItems(items, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Bundle bundle = new Bundle();
				// orderInfo is the order loaded by the base activity, so it must be set before the
				// dialog is confirmed.
				bundle.putString("orderNo", orderInfo.getOrder_No());
				// Tells the report screens that they were reached from the pickup flow.
				bundle.putBoolean("isCollect", true);
				switch (which)
				{
					case 0:
						OrderCrashActivity.launch(bundle, CollectOrderInfoActivity.this);
						break;
					// 收货异常
					case 1:
						OrderProblemActivity.launch(bundle, CollectOrderInfoActivity.this);
						break;
					// 延时配送
					case 2:
						OrederDelayActivity.launch(bundle, CollectOrderInfoActivity.this);
						break;
				}
			}

		});
		listDialog.show();
	}

}
