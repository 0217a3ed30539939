/*
 * Base for screens that send server requests and react to their results. Each instance owns a
 * MessageHandler that holds the activity weakly and passes each Message to classifiedDisposal,
 * which picks a hook by msg.what. Subclasses implement sendHttpRequestMsg and
 * httpRequestSuccessMsg, pass mBaseHandler to their request calls, and may override the other
 * hooks. The start hook opens a blocking progress dialog stored in mProgressDialog, and the result
 * hooks close it. Every instance also registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.callback.EventSubscriber;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements EventSubscriber {
	/**
	 * Progress dialog text. Subclasses overwrite it before calling httpRequestStartMsg so that
	 * their own message is shown.
	 */
	public String mNoticeStr = "数据请求中...";
	/**
	 * Created together with the activity on the thread that builds it. Subclasses hand it to
	 * request calls so that replies are delivered back through classifiedDisposal.
	 */
	protected MessageHandler mBaseHandler = new MessageHandler(this);
    /**
     * Shared by the start and result hooks: it is set when a request starts, and dismissed and
     * nulled by the result hooks.
     */
    public ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d("eventbus","注册的类名为"+(this.getClass().getName()));
		// Paired with the unregister in onDestroy, which checks isRegistered first.
		EventBus.getDefault().register(this);
	}

    @Override
    protected void onStart() {
        super.onStart();
        PermissionChecker checker = new PermissionChecker(this);
        checker.requestPermissions();
        if (!PrefManager.getInstance(this).isPermission()) {

        }
    }

    /**
	 * 请求加载数据
	 */
	public abstract void sendHttpRequestMsg();

	/**
	 * 更新UI
	 */
	public abstract void httpRequestSuccessMsg(Message msg);


	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.d("eventbus","释放"+(this.getClass().getName()));
        }
	}

	@Override
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(Integer msg) {

	}

	/**
	 * 启动Activity
	 *
	 * @param cls
	 *            需要启动的Activity
	 */
	public static <T> void launch(Activity activity, Class<T> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * 启动Activity，同时传递Bundle
	 *
	 * @param activity
	 *            当前Activity
	 * @param cls
	 *            需要启动的Activity
	 * @param bundle
	 *            传递参数
	 */
	public static <T> void launch(Activity activity, Class<T> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 返回主界面
	 */
	public void clickHome(View v) {
		MainActivity.launch(this);
		finish();
	}

	/**
	 * 返回上一级界面
	 */
	public void clickBack(View v) {
		finish();
	}

	public static class MessageHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected while messages are still queued,
		 * and those messages are then dropped.
		 */
		private WeakReference<BaseActivity> activityRef;

		public MessageHandler(BaseActivity activity) {
			activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = activityRef.get();
			if (activity != null) {
				activity.classifiedDisposal(activity, msg);
			}
		}
	}

	/**
	 * Each state code goes to one overridable hook. Code 1003 closes the progress dialog before
	 * the success hook runs, so success overrides need not close it. Any code not listed shows the
	 * generic toast.
	 */
	public void classifiedDisposal(BaseActivity activity, Message msg) {
		// msg.what carries the request state code
		switch (msg.what) {
			case 1001:
				activity.httpRequestStartMsg(msg);
				break;
			case 1003:
				if (activity.mProgressDialog != null) {
					activity.mProgressDialog.dismiss();
					activity.mProgressDialog = null;
				}
				activity.httpRequestSuccessMsg(msg);
				break;
			case 1002:
				activity.httpRequestFailMsg(msg);
				break;
			case 1000:

				activity.httpRequestNetFailMsg(msg);
				break;
			case 1005:
				activity.httpRequestJsonFailMsg(msg);
				break;
			case 1006:
				activity.httpCanceledMsg(msg);
				break;
			case 1004:
				activity.httpRequestLoadingMsg(msg);
				break;
			default:
				activity.defaultExceptHttpMsg(msg);
				break;
		}
	}

	/**
	 * 网络请求开始执行的地方
	 */
	public void httpRequestStartMsg(Message msg) {
		// The dialog can't be cancelled by the user. Only a later state message closes it, so a
		// dialog still showing from an earlier start is closed before it is replaced.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(R.string.global_dialog_title);
		mProgressDialog.setMessage(mNoticeStr);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void defaultExceptHttpMsg(Message msg) {
		ToastUtils.showToastResId(this, R.string.http_start);
	}

	/**
	 * Casts msg.obj to String, so messages routed to the fail, network-fail and cancel hooks must
	 * carry a String or null. It also closes the progress dialog as a side effect.
	 */
	public String handleMsg(Message msg) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		return (String) msg.obj;
	}

	/**
	 * Only closes the progress dialog and shows nothing else.
	 */
	public void httpRequestLoadingMsg(Message msg) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void httpRequestFailMsg(Message msg) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// The dialog is already nulled here, so the dismiss step inside handleMsg does nothing.
		// The toast joins the fail prefix with the message text.
		ToastUtils.showToastText(this,getString(R.string.http_fail )+handleMsg(msg));
	}

	public void httpRequestNetFailMsg(Message msg) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		ToastUtils.showToastText(this, getString(R.string.net_fail )+handleMsg(msg));
	}

	public void httpRequestJsonFailMsg(Message msg) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		ToastUtils.showToastResId(this,R.string.json_fail);
	}

	/**
	 * Unlike the other result hooks it has no dismiss block of its own; handleMsg closes the
	 * dialog.
	 */
	public void httpCanceledMsg(Message msg) {
		ToastUtils.showToastText(this, getString(R.string.net_fail )+handleMsg(msg));
	}
}
