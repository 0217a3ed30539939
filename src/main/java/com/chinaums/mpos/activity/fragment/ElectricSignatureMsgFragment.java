/*
 * Shows the receipt step after a card payment and reports its outcome to the merchant app. The
 * three choices are sending the receipt to a phone or email, not sending it, or printing a paper
 * slip. onActivityCreated reads the TransactionInfo argument, sets up the buttons, and then either
 * starts printing or replays the preferred choice held in saleSlipFavorite. Sending goes through
 * sendSignRequest, or through sendElectricSignInBackground and sendEleSignInfo when slip lines
 * already exist. Printing runs queryOrderAndPrint, startSignPrintAsync, connectSwipeDevice,
 * onDeviceConnected and then onReturnPrintInfoResult. The paths share the printStatus,
 * signatureStatus and operationType fields, and each finishing path calls returnResultToMerchant,
 * which derives ums_response from those fields.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.Base64Util;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.DeviceInfo;
import com.chinaums.mpos.DialogHelper;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.SignImageUtil;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.FieldValidator;
import com.chinaums.mpos.EmailCharFilter;
import com.chinaums.mpos.MaxLengthRule;
import com.chinaums.mpos.NonBlankRule;
import com.chinaums.mpos.EmailOrPhoneValidator;
import com.chinaums.mpos.PhoneNumberValidator;
import com.chinaums.mpos.DeviceInfoUtil;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.SessionHelper;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 电子签购单信息Fragment
 * 处理电子签购单的发送、暂不发送与打印
 */
public class ElectricSignatureMsgFragment extends BaseFragment implements View.OnClickListener, UMSSwipeICCDelegate {

	/**
	 * Working copy of the slip lines to print. It starts as transactionInfo's list and is replaced
	 * by the inquiry result, by signature placeholder substitution and by IC remark insertion;
	 * each rebuild assigns a new list rather than editing the old one.
	 */
	public List<String> paperSalesSlipDetails = new ArrayList<String>();
	private TransactionInfo transactionInfo;
	private Button sendButton; // 发送电子签名
	private Button unsendButton; // 暂不发送
	private Button printButton; // 打印电子签购单
	private LinearLayout signMsgContainer;//签购单短信等待输入区域
	private EditText signMsgInput;//签购单信息
	private Button okButton; // 确定按钮
	private TextView leftLine; // 左侧分屏线
	private TextView rightLine; // 右侧分屏线
	
	/**
	 * Becomes true only in sendSignRequest's success callback; after that, later sendSignRequest
	 * calls leave signData unset on the request.
	 */
	private boolean signUploaded = false; // 签名是否已经成功上送
	/**
	 * Reset to "unPrint" by the send and unsend buttons and set by onReturnPrintInfoResult; the
	 * upload callbacks read it to tell whether the printer has already reported.
	 */
	private String printStatus = "unPrint"; // 打印状态：success. fail. unPrint
	private String printErrorMsg = "";

	/**
	 * Stays "unUpload" until an upload callback runs; onReturnPrintInfoResult waits for a
	 * background upload while it still has this value.
	 */
	private String signatureStatus = "unUpload"; // 上送签名状态:success. fail. timeout. unUpload
	private String signatureMsg = "";

	/**
	 * Set by onDeviceDisconnected and cleared by onDeviceConnected; the delayed print-failure
	 * handler does nothing while it is true.
	 */
	private boolean deviceDisconnected = false;

	/**
	 * Debounce flag for onClick: cleared by a click and restored 1500 ms later on a Timer thread,
	 * or at once by showSetupDialog's cancel action.
	 */
	private boolean clickEnabled = true; // 防止重复点击
	/**
	 * Fetched once when the fragment is constructed; connectSwipeDevice treats a driverId below
	 * zero as no machine type selected.
	 */
	private DriverInfo posDriverInfo = DriverManager.getDriverInfo();

	/**
	 * Bound to the looper of the thread that constructs the fragment; used only to delay the
	 * print-failure handling.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * 操作类型，即点击了什么按钮
	 */
	public enum OperationType {
		/**
		 * Each value is the string stored in saleSlipFavorite and in
		 * UploadEleSignInfo.operationType.
		 */
		PRINT("paperType"), SEND("electricType"), UNSEND("unsend"), DEFAULT("defaultType");

		private final String value;

		OperationType(String str) {
			this.value = str;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Compares case-insensitively against PRINT and SEND only, so "unsend", null or any other
		 * text yields DEFAULT; for example "ElectricType" gives SEND.
		 */
		public static OperationType parseOperationType(String str) {
			if (PRINT.getValue().equalsIgnoreCase(str)) {
				return PRINT;
			} else if (SEND.getValue().equalsIgnoreCase(str)) {
				return SEND;
			} else
				return DEFAULT;

		}

	}

	/**
	 * Overwritten by sendSignRequest and sendElectricSignInBackground before their request goes
	 * out, and read by buildResponseParam when the result is built; several methods take a
	 * parameter with the same name, which shadows this field.
	 */
	private OperationType operationType = OperationType.UNSEND;
	
	// 手机号
	FieldValidator<String> phoneValidator = new FieldValidator<String>("consumerPhone").addRule(
			new PhoneNumberValidator())// 手机号验证
			.addRule(new NonBlankRule());
	// 邮箱
	FieldValidator<String> emailValidator = new FieldValidator<String>("consumerEmail").addRule(
			new EmailCharFilter())
			.addRule(new MaxLengthRule(128))// 长度不超过128
			.addRule(new NonBlankRule());
	// 手机邮箱
	FieldValidator<String> phoneOrEmailValidator//
			= new FieldValidator<String>("consumerPhoneAndEmail")// 手机号或邮箱
					.addRule(new NonBlankRule())// 验证是否为空
					.addRule(new EmailOrPhoneValidator());// 是否是Email或手机
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View toRet = inflater.inflate(R.layout.umsmpospi_fragment_electric_sign_msg, container, false);
		MySlf4jLog.debug(LOG, "##"+"签购单打印->进入签购单页面");
		return toRet;
	}

	/**
	 * Caches the views; bindTransactionInfo, onActivityCreated and the click handlers all
	 * dereference these fields, so this must run before them.
	 */
	@Override
	public void initView(View rootView) {
		unsendButton = (Button) rootView.findViewById(R.id.btn_sign_unsend);
		sendButton = (Button) rootView.findViewById(R.id.btn_sign_send);
		printButton = (Button) rootView.findViewById(R.id.btn_sign_print);
		leftLine = (TextView) rootView.findViewById(R.id.line_left);
		rightLine = (TextView) rootView.findViewById(R.id.line_right);
		signMsgContainer = (LinearLayout) rootView.findViewById(R.id.dzqgd_rl_msg);
		signMsgInput = (EditText) rootView.findViewById(R.id.dzqgd_msg);
		okButton = (Button) rootView.findViewById(R.id.dzqgd_btn_ok);
	}

	@Override
	public String getDefaultTitle() {
		// transactionInfo is only assigned in onActivityCreated, so a title requested earlier
		// falls back to an empty string.
		return transactionInfo != null ? transactionInfo.title : "";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Each time the page becomes visible again, the header back action is disabled again,
		// matching onResume.
		if (!hidden) {
			enableHeadBackFromPage(false, getPageName());
		}
	}

