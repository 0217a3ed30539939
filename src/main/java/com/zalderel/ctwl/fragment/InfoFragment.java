/*
 * Builds the info tab: a screen of buttons where only exit and update have real actions, and the
 * rest show a fixed toast. Exit asks for confirmation, then logs out of the payment manager and
 * the server, clears stored user data and ends the process. Update hands the check to
 * VersionUpdater along with this fragment's handler. Server replies come back to MessageHandler,
 * which reacts only to messages whose arg1 is 1000 and passes a success to the updater or shows an
 * error dialog.
 */
package com.zalderel.ctwl.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.commondhjt.service.DHJTManager;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.ActionCallback;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ToastUtils;
import com.zalderel.ctwl.util.VersionUpdater;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class InfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Created in onCreateView together with updateChecker, in the same call that sets the button
	 * listeners, so a click always finds both set.
	 */
	private MessageHandler handler;
	private VersionUpdater updateChecker;

	private void checkUpdate() {
		updateChecker.checkVersion(0, getActivity(), handler);
	}

	private void showExitDialog() {
		DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.setCallback(new ActionCallback() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				// Teardown order: payment manager logout, server logout request, stored user data
				// cleared, then finish() closes the activity and System.exit(0) ends the process.
				DHJTManager.getInstance().logOut();
				ServerApi helper = new ServerApi();
				helper.logout(getActivity(), handler);
				PrefManager.getInstance(getActivity()).clearUserMsg();
				getActivity().finish();
				System.exit(0);
			}
		});
		dialogHelper.showPayRetryDialog(getActivity(), R.string.global_exit, R.string.global_cancel).setMessage(R.string.exist_sysytem).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tb_aboutus:
			ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
			break;
		case R.id.tb_code2:
			ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
			break;
		case R.id.tb_news:
			ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
			break;
		case R.id.tb_require:
			ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
			break;
		case R.id.tb_exist:
			showExitDialog();
			break;
		case R.id.tb_update:
			checkUpdate();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, container, false);
		view.findViewById(R.id.tb_aboutus).setOnClickListener(this);
		view.findViewById(R.id.tb_code2).setOnClickListener(this);
		view.findViewById(R.id.tb_news).setOnClickListener(this);
		view.findViewById(R.id.tb_update).setOnClickListener(this);
		view.findViewById(R.id.tb_require).setOnClickListener(this);
		view.findViewById(R.id.tb_exist).setOnClickListener(this);
		handler = new MessageHandler(this);
		updateChecker = new VersionUpdater();
		return view;
	}

	/**
	 * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment
	 * alive; messages that arrive after it is collected are dropped.
	 */
	static class MessageHandler extends Handler {

		private WeakReference<InfoFragment> fragmentRef;

		public MessageHandler(InfoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// arg1 carries the request code that RequestSender copies into its replies; 1000
				// is the code ServerApi.queryAppInfo uses. A loading message (what 1001) with arg1
				// 1000 matches neither branch and is ignored.
				switch (msg.arg1) {
				case 1000:
					if (msg.what == 1003) {// message what==1003为成功
						fragment.updateChecker.handleVersionResponse(fragment.getActivity(), msg);
					} else if (msg.what == 1002) {// message what==1002为非200的错误
						DialogHelper dialog = new DialogHelper();
						dialog.showErrorDialog(fragment.getActivity(), 0, (String) msg.obj);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
}
