/*
 * Drives the six-cell main grid. Titles from R.array.main_info are paired by position with
 * iconIds, and a click is dispatched by its position. Positions 0 and 1 open web pages, 3 starts a
 * version check, 5 asks to exit, and 2 and 4 show a not-available toast. The version check replies
 * through MainHandler, which passes data or errors on to the shared static VersionUpdater.
 * bindGrid must be called to attach the grid to a GridView.
 */
package com.zalderel.ctwl.home.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinaums.commondhjt.service.DHJTManager;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.WebViewActivity;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.ui.grid.GridController;
import com.zalderel.ctwl.ui.grid.OnGridItemClickListener;
import com.zalderel.ctwl.util.ActionCallback;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ToastUtils;
import com.zalderel.ctwl.util.VersionUpdater;
import com.zalderel.ctwl.net.ServerApi;

import java.lang.ref.WeakReference;

public class MainMenu {
	private Activity activity;
	private GridController gridController;

	private MainHandler handler;
	/**
	 * Static so that the static MainHandler can reach it. Each MainMenu constructor replaces it,
	 * so the most recent instance is the one used.
	 */
	private static VersionUpdater versionUpdater;

	private String[] titles;
	/**
	 * Order must match the titles array and the positions in onItemClick.
	 */
	private int[] iconIds = { R.drawable.ic_news, R.drawable.ic_require,
			R.drawable.y_ic_about_us, R.drawable.ic_update,
			R.drawable.y_ic_code2, R.drawable.ic_exit };

	public MainMenu(Activity activity) {
		this.activity = activity;
		this.titles = activity.getResources().getStringArray(R.array.main_info);

		// Created before the updater and the grid, so the update reply path exists before any
		// click can start a check.
		handler = new MainHandler(activity);
		versionUpdater = new VersionUpdater();

		gridController = new GridController(activity);
		setItemListener();
	}

	private void setItemListener() {
		gridController.setListener(new OnGridItemClickListener() {

			@Override
			public void onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0: // news
					Bundle bundle1 = new Bundle();
					bundle1.putString(
							ApiConstants.WEBVIEW_URL,
							"http://app.delivery.example:8006/Cserver/h5/cms/article/typelist?categoryid=CATEGORY_02");
					bundle1.putString("title", "新闻资讯");
					WebViewActivity.launch(bundle1, activity);
					break;
				case 1: // ps require
					Bundle bundle = new Bundle();
					bundle.putString(
							ApiConstants.WEBVIEW_URL,
							"http://app.delivery.example:8006/Cserver/h5/cms/article/typelist?categoryid=CATEGORY_01");
					bundle.putString("title", "配送要求");
					WebViewActivity.launch(bundle, activity);
					break;
				case 3: // update
					requestData();
					break;
				case 5: // exit
					confirmExit();
					break;
				case 2:
				case 4:
					ToastUtils.showToastResId(activity, R.string.no_dredge);
					break;
				default:
					break;
				}
			}

		});
	}

	// update handler
	static class MainHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while a message is still queued;
		 * messages for a collected activity are dropped.
		 */
		private WeakReference<Activity> activityRef;

		public MainHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity activity = activityRef.get();
			if (activity != null) {
				// Only arg1 1000 is handled. For what 1002, msg.obj is the server's "msg" string.
				switch (msg.arg1) {
				case 1000:
					if (msg.what == 1003) { // data
						// A successful version response goes to the shared updater, which decides
						// what to show.
						versionUpdater.handleVersionResponse(activity, msg);
					} else if (msg.what == 1002) { // fail
						new DialogHelper().showErrorDialog(activity, 0, (String) msg.obj);
					}
					break;
				default:
					break;
				}
				// Only reached while the activity is alive.
				super.handleMessage(msg);
			}
		}
	}

	@SuppressWarnings("static-access")
	private void requestData() {
		// Passes the handler so the server reply reaches MainHandler.handleMessage.
		versionUpdater.checkVersion(0, activity, handler);
	}

	/**
	 * The callback is attached before the dialog is built, so onConfirm is in place when the exit
	 * button is pressed.
	 */
	private void confirmExit() {
		DialogHelper helper = new DialogHelper();
		helper.setCallback(new ActionCallback() {

			@Override
			public void onConfirm() {
				// The payment service logs out first, then the server logout is sent and the
				// stored user data is cleared. The activity finishes, and System.exit(0) ends the
				// whole process once the server logout has an answer (1001 only marks its start),
				// or at once when there is no network to send it.
				DHJTManager.getInstance().logOut();
				new ServerApi().logout(activity, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what != 1001) {
							System.exit(0);
						}
					}
				});
				// Stored user data is cleared right after the logout request is sent, without
				// waiting for its reply.
				PrefManager pref = PrefManager.getInstance(activity);
				pref.clearUserMsg();
				activity.finish();
				if (!DeviceUtil.getInstance().checkNetwork(activity)) {
					System.exit(0);
				}
			}

			@Override
			public void onCancel() {
			}

		});
		// Reuses the retry dialog layout, with exit and cancel as the button labels.
		helper.showPayRetryDialog(activity, R.string.global_exit,
				R.string.global_cancel).setMessage(R.string.exist_sysytem)
				.show();
	}

	/**
	 * Must be called after construction to fill the grid and connect the click listener.
	 */
	public void bindGrid(GridView gridMenu) {
		gridController.setup(gridMenu, iconIds, titles);
	}

}
