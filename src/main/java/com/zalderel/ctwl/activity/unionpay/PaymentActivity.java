/*
 * Main menu screen for order sign-in, returns and quick sign-in. Each tile opens the scanner with
 * its own request code, and a long press opens a dialog for typing the order number instead. Scan
 * results come back through onActivityResult into showNextStep, which starts a PaymentHelper
 * query. Replies arrive through the BaseActivity handler callbacks and lead on to SignInActivity
 * or ReturnGoodsActivity. mOrderNo and isScan are set before each query and read again when its
 * reply arrives, so a second query started before the first reply overwrites them.
 */
package com.zalderel.ctwl.activity.unionpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.activity.ManualOrderActivity;
import com.zalderel.ctwl.activity.QuickSignInActivity;
import com.zalderel.ctwl.activity.ReturnGoodsActivity;
import com.zalderel.ctwl.activity.SignInActivity;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.dialog.EposLoginDialog;
import com.zalderel.ctwl.dialog.PaymentHelper;
import com.zalderel.ctwl.model.CompanysModel;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.ActionCallback;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.InputDialog2;
import com.zalderel.ctwl.util.LoadingDialog;
import com.zalderel.ctwl.util.PrefManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("InflateParams")
public class PaymentActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	@ViewInject(R.id.tb_change_company)
	private TextView mTv_Company; // 切换商户

	@ViewInject(R.id.tb_check_signin)
	private TextView mTv_Check; // 查询签收

	@ViewInject(R.id.tb_manual)
	private TextView mTv_manual;

	@ViewInject(R.id.tb_return_goods)
	private TextView mTv_Return; // 退货

	@ViewInject(R.id.tb_signin)
	private TextView mTv_Signin; // 前台签收

	@ViewInject(R.id.tb_scan_pay)
	private TextView mTv_scanPay;

	@ViewInject(R.id.tb_scan_return)
	private TextView mTv_scanReturn;

	@ViewInject(R.id.ys_base_title)
	private TextView mTv_title; // 标题

	/**
	 * Kept so the reply handlers can close the typed-entry dialog once their query has succeeded.
	 */
	private InputDialog2 mInputDialog;

	/**
	 * Created only by changeShop when there are several companies; otherwise it stays null, which
	 * is why every dismissal checks for null.
	 */
	private LoadingDialog mProgress;

	/**
	 * Inflated again on each long press by initDialog; mEditText is the label field inside it.
	 */
	private View mDialogView; // 操作选项框
	private EditText mEditText;

	private PrefManager preferencesUtils;
	private String shopName;
	/**
	 * Order number of the query in flight; handleQueryOrder and handleReturnQuery pass it on as
	 * "result".
	 */
	private String mOrderNo;

	/**
	 * True when the flow began from the scan-pay or scan-return tiles (request codes 1310/1370);
	 * passed on to the next screen.
	 */
	private boolean isScan = false;
	private boolean isLongClick = false;

	/**
	 * Called from EposLoginDialog.prepareSwitch. With one company it only shows a notice; with
	 * several it shows a loading dialog that classifiedDisposal closes later; with none or a null
	 * list it shows an error.
	 */
	private void changeShop() {
		List<CompanysModel> companys = BaseApplication.getCompanys();
		if (companys != null && companys.size() > 0) {
			if (companys.size() == 1) {
				if (mProgress != null)
					mProgress.dismissProgress();
				new DialogHelper().showCallbackDialog(this, R.string.ys_only_one);
			} else {
				mProgress = new LoadingDialog(this, getString(R.string.ys_logining));
			}
		} else
			new DialogHelper().showMessage(this, "无可登陆商户,请联系技术人员");
	}

	/**
	 * 单笔订单签收，获取订单详情
	 */
	private void getOrderDes() {
		new PaymentHelper(this).queryOrder(mBaseHandler, mOrderNo);
	}

	/**
	 * 退货订单查询,获取退货订单信息
	 */
	private void getReturnGoodsDes() {
		new PaymentHelper(this).returnQuery(mOrderNo, mBaseHandler);
	}

	/**
	 * 订单查询
	 *
	 * @param reply
	 */
	private void handleQueryOrder(String reply) {
		try {
			JSONObject data = new JSONObject(reply);
			// 仅状态为9的订单进入签收
			if (data.getString("status").equals("9")) {
				if (mInputDialog != null)
					mInputDialog.dismissDialog();

				Bundle bundle = new Bundle();
				bundle.putString("result", mOrderNo);
				bundle.putString("data", reply);
				bundle.putBoolean("isScan", isScan);
				SignInActivity.launch(bundle, this);
			} else {
				new DialogHelper().showCallbackDialog(this, R.string.ys_pay_status);
			}
		} catch (JSONException e) {
			new DialogHelper().showCallbackDialog(this, R.string.ys_status_fail);
		}
	}

	/**
	 * 退货默认消息处理
	 *
	 * @param data
	 */
	private void handleReturnQuery(Bundle data) {
		if (mInputDialog != null)
			mInputDialog.dismissDialog();

		data.putString("result", mOrderNo);
		data.putBoolean("isScan", isScan);
		ReturnGoodsActivity.launch(data, this);
	}

	/**
	 * 初始化Dialog
	 */
	private void initDialog() {
		mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ys, null);
		mEditText = (EditText) mDialogView.findViewById(R.id.et_type);
	}

	/**
	 * Sign-in, check, return, scan-pay and scan-return get both click and long-click listeners.
	 * Manual, change-company and quick sign-in get only clicks, which matches the ids handled in
	 * onLongClick.
	 */
	private void initView() {
		mTv_title.setText(shopName);
		mTv_Signin.setOnClickListener(this);
		mTv_Signin.setOnLongClickListener(this);
		mTv_Check.setOnClickListener(this);
		mTv_Check.setOnLongClickListener(this);
		mTv_Return.setOnClickListener(this);
		mTv_Return.setOnLongClickListener(this);
		mTv_Company.setOnClickListener(this);
		mTv_manual.setOnClickListener(this);
		mTv_scanPay.setOnClickListener(this);
		mTv_scanPay.setOnLongClickListener(this);
		mTv_scanReturn.setOnClickListener(this);
		mTv_scanReturn.setOnLongClickListener(this);
		findViewById(R.id.tb_quick_signin).setOnClickListener(this);
	}

	/**
	 * 查询前台签收授权
	 *
	 * @param reply
	 */
	private void isAuthorization(JSONObject reply) {
		try {
			JSONObject result = (JSONObject) reply.get("data");
			if (result.getString("QuickSignAuth").equals("Y")) { // 有权限
				// 客服电话，快速签收返回时提示
				new BaseApplication().setServiceTel(result.getString("Service_Tel"));
				if (isLongClick) {
					mEditText.setText(R.string.ys_quick_sign_in);
					showLongClickDialog(R.id.tb_signin);
					isLongClick = false;
				} else
					DeviceUtil.getInstance().openScanner(this, 132);
			} else {
				String phoneNum = result.getString("Service_Tel");
				new BaseApplication().setServiceTel(phoneNum);
				showAuthDialog(phoneNum);
			}
		} catch (JSONException e) {
			new DialogHelper().showCallbackDialog(this, R.string.ys_auth_exception);
		}
	}

	/**
	 * 启动Activity
	 *
	 * @param activity
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, PaymentActivity.class));
	}

	/**
	 * 扫描签收，查询订单并签收
	 *
	 * @param barcode
	 */
	private void queryAndSign(String barcode) {
		new PaymentHelper(this).queryOrderInfo(barcode);
	}

	/**
	 * 显示授权Dialog
	 *
	 * @param phone
	 */
	private void showAuthDialog(final String phone) {
		DialogHelper helper = new DialogHelper();
		helper.setCallback(new ActionCallback() {
			@Override
			public void onConfirm() {
				DeviceUtil.getInstance().dial(PaymentActivity.this, phone);
			}

			@Override
			public void onCancel() {

			}
		});

		helper.showPayRetryDialog(this, R.string.ys_phone, R.string.global_cancel) //
				.setMessage(getString(R.string.ys_get_auth) + phone).show();
	}

	/**
	 * The dialog is bound to the mDialogView present when it is built, so initDialog must run
	 * first. Each id maps to the same action as its scanner request code in showNextStep; an
	 * unknown id does nothing.
	 */
	private void showLongClickDialog(final int viewId) {
		// Sign-in and return entries leave the dialog open; handleQueryOrder or handleReturnQuery
		// closes it once the query succeeds. Query-and-sign closes it at once.
		mInputDialog = new InputDialog2(this, mDialogView, R.id.et_query_num) {
			@Override
			public void onTextConfirmed(String orderNo) {
				switch (viewId) {
				case R.id.tb_signin:
					mOrderNo = orderNo;
					isScan = false;
					getOrderDes();
					break;
				case R.id.tb_return_goods:
					mOrderNo = orderNo;
					isScan = false;
					getReturnGoodsDes();
					break;
				case R.id.tb_check_signin:
					mInputDialog.dismissDialog();
					queryAndSign(orderNo);
					break;
				case R.id.tb_scan_pay:
					mOrderNo = orderNo;
					isScan = true;
					getOrderDes();
					break;
				case R.id.tb_scan_return:
					mOrderNo = orderNo;
					isScan = true;
					getReturnGoodsDes();
					break;
				}
			}
		};
	}

	/**
	 * Codes 131/1310 lead to sign-in and 137/1370 to return; the trailing-0 codes set isScan. 133
	 * queries and signs directly, 132 opens quick sign-in, and other codes are ignored. data must
	 * carry extras, which holds for RESULT_OK.
	 */
	private void showNextStep(int requestCode, Intent data) {
		// Every case reads "result" from these extras; case 132 instead forwards the whole bundle
		// unchanged.
		Bundle extras = data.getExtras();
		switch (requestCode) {
		case 131: // 前台签收请求码
			mOrderNo = extras.getString("result");
			isScan = false;
			getOrderDes();
			break;
		case 137:// 退货扫描结果的请求码
			mOrderNo = extras.getString("result");
			isScan = false;
			getReturnGoodsDes();
			break;
		case 133: // 查询签收请求码
			// The scanned code goes straight to queryAndSign and is not stored in mOrderNo.
			queryAndSign(data.getExtras().getString("result"));
			break;
		case 1310:
			mOrderNo = extras.getString("result");
			isScan = true;
			getOrderDes();
			break;
		case 1370:
			mOrderNo = extras.getString("result");
			isScan = true;
			getReturnGoodsDes();
			break;
		case 132: // 快速签收请求码
			QuickSignInActivity.launch(extras, this);
			break;
		}
	}

	@Override
	public void classifiedDisposal(BaseActivity instance, Message msg) {
		super.classifiedDisposal(instance, msg);
		switch (msg.what) {
		case 14:
			mTv_title.setText(preferencesUtils.getCompanyName());
			break;
		case 100:
			shopName = preferencesUtils.getCompanyName();
			mTv_title.setText(shopName);
			if (mProgress != null)
				mBaseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mProgress.dismissProgress();
					}
				}, 3000);
			break;
		case 101:
			if (mProgress != null)
				mProgress.dismissProgress();
			break;
		}
	}

	@Override
	public void clickBack(View clickView) {
		finish();
	}

	@Override
	public void defaultExceptHttpMsg(Message msg) {
		switch (msg.what) {
		case 130:
			String message = (String) msg.obj;
			mTv_title.setText(preferencesUtils.getCompanyName());
			handleQueryOrder(message);
			break;
		case 137:
			mTv_title.setText(preferencesUtils.getCompanyName());
			handleReturnQuery(msg.getData());
			break;
		default:
			break;
		}
	}

	@Override
	public void httpRequestFailMsg(Message msg) {
		// Network and HTTP failures both show whatever text super.handleMsg builds from the
		// message.
		new DialogHelper().showMessageDialog(this, 0, super.handleMsg(msg));
	}

	@Override
	public void httpRequestNetFailMsg(Message msg) {
		new DialogHelper().showMessageDialog(this, 0, super.handleMsg(msg));
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
		// Only arg1 132 is handled; its obj must be a JSONObject, or the cast throws.
		switch (msg.arg1) {
		case 132:
			isAuthorization((JSONObject) msg.obj);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK intent must carry extras, or showNextStep fails. Result code 123 shows the
		// scan timeout dialog, and any other code, such as a cancel, is ignored here.
		if (resultCode == Activity.RESULT_OK)
			showNextStep(requestCode, data);

		// 扫描超时
		if (resultCode == 123)
			new DialogHelper().showCallbackDialog(this, R.string.scan_time_out);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_signin: // 前台签收
			DeviceUtil.getInstance().openScanner(this, 131);
			break;
		case R.id.tb_return_goods: // 退货
			DeviceUtil.getInstance().openScanner(this, 137);
			break;
		case R.id.tb_check_signin: // 查询并签收
			DeviceUtil.getInstance().openScanner(this, 133);
			break;
		case R.id.tb_manual:
			// The manual order screen opens only when DeviceUtil reports a network connection.
			if (DeviceUtil.getInstance().checkNetwork(this))
				ManualOrderActivity.launch(this);
			break;
		case R.id.tb_change_company:
			// The anonymous dialog calls changeShop through prepareSwitch and replies through
			// mBaseHandler, which leads to messages 100/101 in classifiedDisposal.
			new EposLoginDialog(this, true, mBaseHandler) {
				@Override
				public void prepareSwitch() {
					changeShop();
				}
			};
			break;
		case R.id.tb_scan_pay:
			DeviceUtil.getInstance().openScanner(this, 1310);
			break;
		case R.id.tb_scan_return:
			DeviceUtil.getInstance().openScanner(this, 1370);
			break;
		case R.id.tb_quick_signin: // 快速签收，先查询授权
			// Quick sign-in checks authorization first; the scanner opens only after
			// isAuthorization accepts the reply.
			sendHttpRequestMsg();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);

		// Injection must come before initView, because the @ViewInject fields stay null until
		// then.
		x.view().inject(this);
		preferencesUtils = PrefManager.getInstance(this);
		shopName = preferencesUtils.getCompanyName();
		initView();
	}

	@Override
	public boolean onLongClick(View v) {
		initDialog();
		switch (v.getId()) {
		case R.id.tb_signin: // 签收
			mEditText.setText(R.string.ys_sign_in);
			showLongClickDialog(R.id.tb_signin);
			break;
		case R.id.tb_return_goods: // 退货
			mEditText.setText(R.string.ys_return_goods);
			showLongClickDialog(R.id.tb_return_goods);
			break;
		case R.id.tb_check_signin:
			mEditText.setText(R.string.ys_check_sign_in);
			showLongClickDialog(R.id.tb_check_signin);
			break;
		case R.id.tb_scan_pay:
			mEditText.setText(R.string.ys_scan_pay);
			showLongClickDialog(R.id.tb_scan_pay);
			break;
		case R.id.tb_scan_return:
			mEditText.setText(R.string.ys_scan_return);
			showLongClickDialog(R.id.tb_scan_return);
			break;
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		shopName = preferencesUtils.getCompanyName();
		mTv_title.setText(shopName);
	}

	@Override
	public void sendHttpRequestMsg() {
		// Sets the inherited mNoticeStr text, then requests quick sign-in authorization with
		// mBaseHandler as the reply target.
		mNoticeStr = getString(R.string.ys_query_auth);
		ServerApi serverApi = new ServerApi();
		serverApi.requestQuickSignAuth(this, mBaseHandler);
	}

	/**
	 * Public so other code can close the loading dialog; it does nothing when changeShop never
	 * created one.
	 */
	public void setProgressDismiss() {
		if (mProgress != null)
			mProgress.dismissProgress();
	}
}