	/**
	 * Fills the phone/email box from the transaction, preferring the email over the mobile number
	 * when both are present. If neither is set, the OK button is disabled, which overrides the
	 * enable done just before this call in onActivityCreated.
	 */
	public void bindTransactionInfo(TransactionInfo info) {

		// 版本号大于阈值时修改按钮文字
		if (DeviceInfoUtil.getVersionCode() > DeviceInfoUtil.getVersionThreshold()) {
			unsendButton.setText(R.string.umsmpospi_electric_voucher_unnecessary_phone);
			sendButton.setText(R.string.umsmpospi_electric_voucher_necessary_phone);
			printButton.setText(R.string.umsmpospi_electric_voucher_print_phone);
		}
		//输入框显示电话或者邮箱
		if (!BundleFormatter.isNotEmpty(info.signEmailNo) && !BundleFormatter.isNotEmpty(info.signMobileNo)) {
			okButton.setEnabled(false);
		} else if (BundleFormatter.isNotEmpty(info.signEmailNo)) {
			signMsgInput.setText(info.signEmailNo);
			okButton.setEnabled(true);

		} else if (BundleFormatter.isNotEmpty(info.signMobileNo)) {
			signMsgInput.setText(info.signMobileNo);
			okButton.setEnabled(true);
		}

	}

	/**
	 * 加载签名图片
	 * 
	 * @return 签名Bitmap,若没有签名则返回null
	 */
	private Bitmap getSignBitmap() {
		
		// Returns whatever the sign file manager loads for the transaction's sign file, which may
		// be null.
		return SignFileManager.getInstance().loadSignBitmap(transactionInfo.signFile);

	}

	/**
	 * 通过备注id获取备注
	 * 
	 * @param allItems 所有的项
	 * @param remarkID 备注ID
	 * @return SignRemarkInfo 取到的备注
	 */
	private SignRemarkInfo findRemarkById(List<SignRemarkInfo> allItems, String remarkID) {
		SignRemarkInfo tmpRemark = new SignRemarkInfo();
		tmpRemark.id = remarkID;
		if (allItems.contains(tmpRemark)) {
			for (SignRemarkInfo info : allItems) {
				if (info.equals(tmpRemark))
					return info;
			}
		}
		return null;
	}

	/**
	 * 返回UMS的标准数据类型
	 * 形成ums_response 返回给商户的参数
	 * @return ums_response 标准的响应参数返回
	 */
	private String buildUmsResponse(String uploadStatus) {
		if ("fail".equals(printStatus) || (!"success".equals(signatureStatus) && "unPrint".equals(printStatus))) {
			if (transactionInfo.transactionType == 3) {
				return buildResponseParam(uploadStatus, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg());
			}
		}

		return buildResponseParam(uploadStatus, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg());
	}

	/**
	 * The sub code is chosen from printStatus, signatureStatus, uploadStatus and operationType.
	 * The branches are tested in order and the first match wins, so reordering them changes the
	 * codes returned.
	 */
	private String buildResponseParam(String uploadStatus, String mainCode, String mainMsg) {

		ResponseParam params = new ResponseParam();
		// The platform sub code is always APP; only the sub code and the inclusion of payResponse
		// vary between branches.
		params.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

		// 打印失败
		if (!"success".equals(printStatus) && !"unPrint".equals(printStatus)
				&& transactionInfo.transactionType == 3) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params, null,
					mainCode, mainMsg, Const.SUB.FAIL_RESUPPLY_F_N_N.getCode(), Const.SUB.FAIL_RESUPPLY_F_N_N.getMsg());
		}
		// 上送失败
		if (!"success".equals(signatureStatus) && Const.MAIN.BUSNESS_ERROR.getCode().equals(mainCode)
				&& transactionInfo.transactionType == 3) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.FAIL_RESUPPLY_N_N_F.getCode(),
					Const.SUB.FAIL_RESUPPLY_N_N_F.getMsg());
		}

		// 不上送签名
		if ("nrupload".equals(uploadStatus) && "success".equals(printStatus)) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_S_N_N.getCode(),
					Const.SUB.SUCCESS_S_N_N.getMsg());
		}
		if ("nrupload".equals(uploadStatus) && "fail".equals(printStatus)) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_F_N_N.getCode(),
					Const.SUB.SUCCESS_F_N_N.getMsg());
		}
		// Example: "nrupload", "unPrint", signatureStatus "success" and operationType SEND select
		// SUCCESS_U_N_S.
		if ("nrupload".equals(uploadStatus) && "unPrint".equals(printStatus) && "success".equals(signatureStatus)
				&& operationType == OperationType.SEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_N_S.getCode(),
					Const.SUB.SUCCESS_U_N_S.getMsg());
		}
		if ("nrupload".equals(uploadStatus) && "unPrint".equals(printStatus)
				&& ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))
				&& operationType == OperationType.SEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_N_F.getCode(),
					Const.SUB.SUCCESS_U_N_F.getMsg());
		}

		if ("nrupload".equals(uploadStatus) && "unPrint".equals(printStatus) && operationType == OperationType.UNSEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_N_U.getCode(),
					Const.SUB.SUCCESS_U_N_U.getMsg());
		}

		// 打印成功，上送成功
		if ("success".equals(printStatus) && "success".equals(signatureStatus)) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_S_S_N.getCode(),
					Const.SUB.SUCCESS_S_S_N.getMsg());
		}
		// 打印成功，上送失败
		if ("success".equals(printStatus) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_S_F_N.getCode(),
					Const.SUB.SUCCESS_S_F_N.getMsg());

		}

		if ("fail".equals(printStatus) && "success".equals(signatureStatus)) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_F_S_N.getCode(),
					Const.SUB.SUCCESS_F_S_N.getMsg());
		}
		if ("fail".equals(printStatus) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_F_F_N.getCode(),
					Const.SUB.SUCCESS_F_F_N.getMsg());

		}

		if ("unPrint".equals(printStatus) && "success".equals(signatureStatus) && operationType == OperationType.SEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_S_S.getCode(),
					Const.SUB.SUCCESS_U_S_S.getMsg());
		}
		if ("unPrint".equals(printStatus) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))
				&& operationType == OperationType.SEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_F_F.getCode(),
					Const.SUB.SUCCESS_U_F_F.getMsg());
		}
		// Not sending yields SUCCESS_U_N_U whether the background upload succeeded, failed or
		// timed out.
		if ("unPrint".equals(printStatus) && "success".equals(signatureStatus) && operationType == OperationType.UNSEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_N_U.getCode(),
					Const.SUB.SUCCESS_U_N_U.getMsg());
		}

		if ("unPrint".equals(printStatus) && ("fail".equals(signatureStatus) || "timeout".equals(signatureStatus))
				&& operationType == OperationType.UNSEND) {
			return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
					transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_U_N_U.getCode(),
					Const.SUB.SUCCESS_U_N_U.getMsg());
		}

		// Reached by combinations not listed above, for example printStatus "unPrint",
		// signatureStatus "unUpload" and operationType PRINT.
		return ResponseBuilder.build(Const.Transaction.parseTransaction(transactionInfo.transactionType), params,
				transactionInfo.payResponse, mainCode, mainMsg, Const.SUB.SUCCESS_N_N_N.getCode(),
				Const.SUB.SUCCESS_N_N_N.getMsg());
	}
	
	/**
	 * 处理返回商户参数
	 */
	private void returnResultToMerchant(Bundle bundle,String resultInfo) {

		Bundle toRet = ResponseBuilder.build(bundle, transactionInfo.transactionType);

		String status = signatureStatus;
		if (transactionInfo.transactionType != 3) {
			
			// When payResponse is present, the transaction details are merged into the bundle
			// before resultInfo is added.
			toRet = ResponseBuilder.build(transactionInfo.payResponse != null ? ResponseBuilder.build(toRet, transactionInfo) : toRet,
					transactionInfo.transactionType, resultInfo);
			
			if (transactionInfo.transactionType != 16) {
				toRet.putString("signatureStatus", signatureStatus);
			}

			// 小额免签、纸质签名、不需要签名图以及类型7、8的交易不上送签名
			if (isSignatureFree() || isPaperSign() || !isSignPicRequired()
					|| transactionInfo.transactionType == 8 || transactionInfo.transactionType == 7) {
				toRet.putString("signatureStatus", "nrupload");
				status = "nrupload";
			}

			if (transactionInfo.transactionType != 16) {
				toRet.putString("printStatus", printStatus);
			}
		} else {
			toRet.putString("printStatus", printStatus);
			// For type 3, the upload status is reported only if the merchant is not a paper-sign
			// merchant, no signed picture is recorded, and the transaction needs a signature.
			if (!isPaperSign() && !Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic)
					&& !Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign)) {
				toRet.putString("signatureStatus", signatureStatus);
			} else {
				toRet.putString("signatureStatus", "nrupload");
				status = "nrupload";
			}

			//返回商户参数
			toRet.putString("resultInfo", resultInfo);
		}
		
		// Device id and ums_response are added after all branches, so every return carries them,
		// and the finished bundle is handed on through returnPayResult.
		toRet.putString("deviceId", DeviceInfoUtil.getDeviceId());// 设备号
		toRet.putString("ums_response", buildUmsResponse(status));
		MySlf4jLog.debug(LOG, "##"+"签购单打印->已将结果返回至商户程序。");
		returnPayResult(toRet);

	}

	/**
	 * 限制输入内容（去空格后）不超过128个字符
	 */
	private void addEmailLengthWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				// 去空格
				String strTemp = editable.toString();
				strTemp = strTemp.replace(" ", "");
				int len = strTemp.length();
				// Example: 129 non-space characters drops the last character and re-sets the text
				// with the cursor at the end. setText fires this watcher again with the shorter
				// text, which then enables OK.
				if (len > 128) {
					editable.delete(editable.length() - 1, editable.length());
					int tempSelection = editable.length();
					editText.setText(editable);
					editText.setSelection(tempSelection);
					showHintFromPage(MyApplication.getResString(R.string.umsmpospi_email_valid),getPageName());

				} else if (editable.length() > 4 && editable.length() <= 128) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}

			}
		});
	}

	// 操作类型操作函数
	private void performOperation(OperationType operationType) {
		switch (operationType) {
		case SEND:
			sendButton.performClick();

			String phoneEmail = signMsgInput.getText().toString();
			if (phoneOrEmailValidator.validate(phoneEmail)) {
				if (hasSalesSlipDetails()) {
					sendElectricSignInBackground(OperationType.SEND);
				} else {
					sendSignRequest(OperationType.SEND);
				}
			}
			break;
		case UNSEND:
			unsendButton.performClick();
			break;
		case PRINT:
			printButton.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 上送电子签名，并按操作类型处理打印及返回结果
	 */
	private void sendEleSignInfo(final UploadEleSignInfo info, final OperationType operationType) {
		SendReceiptSignAction.Request req = new SendReceiptSignAction.Request();
		if (info.hasSignPic) {
			info.signData = Base64Util.encode(getSignPngBytesByPath(info.signFile));
		} else {
			info.signData = "";
			if (null == info.verifySignNumber) info.signAndRandomNumMD5Data = null;
			else
				info.signAndRandomNumMD5Data = MD5Tool.encode(MD5Tool.encode(info.signData) + info.verifySignNumber);

		}
		req.signAndRandomNumMD5Data = info.signAndRandomNumMD5Data;
		req.orderId = info.orderId;
		req.signData = info.signData;
		req.salesSlip = info.salesSlip;
		req.remarks = info.remarks;
		req.needSendSms = info.needSendSms;
		req.notUpdateSignState = info.notUpdateSignState;

		// Both validators may accept the same input, in which case phone and email are both
		// filled; if neither accepts it, nothing is sent, requestCount is not incremented and no
		// result is returned.
		if (operationType == OperationType.SEND) {
			if (!phoneValidator.validate(info.phoneNumber) && !emailValidator.validate(info.phoneNumber)) {
				showHintFromPage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid),getPageName());
				return;
			}
			if (phoneValidator.validate(info.phoneNumber)) {
				MySlf4jLog.error(LOG, info.phoneNumber);
				req.phoneNumber = info.phoneNumber;
			}
			if (emailValidator.validate(info.phoneNumber)) {
				MySlf4jLog.error(LOG, info.phoneNumber);
				req.email = info.phoneNumber;
			}
		}

		// Counted per attempt on the info object, which is then broadcast with that count on
		// failure or timeout.
		info.requestCount++;

		boolean showLoading;
		boolean showProgress = true;
		// PRINT runs without the loading dialog because the printer step shows its own; other
		// operations show loading and no progress.
		if (operationType == OperationType.PRINT) {
			showLoading = false;
		} else {
			showLoading = true;
			showProgress = false;
		}
		final long st = System.currentTimeMillis();
		NetManager.sendRequest(getActivity(), req, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, showLoading, showProgress, new NetCallback() {
			@Override
			public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
				MySlf4jLog.debug(LOG, "电子签名发送Fragment->发送电子签名到服务器：失败。 " + "errorCode=" + errorCode + " errorMsg=" + errorMsg + BundleFormatter.formatElapsed(st));
				// On failure, the upload info is broadcast under ELE_SIGN_ACTION for whichever
				// receiver handles it.
				Intent toSend = new Intent("ELE_SIGN_ACTION");
				toSend.putExtra("UploadEleSignInfo", info);
				getActivity().sendBroadcast(toSend);

				if (operationType != OperationType.PRINT || !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
				}
				signatureStatus = "fail";
				signatureMsg = errorMsg;
				// For PRINT, the result is returned here only if the printer has already reported;
				// while printStatus is still "unPrint", onReturnPrintInfoResult returns later
				// using signatureStatus and signatureMsg.
				if (operationType == OperationType.PRINT && !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
					if ("success".equals(printStatus)) {
						// Print succeeded, so the state update runs with the upload error text;
						// after a print failure the print error text is returned instead.
						updateSignStateAndReturn(errorMsg);
					} else {
						returnResultToMerchant(new Bundle(),printErrorMsg);
					}
				} else if (OperationType.UNSEND.equals(operationType) || OperationType.SEND.equals(operationType)) {
					returnResultToMerchant(new Bundle(),errorMsg);
				}
			}

			@Override
			public void onSuccess(Context context, BaseResponse response) {
				MySlf4jLog.debug(LOG, "电子签名发送Fragment->发送电子签名到服务器：成功。" + BundleFormatter.formatElapsed(st));
				// After a successful upload, the local sign file is deleted from the sign
				// directory.
				String _signFile = info.signFile;
				if (_signFile != null) {
					File sf = new File(SignFileManager.getSignFileDir() + _signFile);
					if (sf.exists()) {
						sf.delete();
					}
				}
				if (operationType != OperationType.PRINT || !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
				}
				signatureStatus = "success";
				signatureMsg = "success";
				if (operationType == OperationType.PRINT && !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
					if ("success".equals(printStatus)) {
						// printStatus here is "success", which becomes the resultInfo on the
						// background state-update path.
						updateSignStateAndReturn(printStatus);
					} else {
						returnResultToMerchant(new Bundle(),printErrorMsg);
					}
				} else if (OperationType.UNSEND.equals(operationType) || OperationType.SEND.equals(operationType)) {
					returnResultToMerchant(new Bundle(),"success");
				}
			}

			@Override
			public void onTimeout(Context context) {
				// Timeout is handled like an error, except that the message comes from the timeout
				// string resource.
				MySlf4jLog.debug(LOG, "电子签名发送Fragment->发送电子签名到服务器：超时。" + BundleFormatter.formatElapsed(st));
				Intent toSend = new Intent("ELE_SIGN_ACTION");
				toSend.putExtra("UploadEleSignInfo", info);
				getActivity().sendBroadcast(toSend);

				if (operationType != OperationType.PRINT || !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
				}
				signatureStatus = "timeout";
				signatureMsg = MyApplication.getResString(R.string.umsmpospi_other_sign_timeout);
				if (operationType == OperationType.PRINT && !"unPrint".equals(printStatus)) {
					DialogHelper.dismissLoading();
					if ("success".equals(printStatus)) {
						updateSignStateAndReturn(MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
					} else {
						returnResultToMerchant(new Bundle(),printErrorMsg);
					}
				} else { // 代表在后台发送时回调结果，将后台发送签名的结果返回给商户
					if (OperationType.UNSEND.equals(operationType) || OperationType.SEND.equals(operationType)) {
						returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
					}
				}
			}

		});
	}

	
	/**
	 * Obtains slip lines and starts printing. If lines already exist, the inquiry is skipped:
	 * startSignPrintAsync returns true when it will connect by itself after building the signature
	 * image, and otherwise the device is connected here. Without lines, the order is queried
	 * first, asking for html when in pad mode and sending the session's IC remarks.
	 */
	private void queryOrderAndPrint(String orderId, final boolean showProgress) {
		if (hasSalesSlipDetails()) {
			if (!startSignPrintAsync()) {
				connectSwipeDevice();
			}
		} else {
			MySlf4jLog.debug(LOG, "##"+"签购单打印->查询签购单内容开始");
			final long st = System.currentTimeMillis();
			OrderInquiryAction.OrderInquiryRequest toSend = new OrderInquiryAction.OrderInquiryRequest();
			toSend.orderId = orderId;

			if (DeviceInfo.isPadMode(MyApplication.getAppContext(), true)) {
				toSend.signFormat = "html";
			}
			List<SignRemarkInfo> allRemarks = new ArrayList<SignRemarkInfo>();
			allRemarks.addAll(SessionHelper.getIcRemarks());

			toSend.remarks = allRemarks;

			requestServerFromPage(toSend, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class,
					showProgress, new NetCallback() {
						@Override
						public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
							MySlf4jLog.debug(LOG, "##\u7b7e\u8d2d\u5355\u6253\u5370->\u67e5\u8be2\u7b7e\u8d2d\u5355\u5185\u5bb9\u5f00\u59cb\uff1a\u5931\u8d25\u3002 errorCode=" + errorCode + " errorMsg=" + errorMsg
									+ BundleFormatter.formatElapsed(st));
							DialogHelper.dismissLoading();
							// For a paper-sign merchant, or an e-voucher type shown without the
							// e-voucher page, the user is offered a retry; otherwise printing
							// proceeds with whatever lines are already held.
							if (isPaperSign() || (!transactionInfo.isShowEVoucherPage && BundleFormatter.isEVoucherType(transactionInfo.transactionType))) {
								showEVoucherFailDialog();
							} else {
								connectSwipeDevice();
							}
						}

						@Override
						public void onSuccess(Context context, BaseResponse response) {
							MySlf4jLog.debug(LOG, "##"+"签购单打印->查询签购单内容开始：成功。" + BundleFormatter.formatElapsed(st));
							OrderInquiryAction.OrderInquiryResponse myres = (OrderInquiryAction.OrderInquiryResponse) response;
							// The response lines replace both the local list and transactionInfo's
							// list; this path connects directly, so placeholder filling and IC
							// remark insertion are not applied here.
							paperSalesSlipDetails = myres.paperSalesSlipDetails;
							transactionInfo.paperSalesSlipDetails = paperSalesSlipDetails;
							// Each line is logged in two halves, split at its midpoint.
							for (String paper : paperSalesSlipDetails) {
								AppLog.info(paperSalesSlipDetails.size() + " = paperSalesSlipDetails.size()");
								AppLog.info(paper.substring(0, paper.length() / 2));
								AppLog.info(paper.substring(paper.length() / 2));
							}
							DialogHelper.dismissLoading();
							connectSwipeDevice();
						}

						@Override
						public void onTimeout(Context context) {
							MySlf4jLog.debug(LOG, "##"+"签购单打印->查询签购单内容开始：超时。" + BundleFormatter.formatElapsed(st));
							DialogHelper.dismissLoading();
							if (isPaperSign() || (!transactionInfo.isShowEVoucherPage && BundleFormatter.isEVoucherType(transactionInfo.transactionType))) {
								showEVoucherFailDialog();
							} else {
								connectSwipeDevice();
							}
						}
					});
		}
	}

	/**
	 * 获取当前签名图片的PNG数据
	 *
	 * @return 签名图片的PNG数据,无签名时返回空签名图的数据
	 */
	private byte[] getCurrentSignPngBytes() {
		Bitmap sign = SignFileManager.getInstance().loadSignBitmap(transactionInfo.signFile);
		if (sign == null) {
			return getEmptySignPngBytes();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sign.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] signPng = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			// ignore
		}
		return signPng;
	}

	/**
	 * 从本地文件读取签名PNG数据(byte[])
	 *
	 * @return 签名图片的PNG数据,无文件时返回空签名图的数据
	 */
	private byte[] getSignPngBytesByPath(String path) {
		Bitmap sign = SignFileManager.getInstance().loadSignBitmap(path);
		if (sign == null) {
			return getEmptySignPngBytes();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sign.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] signPng = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			// ignore
		}
		return signPng;
	}

	/**
	 * Confirm opens printer settings. Cancel falls back to send mode when the send button is
	 * enabled and re-enables clicks straight away, because performClick has just consumed the
	 * debounce; otherwise it only clears the print selection.
	 */
	private void showSetupDialog(int resId) {
		showConfirmDialogFromPage(MyApplication.getResString(resId), MyApplication.getResString(R.string.umsmpospi_setup),
				MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
					@Override
					public void run() {
						DialogHelper.dismissLoading();
						openPrinterSettings();
					}
				}, new Runnable() {
					@Override
					public void run() {
						DialogHelper.dismissLoading();
						if (sendButton.isEnabled()) {
							sendButton.performClick();
							clickEnabled = true;
						} else {
							printButton.setSelected(false);
						}
					}
				},getPageName());
	}


	/**
	 * transactionInfo must be read before bindTransactionInfo or any status check runs, and the
	 * views from initView must already exist. A paper-sign merchant, or a reprint of a no-sign
	 * transaction whose preference is print, goes straight to printing. Otherwise, with a PAGE_TAG
	 * argument and a connected device, printing starts; without PAGE_TAG, the preferred operation
	 * is replayed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
		addEmailLengthWatcher(signMsgInput);
		paperSalesSlipDetails = transactionInfo.paperSalesSlipDetails;
		okButton.setOnClickListener(this);
		okButton.setEnabled(true);
		sendButton.setOnClickListener(this);
		unsendButton.setOnClickListener(this);
		printButton.setOnClickListener(this);
		bindTransactionInfo(transactionInfo);
		String pageTag = arguments.getString("PAGE_TAG");
	
		boolean deviceConnected = arguments.getBoolean("DEVICE_CONNECT_STATUS");
		AppLog.info("isPaperSign = "+isPaperSign()+"---saleSlipFavorite = "+OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
		// Example: isNeedSign equal to UNNEED_SIGN, saleSlipFavorite "PaperType" and isReprint
		// true take the print path, since the comparison ignores case.
		if (isPaperSign() || (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign)
				&& OperationType.PRINT.getValue().equalsIgnoreCase(transactionInfo.saleSlipFavorite) && transactionInfo.isReprint)) {
			updateButtonsForOperation(OperationType.PRINT);
			printButton.setSelected(true);
			// Prints from the lines already held when the e-voucher page was shown or for a
			// no-sign reprint; otherwise queries the order first with progress shown.
			if (transactionInfo.isShowEVoucherPage
					|| (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && transactionInfo.isReprint)) {
				if (hasSalesSlipDetails()) {
					if (!startSignPrintAsync()) {
						connectSwipeDevice();
					}
				} else {
					connectSwipeDevice();
				}
			} else {
				queryOrderAndPrint(transactionInfo.orderId, true);
			}
		} else {
			// With PAGE_TAG present but no connected device, only the buttons are set up and
			// nothing starts.
			if (StringUtils.isNotEmpty(pageTag)) {
				updateButtonsForOperation(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
				if (deviceConnected) {
					sendButton.setSelected(false);
					printButton.setSelected(true);
					signMsgContainer.setVisibility(View.INVISIBLE);
					okButton.setVisibility(View.INVISIBLE);
					updateLineVisibility();
					if (hasSalesSlipDetails()) {
						if (!startSignPrintAsync()) {
							connectSwipeDevice();
						}
					} else {
						connectSwipeDevice();
					}
				}
			} else {
				updateButtonsForOperation(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
				performOperation(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
			}
		}
	
	}

	@Override
	public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryCapacity) {
		// A null status is treated as LOW, so the user is still warned; only LOW shows the hint.
		if (batteryCapacity == null) {
			MySlf4jLog.debug(LOG, "ESMF batteryStatus=" + batteryCapacity);
			batteryCapacity = UMSSwipeBasic.BatteryStatus.LOW;
		}
		switch (batteryCapacity) {
		case LOW:
			showHintFromPage(MyApplication.getResString(R.string.umsmpospi_lessPower),getPageName());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The OK button must pass the phone/email check before anything else. It has no branch of
		// its own below, so it reaches the final else, which sends the receipt and logs its id.
		if (R.id.dzqgd_btn_ok == v.getId()) {
			if (!phoneOrEmailValidator.validate(signMsgInput.getText().toString().trim())) {
				showHintFromPage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid),getPageName());
				return;
			}
			okButton.setEnabled(true);
		}
		if (clickEnabled) {
			clickEnabled = false;
			// Blocks further clicks for 1500 ms; the flag is restored on the Timer thread.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					clickEnabled = true;
				}
			}, 1500);
			// Send only switches the UI to the input box; the actual request waits for OK.
			if (R.id.btn_sign_send == v.getId()) {
				sendButton.setSelected(true);
				unsendButton.setSelected(false);
				printButton.setSelected(false);
				printStatus = "unPrint";
				signMsgContainer.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.VISIBLE);
				updateLineVisibility();

			} else if (R.id.btn_sign_unsend == v.getId()) {
				printStatus = "unPrint";
				sendButton.setSelected(false);
				printButton.setSelected(false);
				unsendButton.setSelected(true);
				signMsgContainer.setVisibility(View.INVISIBLE);
				okButton.setVisibility(View.INVISIBLE);
				updateLineVisibility();

				if (isTransactionWithoutSign()) {
					returnResultToMerchant(new Bundle(),"success");
				} else {
					if (hasSalesSlipDetails()) {
						sendElectricSignInBackground(OperationType.UNSEND);
					} else {
						sendSignRequest(OperationType.UNSEND);
					}
				}

			} else if (R.id.btn_sign_print == v.getId()) {
				selectPrintMode();
				if (hasSalesSlipDetails()) {
					queryOrderAndPrint(transactionInfo.orderId, false);
				} else {
					sendSignRequest(OperationType.PRINT);
				}
			} else {
				if (hasSalesSlipDetails()) {
					sendElectricSignInBackground(OperationType.SEND);
				} else {
					sendSignRequest(OperationType.SEND);
				}

				MySlf4jLog.warn(LOG, "不存在此按钮 id=" + v.getId());
			}

		}
	}

	// 在后台上送电子签购单信息
	private void sendElectricSignInBackground(OperationType operationType) {
		AppLog.trace("sendElectricSignBackground;OperationType:" + operationType);
		final UploadEleSignInfo info = new UploadEleSignInfo(0);
		info.orderId = transactionInfo.payResponse.orderId;

		AppLog.info("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);
		info.salesSlip = transactionInfo.payResponse.salesSlip;
		info.remarks = transactionInfo.payResponse.remarks;
		info.needSendSms = "1";
		info.notUpdateSignState = "0";
		info.operationType = operationType.getValue();
		info.signFile = transactionInfo.signFile;
		info.hasSignPic = needSignPicture();
		info.signAndRandomNumMD5Data = transactionInfo.signAndRandomNumMD5Data;
		info.verifySignNumber = transactionInfo.verifySignNumber;
		info.orderState = transactionInfo.orderState;
		this.operationType = operationType;
		switch (operationType) {
		case PRINT:
			// When printing, the request asks the server not to update the sign state.
			info.notUpdateSignState = "1";
			break;
		case SEND:
			String phoneEmail = signMsgInput.getText().toString();
			if (phoneOrEmailValidator.validate(phoneEmail)) {
				info.phoneNumber = signMsgInput.getText().toString();
			} else {
				showHintFromPage(MyApplication.getResString(R.string.umsmpospi_phone_email_valid),getPageName());
				return;
			}
			break;
		default:
			break;
		}
		if (needSignPicture() || (!needSignPicture() && OperationType.SEND.equals(operationType))) {
			sendEleSignInfo(info, operationType);

		}
	}

	/**
	 * Prints once the device is connected. If the driver lacks a printer, the user can switch
	 * devices, which releases the driver and opens settings, or cancel, which returns the
	 * no-printer message. Otherwise the lines are joined and sent to the printer. When a picture
	 * is needed and lines exist, the background PRINT upload starts alongside the print.
	 */
	@Override
	public void onDeviceConnected() {
		MySlf4jLog.debug(LOG, "##"+"签购单打印->易POS连接成功。");
		deviceDisconnected = false;
		if (!DeviceInfoUtil.getDriverCapability().driverSupportPrinter) {
			DialogHelper.dismissLoading();
			showConfirmDialogFromPage(MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint),
					MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_reequipment), MyApplication.getResString(R.string.umsmpospi_cancel),
					new Runnable() {
						@Override
						public void run() {
							BundleFormatter.releaseDriver(posDriverInfo);
							openPrinterSettings();
						}
					},
					new Runnable() {
						@Override
						public void run() {
							returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_electric_sign_msg_noprint));
						}
					},getPageName());

		} else {
			DialogHelper.dismissLoading();
			showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_electric_printing), false,getPageName());

			// 判断是否更新了paperSalesSlipDetails
			final StringBuffer sb = new StringBuffer();
			// Falls back to transactionInfo's lines if the working list is empty; if that is empty
			// too, the user is moved to send mode instead.
			if (paperSalesSlipDetails == null || paperSalesSlipDetails.size() <= 0) {
				paperSalesSlipDetails = transactionInfo.paperSalesSlipDetails;
			}
			if (paperSalesSlipDetails == null || paperSalesSlipDetails.size() <= 0) {
				DialogHelper.dismissLoading();
				showHintFromPage(MyApplication.getResString(R.string.umsmpospi_electric_print_content_null),getPageName());
				sendButton.performClick();
				return;
			}
			String pause = "";
			if (!DeviceInfo.isPadMode(MyApplication.getAppContext(), true)) {
				pause = "\n*pause 1\n";
			}
			// On non-pad devices a literal pause marker follows every line. For example, ["A","B"]
			// becomes "A\n*pause 1\nB\n*pause 1\n\n".
			for (int i = 0; i < paperSalesSlipDetails.size(); i++) {
				sb.append(paperSalesSlipDetails.get(i) + pause);
			}
			String vouchDetails = sb.append("\n").toString();
			posDriverInfo.driver.printInfo(1, vouchDetails);
			if (needSignPicture() && hasSalesSlipDetails()) {
				sendElectricSignInBackground(OperationType.PRINT);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDeviceDisconnected() {
		// Marks the disconnect so a print-failure result delayed by 200 ms is dropped, and offers
		// the setup dialog.
		deviceDisconnected = true;
		DialogHelper.dismissLoading();
		showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
	}

	@Override
	public void onDevicePlugged() {
	}

	@Override
	public void onDeviceUnplugged() {
	}

	@Override
	public void onDisplayText(final String text) {
	}

	@Override
	public void onError(UMSSwipeBasic.ErrorCode errorCode, final String msg) {
		// Only the first line of the message is shown; nothing is returned to the merchant from
		// here.
		MySlf4jLog.warn(LOG, "上送页面msg=" + msg);
		DialogHelper.dismissLoading();
		showHintFromPage(MyApplication.firstLine(msg),getPageName());
	}

	@Override
	public void onNoDeviceDetected() {
	}

	@Override
	public void onPowerDown() {
	}

	@Override
	public void onRequestOnlineProcess(Hashtable<String, String> data) {
	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back is disabled on every resume; onHeadBackPressed and onKeyPressed also report the
		// back key as handled.
		enableHeadBackFromPage(false, getPageName());
	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String apdu, int length) {
	}

	@Override
	public void onReturnAuthenticateDeviceResult(String result, String extra) {
	}

	@Override
	public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardInfo) {
	}

	@Override
	public void onReturnCheckDeviceResult(boolean isValid) {
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
	}

	@Override
	public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transactionData) {
	}

	@Override
	public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> suppInfo) {
	}

	@Override
	public void onReturnOfflineInquiry(Hashtable<String, Object> suppInfo) {
	}

	@Override
	public void onReturnPAN(String pan) {
	}

	@Override
	public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinBlock, String ksn) {
	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
	}

	// 打印结果回调
	@Override
	public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
		// Handles the printer result. A null result counts as FAIL. FAIL is handled 200 ms later
		// on uiHandler, and by then a disconnect reported meanwhile has set deviceDisconnected, so
		// only the setup dialog remains. In the FAIL and NO_PAPER cases, if the background upload
		// has not reported yet, a loading message is shown and the upload callback returns the
		// result.
		MySlf4jLog.debug(LOG, "##"+"签购单打印->打印结果已返回。");
		if (printInfoResult == null) {
			MySlf4jLog.debug(LOG, "ESMF printInfoResult=" + printInfoResult);
			printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
		}
		DialogHelper.dismissLoading();

		switch (printInfoResult) {
		case FAIL:
			uiHandler.postDelayed(
			new Runnable() {

				@Override
				public void run() {
					if (!deviceDisconnected) {
						printStatus = "fail";
						printErrorMsg = MyApplication.getResString(R.string.umsmpospi_printer_fail);
						if (hasSalesSlipDetails() && needSignPicture() && "unUpload".equals(signatureStatus)) {
							showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_connectInternet), false,
									getPageName());
						} else {
							returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_printer_fail));
						}
					}
				}
			}, 200);

			break;
		case NO_PAPER:
			printStatus = "fail";
			printErrorMsg = MyApplication.getResString(R.string.umsmpospi_printer_nopaper);
			if (hasSalesSlipDetails() && needSignPicture() && "unUpload".equals(signatureStatus)) {
				showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_connectInternet), false,getPageName());
			} else {
				returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_printer_nopaper));
			}
			break;
		case OK:
			// On success, the sign file is deleted only when no slip lines exist, because the
			// background upload still reads it otherwise.
			printStatus = "success";
			if(!hasSalesSlipDetails()){
				SignFileManager.getInstance().deleteSignFile(transactionInfo.signFile);
			}

			showHintFromPage(MyApplication.getResString(R.string.umsmpospi_electric_printed),getPageName());
			// If the background upload already finished, its message becomes the result; if it is
			// still pending, its callback calls updateSignStateAndReturn.
			if (hasSalesSlipDetails() && needSignPicture()) {
				if ("unUpload".equals(signatureStatus)) {
					showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_connectInternet), false,getPageName());
				} else {

					updateSignStateAndReturn(signatureMsg);
				}
			} else {

				updateSignStateAndReturn(printStatus);
			}
			break;
		default:
			break;

		}
		// The driver is released after every result, including FAIL before its delayed handler
		// runs.
		BundleFormatter.releaseDriver(posDriverInfo);
	}

	@Override
	public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) {
	}

	@Override
	public void onReturnUpdateAIDResult(boolean isSuccess) {
	}

	@Override
	public void onReturnUpdateRIDResult(boolean isSuccess) {
	}

	@Override
	public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo, String progress) {
	}

	@Override
	public void onStartPboc() {
	}

	@Override
	public void onWaitingForCard() {
	}

	

	/**
	 * Marks the signature state and returns to the merchant. When no picture is needed, it returns
	 * "success" at once. On the background path, resultInfo is returned. On the foreground path,
	 * signState "2" is sent and every outcome deletes the sign file and returns "success", so
	 * resultInfo is not used there.
	 */
	private void updateSignStateAndReturn(final String resultInfo) {
		MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态开始");
		if(!needSignPicture()){
			MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态成功（已上送，纸质签名等不需要上送的订单）");
			returnResultToMerchant(new Bundle(),"success");
			return;
		}
		if(hasSalesSlipDetails()) {
			MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态（在后台上送修改打印状态请求）");
			// On the background path, the state update is handed off as an ELE_SIGN_ACTION
			// broadcast. resultInfo is returned at once without waiting.
			UploadEleSignInfo toSend = new UploadEleSignInfo(1);
			toSend.orderId = transactionInfo.payResponse.orderId;

			Intent t = new Intent("ELE_SIGN_ACTION");
			t.putExtra("UploadEleSignInfo", toSend);
			getActivity().sendBroadcast(t);
			returnResultToMerchant(new Bundle(),resultInfo);
			return;
		}

		final long st = System.currentTimeMillis();
		ReceiptSignStateUpdateAction.Request req = new ReceiptSignStateUpdateAction.Request();
		req.orderId = transactionInfo.payResponse.orderId;
		req.signState = "2";

		requestServerFromPage(req, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, true, new NetCallback() {

			@Override
			public void onTimeout(Context context) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态请求超时"+BundleFormatter.formatElapsed(st));
				SignFileManager.getInstance().deleteSignFile(transactionInfo.signFile);
				returnResultToMerchant(new Bundle(),"success");
			}

			@Override
			public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg + BundleFormatter.formatElapsed(st));
				SignFileManager.getInstance().deleteSignFile(transactionInfo.signFile);
				returnResultToMerchant(new Bundle(),"success");

			}

			@Override
			public void onSuccess(Context context, BaseResponse response) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改签名状态请求成功 "+BundleFormatter.formatElapsed(st));
				SignFileManager.getInstance().deleteSignFile(transactionInfo.signFile);
				returnResultToMerchant(new Bundle(),"success");
			}
		});
	}

	@Override
	public Context getDriverContext() {
		return activity;
	}

	/**
	 * Rebuilds the working list from transactionInfo's lines, replacing every "signaturePic" in
	 * each line with the Base64 data; for example "X signaturePic Y" becomes "X <data> Y". A null
	 * argument leaves the list unchanged.
	 */
	private void fillSignPlaceholder(String signBitBase64) {
		if(signBitBase64 != null) {
			// 切换签名后的paperSalesSlipDetails，替换“signaturePic”
			paperSalesSlipDetails = new ArrayList<String>();
			for(String detail : transactionInfo.paperSalesSlipDetails){
				if (detail.contains( "signaturePic")) {
					paperSalesSlipDetails.add(detail.replace( "signaturePic",signBitBase64));
				} else {
					paperSalesSlipDetails.add(detail);
				}
			}
		}
	}

	/**
	 * Locks the UI to one operation. SEND, UNSEND and PRINT disable the other buttons; DEFAULT
	 * selects send and disables print when the driver has no printer. Dividers are recomputed
	 * before the reprint rule disables unsend, so they reflect the state before that change.
	 */
	private void updateButtonsForOperation(OperationType operationType) {
		switch (operationType) {
		case SEND: {
			unsendButton.setEnabled(false);
			printButton.setEnabled(false);
			sendButton.setSelected(true);
			signMsgContainer.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
		}
			break;
		case UNSEND:
			printButton.setEnabled(false);
			sendButton.setEnabled(false);
			unsendButton.setSelected(true);
			signMsgContainer.setVisibility(View.INVISIBLE);
			okButton.setVisibility(View.INVISIBLE);
			break;
		case PRINT:
			unsendButton.setEnabled(false);
			sendButton.setEnabled(false);
			signMsgContainer.setVisibility(View.INVISIBLE);
			okButton.setVisibility(View.INVISIBLE);
			break;
		default:
			sendButton.setSelected(true);
			// 驱动不支持打印时禁用打印按钮
			if (!DeviceInfoUtil.getDriverCapability().driverSupportPrinter) {
				printButton.setEnabled(false);
			}
			break;
		}
		updateLineVisibility();
		if (transactionInfo.isReprint) {
			unsendButton.setEnabled(false);
		}
	}

	/**
	 * A divider shows between two buttons with the same enabled state and is hidden beside a
	 * selected button. For example, with send selected, both dividers are hidden.
	 */
	private void updateLineVisibility() {
		if (printButton.isEnabled() == sendButton.isEnabled()) {
			rightLine.setVisibility(View.VISIBLE);
		} else {
			rightLine.setVisibility(View.GONE);
		}
		if (unsendButton.isEnabled() == sendButton.isEnabled()) {
			leftLine.setVisibility(View.VISIBLE);
		} else {
			leftLine.setVisibility(View.GONE);
		}
		if (sendButton.isSelected()) {
			leftLine.setVisibility(View.GONE);
			rightLine.setVisibility(View.GONE);
		}
		if (unsendButton.isSelected()) {
			leftLine.setVisibility(View.GONE);
		}
		if (printButton.isSelected()) {
			rightLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Selects print, hides the input area and recomputes dividers; it does not start printing.
	 */
	private void selectPrintMode() {
		sendButton.setSelected(false);
		unsendButton.setSelected(false);
		printButton.setSelected(true);
		signMsgContainer.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.INVISIBLE);
		updateLineVisibility();
	}


	@Override
	public boolean onHeadBackPressed() {
		return true;
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Back is reported as handled, so super.onKeyPressed only sees other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyPressed(keyCode, event);

	}

	/**
	 * Returns true when the first slip line has a signature placeholder. In that case the image
	 * data is built on a worker thread, and the main thread then fills the placeholder, adds IC
	 * remarks and connects the device. Returns false after adding IC remarks only, leaving the
	 * caller to connect.
	 */
	private boolean startSignPrintAsync() {
		if (hasSignPlaceholder()) {

			DialogHelper.showLoading(getActivity(), R.string.umsmpospi_send_voucher_append_sign_loading, false);

			new Thread() {
				@Override
				public void run() {
					// 生成签名图的Base64数据（耗时操作）
					final String picBase64 = getSignBase64OrDefault();

					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DialogHelper.dismissLoading();
							// fillSignPlaceholder rebuilds the slips from transactionInfo, so
							// appendIcRemarks must run after it or its insertions are lost.
							fillSignPlaceholder(picBase64);
							appendIcRemarks();
							connectSwipeDevice();
						}
					});
				}
			}.start();

			return true;
		} else {
			appendIcRemarks();
			return false;
		}
	}
	
	/**
	 * 是否需要上送签名图片
	 * @return
	 */
	private boolean needSignPicture() {
		boolean shouldSignPic = true;

		try {
			shouldSignPic = Integer.parseInt(arguments.getString("needSignPic")) != 0;
		} catch (Exception e) {
			// ignore
		}
		if(Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic)){
			shouldSignPic = false;
		}
		if (isTransactionWithoutSign()
				|| isSignatureFree()) {
			shouldSignPic = false;
		}
		if(isPaperSign()){
			shouldSignPic = false;
		}
		if(Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign)
				&&transactionInfo.transactionType == 3){
			shouldSignPic = false;
		}
		

		return shouldSignPic;
	}

	/**
	 * 小额免签：支持免签且金额不超过免签额度的类型2、13交易
	 */
	private boolean isSignatureFree() {
		// A missing limit, unparsable amount or other exception yields false. The limit is
		// inclusive, so an amount of 300 with limit "300" on type 2 qualifies.
		boolean flag = false;
		try {
			if ("1".equals(SessionHelper.getMerchantInfo().isSupportSignatureLess)
					&& transactionInfo.amount <= Double.parseDouble(SessionHelper.getMerchantInfo().supportSignatureLessAmount)) {
				if (transactionInfo.transactionType == 2
						|| transactionInfo.transactionType == 13)
					flag = true;
			}
		} catch (Exception e) {
			// ignore
		}
		return flag;
	}

	/**
	 * 不需要签名的交易
	 * 
	 * @return true-交易类型为7或8
	 */
	private boolean isTransactionWithoutSign() {
		boolean flag = false;
		switch (transactionInfo.transactionType) {
		case 7:
		case 8:
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * 加载空签名图PNG数据(byte[])
	 *
	 * @return 空签名图片的PNG数据,不会返回null值
	 */
	private byte[] getEmptySignPngBytes() {
		// Decodes the drawable on each call; the result is encoded as PNG like a real signature.
		Bitmap icon = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.umsmpospi_ecash_voucher_empty_sign);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] ret = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			// ignore
		}
		return ret;
	}

	/**
	 * 清除签名文件缓存
	 *
	 */
	private void clearSignFileCache() {
		// Deletion runs on a new thread and errors are only logged; callers return to the merchant
		// without waiting.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SignFileManager.getInstance().deleteSignFile(transactionInfo.signFile);
				} catch (Exception e) {
					MySlf4jLog.error(LOG, e);
				}
			}
		}).start();
	}

	/**
	 * 参数needSignPic是否不为0
	 * 
	 * @return false表示needSignPic为0
	 */
	private boolean isSignPicRequired() {
		boolean shouldSignPic = true;

		try {
			shouldSignPic = Integer.parseInt(arguments.getString("needSignPic")) != 0;
		} catch (Exception e) {
			// ignore
		}

		return shouldSignPic;
	}

	/**
	 * 是否有占位的签名图(签购单首行包含signaturePic字段)
	 */
	private boolean hasSignPlaceholder() {
		try {
			// Only the first line is checked; a null or empty list throws, which is caught and
			// treated as no placeholder.
			return transactionInfo.paperSalesSlipDetails.get(0).contains( "signaturePic");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取签名的Base64图像,如果签名图像为空,将使用默认的空签名图
	 * 此方法线程耗时操作，注意别在主线程中调用
	 */
	private String getSignBase64OrDefault() {
		String picBase64 = null;
		if (needSignPicture()) {
			picBase64 = SignImageUtil.encodeSignImage(getSignBitmap(), transactionInfo.resultFeatures);
		}
		if (picBase64 == null ) {
			picBase64 = "Qk0eCgAAAAAAAD4AAAAoAAAA7QAAAE8AAAABAAEAAAAAAOAJAAAAAAAAAAAAAAAAAAACAAAAAAAA//////////////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAA==";
		}
		return picBase64;
	}

	/**
	 * 打开打印机设置界面
	 */
	private void openPrinterSettings() {
		// Writes into this fragment's own arguments bundle before passing it on, so the key stays
		// in it afterwards.
		arguments.putString("PLUGIN_TYPE", "printSign");

		openPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
	}

	/**
	 * 提示选择机型
	 */
	private void selectMachineTypeDialog() {
		// Shown by connectSwipeDevice when no machine type is selected; cancel ends the flow by
		// returning the prompt text to the merchant.
		showConfirmDialogFromPage(MyApplication.getResString(R.string.umsmpospi_selectMachineType), MyApplication.getResString(R.string.umsmpospi_setup),
				MyApplication.getResString(R.string.umsmpospi_cancel), new Runnable() {
					@Override
					public void run() {
						DialogHelper.dismissLoading();
						openPrinterSettings();
					}
				}, new Runnable() {
					@Override
					public void run() {
						DialogHelper.dismissLoading();
						returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_selectMachineType));
					}

				},getPageName());
	}

	/**
	 * Registers this fragment as the driver delegate before starting the connection, so
	 * onDeviceConnected, onDeviceDisconnected and the print result arrive here.
	 */
	public void connectSwipeDevice() {
		MySlf4jLog.debug(LOG, "##"+"签购单打印->准备打印，开始连接易POS");

		if (posDriverInfo.driverId < 0) {		
			selectMachineTypeDialog();
		} else {
			
			showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_machineConnecting), false,getPageName());
			posDriverInfo.driver.setUMSSwipeDelegate(this);
			posDriverInfo.driver.startBluetooth(posDriverInfo.driverName, posDriverInfo.driverIdentifier);
		}
		

	}

	/**
	 * 交易类型为1、2、3、4且已有签购单内容
	 */
	private boolean hasSalesSlipDetails() {
		// Only types 1 to 4 count, and only with a non-empty list; for example, type 13 with lines
		// still gives false.
		boolean flag = false;
		if (transactionInfo.transactionType == 2	|| transactionInfo.transactionType == 1
				|| transactionInfo.transactionType == 4 || transactionInfo.transactionType == 3) {
			flag = transactionInfo.paperSalesSlipDetails == null || transactionInfo.paperSalesSlipDetails.isEmpty() ? false : true;
		}
		return flag;

	}

	/**
	 * 追加IC卡备注
	 */
	private void appendIcRemarks() {	
		if (!transactionInfo.isReprint && transactionInfo.transactionType != 4 && transactionInfo.transactionType != 12) {
			final List<SignRemarkInfo> allItems = SessionHelper.getIcRemarks();
			if (allItems != null) {
				AppLog.trace("ElectricSignatureMsgFragment::appendSignDataAndICRemark::;ICRemarksList:" + new Gson().toJson(allItems));
			}
			// ICCard remarks
			SignRemarkInfo remark;
			final String[] icFields = new String[] { "CSN", "ARQC", "UnprNo", "ATC", "TVR", "TSI", "AID", "AIP", "TermCapa",
					"CVMR", "APPLAB", "IAD"};
			for (final String field : icFields) {
				remark = findRemarkById(allItems, field);
				if (remark != null) {
					List<String> text = this.paperSalesSlipDetails;
					this.paperSalesSlipDetails = new ArrayList<String>();
					for (String string : text) {
						String label = field;
						// The remark id "TermCapa" appears on the slip as "TermCap".
						if("TermCapa".equals(field)) {
							label = "TermCap";
						}
						// Matches plain-text labels; in pad mode it also matches html-style labels
						// followed by "<" or "&".
						if (string.contains(label + ": ") || string.contains(label + ":\r\n")
								|| ( DeviceInfo.isPadMode(MyApplication.getAppContext(), true)&&(string.contains(label + ":<") || string.contains(label + ":&")))) {
							this.paperSalesSlipDetails.add(string.replace(label + ":", label + ":" + remark.value));
						} else {
							this.paperSalesSlipDetails.add(string);
						}
					}
				}
			}
		}
	}

	private boolean isPaperSign() {
		// A merchant paperSign value of "1" means the customer signs on paper.
		return "1".equals(SessionHelper.getMerchantInfo().paperSign);
	}

	/**
	 * 上送签购单请求（发送短信/邮件、暂不发送），打印时先更新状态再查询签购单并打印
	 */
	private void sendSignRequest(final OperationType operationType) {
		// Types 7 and 8 have no signature, so printing skips the request and connects straight
		// away.
		if (isTransactionWithoutSign() && operationType == OperationType.PRINT) {
			connectSwipeDevice();
			return;
		}
		
		SendReceiptSignAction.Request req = new SendReceiptSignAction.Request();
		req.orderId = transactionInfo.payResponse.orderId;	
	
		// The signature data is attached only until one request succeeds.
		if (!signUploaded) {
			AppLog.info("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);
			if(!needSignPicture()){
				req.signData="";
			} else { // 用本地存的签名图作为签购单上送
				req.signData = Base64Util.encode(getCurrentSignPngBytes());
			}
		}
		req.salesSlip = transactionInfo.payResponse.salesSlip;
		req.remarks = transactionInfo.payResponse.remarks;
		req.needSendSms = "1";
		req.notUpdateSignState = "0";
		
		this.operationType = operationType;
		
		String phoneOrEmail = null;
		switch (operationType) {
		case SEND:
			phoneOrEmail = signMsgInput.getText().toString();
			if (phoneValidator.validate(phoneOrEmail)) {
				MySlf4jLog.error(LOG, phoneOrEmail);
				req.phoneNumber = phoneOrEmail;
			}
			if (emailValidator.validate(phoneOrEmail)) {
				MySlf4jLog.error(LOG, phoneOrEmail);
				req.email = phoneOrEmail;
			}	
			break;
		case PRINT:
			req.notUpdateSignState = "1";
			break;
		default:			
			break;
		}
		
		// For PRINT, the page-level loading message is shown instead of the request's own loading
		// indicator.
		boolean showLoading = false;
		if (operationType == OperationType.PRINT) {
			showLoadingFromPage(MyApplication.getResString(R.string.umsmpospi_connectInternet), false,getPageName());
		} else {
			showLoading = true;
		}
		final long st = System.currentTimeMillis();
		requestServerFromPage(req, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, showLoading, new NetCallback() {

			@Override
			public void onTimeout(Context context) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改打印状态超时（包括发送短信息签购请求）。"+BundleFormatter.formatElapsed(st));
				// For PRINT, a failed or timed-out update still goes on to print: directly when
				// the e-voucher page was shown or the type is not an e-voucher type, otherwise
				// after an inquiry. For other operations, the result is returned with the timeout
				// message.
				signatureStatus = "timeout";
				if (operationType == OperationType.PRINT) {
					DialogHelper.dismissLoading();
					if (transactionInfo.isShowEVoucherPage || !BundleFormatter.isEVoucherType(transactionInfo.transactionType)) {
						connectSwipeDevice();
					} else {
						queryOrderAndPrint(transactionInfo.orderId, true);
					}
				} else {
					clearSignFileCache();
					returnResultToMerchant(new Bundle(),MyApplication.getResString(R.string.umsmpospi_other_sign_timeout));
				}
			}

			@Override
			public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改打印状态失败（包括发送短信息签购请求）。 " + "errorCode=" + errorCode + " errorMsg=" + errorMsg + BundleFormatter.formatElapsed(st));
				signatureStatus = "fail";
				if (operationType == OperationType.PRINT) {
					DialogHelper.dismissLoading();
					if (transactionInfo.isShowEVoucherPage || !BundleFormatter.isEVoucherType(transactionInfo.transactionType)) {
						connectSwipeDevice();
					} else {
						queryOrderAndPrint(transactionInfo.orderId, true);
					}
				} else {
					clearSignFileCache();
					returnResultToMerchant(new Bundle(),errorMsg);
				}
			}

			@Override
			public void onSuccess(Context context, BaseResponse response) {
				MySlf4jLog.debug(LOG, "##"+"签购单打印->修改打印状态成功（包括发送短信息签购请求）。"+BundleFormatter.formatElapsed(st));
				// For PRINT, success queries the slip without progress and prints; for other
				// operations, the sign file cache is cleared and "success" is returned.
				signUploaded = true;
				signatureStatus = "success";
				if (operationType == OperationType.PRINT) {
					queryOrderAndPrint(transactionInfo.orderId, false);
				} else {
					clearSignFileCache();
					returnResultToMerchant(new Bundle(),"success");
				}
			}
	
		});
	}
	/**
	 * Confirm repeats the inquiry, which can show this dialog again on another failure; cancel
	 * returns "success" to the merchant.
	 */
	private void showEVoucherFailDialog() {
		showConfirmDialogFromPage(MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_fail), MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_get),
				MyApplication.getResString(R.string.umsmpospi_ElectricVoucher_cancel), new Runnable() {
					@Override
					public void run() {
						queryOrderAndPrint(transactionInfo.orderId, true);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						returnResultToMerchant(new Bundle(),"success");						
					}
				},getPageName());
	}
}
