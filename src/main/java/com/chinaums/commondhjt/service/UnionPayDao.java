/*
 * Drives order payment, cancellation, transaction-history lookup and settlement printing, and
 * reports outcomes through caller-supplied callbacks. The four pay entry points first place or
 * query the order through LogisticsDao or DHJTManager, then pass the returned order JSON to
 * startPayOrder. startPayOrder checks the collected amount and then either posts a cash record
 * over HTTP or signs a Bundle with SignUtil and calls MyService.pay. Cancellation either signs a
 * Bundle built from a HistoryBean, or first looks up today's record for an item id and continues
 * in continueCancel. printBalance fetches one day's records, totals them if needed and hands them
 * to printHistory, whose print result comes back through the handler. Merchant id, terminal id,
 * employee id and URL are read from the ServerParams singleton at call time.
 */
package com.chinaums.commondhjt.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinaums.commondhjt.Exception.NoShopIdException;
import com.chinaums.commondhjt.aidl.MyService;
import com.chinaums.commondhjt.bean.HistoryBean;
import com.chinaums.commondhjt.bean.QueryHistoryBean;
import com.chinaums.commondhjt.bean.SumInfo;
import com.chinaums.commondhjt.model.Action;
import com.chinaums.commondhjt.model.ArtificialSendCallback;
import com.chinaums.commondhjt.model.AutoQuickPayCallBack;
import com.chinaums.commondhjt.model.BalanceQueryCallBack;
import com.chinaums.commondhjt.model.CancelCallback;
import com.chinaums.commondhjt.model.DHJTCallBack;
import com.chinaums.commondhjt.model.MergeCallback;
import com.chinaums.commondhjt.model.PayOrderCallBack;
import com.chinaums.commondhjt.model.QueryCallBack;
import com.chinaums.commondhjt.model.QueryHistroyCallback;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.chinaums.commondhjt.utils.CommonUtils;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.ResultUtil;
import com.chinaums.commondhjt.utils.SignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date formats in this class are built per call with the default locale, so no formatter
 * instance is shared between threads.
 */
@SuppressLint("SimpleDateFormat")
public class UnionPayDao {
	/**
	 * Log tag used by the split-payment logging in payInSplit.
	 */
	private String Tag = "UnionPayDao";

	/**
	 * 消息obj为{结果Bundle, DHJTCallBack}
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that constructs this
			// object, so printHistory's result callback runs on that thread; constructing without
			// a Looper throws.
			super.handleMessage(msg);
			// The message layout must match printHistory: index 0 is the result Bundle and index 1
			// is the DHJTCallBack to notify.
			Object[] obj = (Object[]) msg.obj;
			Bundle data = (Bundle) obj[0];
			((DHJTCallBack) obj[1]).onSuccess(data);
			showDialog(data);
		}
	};

	/**
	 * Maps a MyService cancel result onto a CancelCallback. cancelStatus "success" passes the raw
	 * result Bundle to onCancelSuccess, "timeout" reports a network-failure bundle, and any other
	 * value, including a missing status, reports the service's resultInfo text.
	 */
	public class VanMposCallback implements MyService.MyListener {
		private final String itemId;
		public CancelCallback callback;

		public VanMposCallback(String itemid, CancelCallback cancelCallback) {
			itemId = itemid;
			this.callback = cancelCallback;
		}

		@Override
		public void umsServiceResult(Bundle resultData) {
			// A missing cancelStatus yields null, which matches neither literal and falls through
			// to the generic failure branch.
			String cancelStatus = resultData.getString("cancelStatus");
			if ("success".equals(cancelStatus)) {
				JSONObject json = new JSONObject();
				for (String key : resultData.keySet()) {
					try {
						json.put(key, resultData.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The caller receives the service's own Bundle, not a converted copy.
				callback.onCancelSuccess(resultData);
			} else if ("timeout".equals(cancelStatus)) {
				Bundle bundle = ResultUtil.getUtil().createQueryFailBundle("网络请求失败");
				callback.onCancelFail(bundle);
			} else {
				String msg = resultData.getString("resultInfo");
				Bundle bundle = ResultUtil.getUtil().createQueryFailBundle(msg);
				callback.onCancelFail(bundle);
			}
		}
	}
	/**
	 * 出错码常量
	 */
	public static final int CODE_PAY_ERROR = 1;
	public static final int CODE_QUERY_ERROR = 2;

	/**
	 * Put under the literal key "errorCode", the same text as ERROR_CODE, when SignUtil cannot
	 * produce a signature for a cancel request.
	 */
	public static final int CODE_SIGN_FAIL = 3;

	/**
	 * 出错码key常量
	 */
	public static final String ERROR_CODE = "errorCode";

	public static final String ERROR_MSG = "errorMsg";

	/**
	 * Captured from the DHJTManager singleton once, in the constructor, so DHJTManager must
	 * already hold its LogisticsDao before this object is created.
	 */
	private final LogisticsDao mLogisticsDao;

	/**
	 * Passed to createParams by queryHistory and printBalance; uploadCash and quickCancelQuery use
	 * DHJTManager's context instead.
	 */
	private Context mCtx;

	public UnionPayDao(Context ctx) {
		mCtx = ctx;
		mLogisticsDao = DHJTManager.getInstance().mLogisticsDao;
	}

	/**
	 * 将存储在bundle中的键值对，存放到jsonobject中
	 * 
	 * @param data
	 * @return 保存bundle中的键值对的JSONObject对象
	 */
	private JSONObject bundleToJson(Bundle data) {
		// Keeps only entries whose value is non-null and non-empty when printed, and stores each
		// as a string, so an int 5 becomes "5".
		JSONObject payLog = new JSONObject();
		for (String key : data.keySet()) {
			try {
				if (data.get(key) != null && data.get(key).toString().length() > 0)
					payLog.put(key, "" + data.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return payLog;
	}

	/**
	 * record holds one history record as JSON text, as passed in by cancelTransaction, not a bare
	 * item id.
	 */
	private void continueCancel(String record, final CancelCallback callBack) {
		// Builds a cancel request keyed by merOrderId from a stored history record, unlike the
		// HistoryBean overload, which prefers the UMS order id. pay_type "88" selects POSMPAY,
		// "01" is refused before any signing or network call, and any other value keeps BANKCARD.
		// The signed Bundle then goes to MyService with a VanMposCallback.
		final Bundle cv = new Bundle();
		JSONObject json = null;
		try {
			json = new JSONObject(record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.putString("merOrderId", json.optString("mer_order_id"));
		cv.putString("operator", json.optString("employeeid"));
		cv.putString("billsMID", json.optString("mer_id"));
		cv.putString("billsTID", json.optString("term_id"));
		cv.putString("memo", json.optString("seqno"));
		// Set as the default first so that only the "88" case needs to overwrite it.
		cv.putString("payType", "BANKCARD");

		if ("88".equals(json.optString("pay_type"))) {
			cv.putString("payType", "POSMPAY");
		} else if ("01".equals(json.optString("pay_type"))) {
			Bundle failBundle = ResultUtil.getUtil().createQueryFailBundle("当前订单支付方式不允许撤销");
			MyLog.e("撤销", record + "当前订单支付方式不允许撤销");
			callBack.onCancelFail(failBundle);
			return;
		}

		final String finalItemId = json.optString("itemid");
		// Signing is asynchronous; cv is final because the sign callback adds "sign" to the same
		// Bundle before submitting it.
		SignUtil.getUtil().sign(cv, new HttpAsyncConnection.CallbackListener() {

			@Override
			public void onFail(String msg, Throwable t) {
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorCode", CODE_SIGN_FAIL);
				errorBundle.putString("errorMsg", msg);
				callBack.onCancelFail(errorBundle);
			}

			@Override
			public void callBack(String sign) {
				cv.putString("sign", sign);
				new MyService().cancelTransaction(cv, new VanMposCallback(finalItemId, callBack));
			}
		});
	}

	/**
	 * Counts display width: each UTF-16 unit in the range U+4E00 to U+9FA5 counts 2 and any other
	 * unit counts 1, so "ab中" gives 1 + 1 + 2 = 4.
	 */
	private int getLength(String s) {
		int valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * Builds a pay Bundle with the amount in hundredths, taken as float yuan times 100 and
	 * concatenated, so 12.5f gives "1250.0". payType is set only for PAYType_Pos; other types
	 * leave the key absent. The employee id goes through CommonUtils.substring with 12 before
	 * being stored as the operator.
	 */
	private Bundle initUmsPayParams(int payType, float money, String consumerPhone, String itemId, String mid, String tid) {
		Bundle data = new Bundle();
		data.putString("billsMID", mid);
		data.putString("billsTID", tid);
		data.putString("amount", "" + money * 100);// 外部传入的money为元
		data.putString("merOrderId", itemId);
		data.putString("operator", CommonUtils.substring(ServerParams.getInstance()._employeeID, 12));
		data.putString("consumerPhone", consumerPhone);
		if (payType == Action.PAYType_Pos) {
			data.putString("payType", "POSMPAY");
		}
		return data;
	}

	/**
	 * Encodes the map as "sum" plus a two-digit entry count, followed by each key, its two-digit
	 * getLength width and its value, so {"abc"="xy"} becomes "sum01abc02xy". Entries follow the
	 * map's iteration order. A null or empty map yields "". Any key whose length is not 3 throws a
	 * RuntimeException.
	 */
	private String parseMemo(Map<String, String> map) {
		String memo = "";
		if (map != null && map.size() != 0) {
			DecimalFormat mDecimalFormat = new DecimalFormat("00");
			String memoTemp = "";
			int i = 0;
			for (String key : map.keySet()) {
				String value = map.get(key);
				if (key.length() != 3) {
					throw new RuntimeException(key + "参数不合法，键长必须为" + 3);
				}
				i++;
				// The "00" pattern pads to at least two digits, so a width of 5 becomes "05";
				// widths of 100 or more print three digits.
				String valueLength = mDecimalFormat.format(getLength(value));
				memoTemp = memoTemp + key + valueLength + value;
			}
			memo = "sum" + mDecimalFormat.format(i) + memoTemp;
		}
		return memo;
	}

	/**
	 * Formats one day's settlement slip and sends it to the printer service. Card records
	 * (pay_type "02") produce detail lines: trans_type "01" as a sale and "02" with the amount in
	 * parentheses. Cash records (pay_type "01") are numbered from 1, and any other pay_type is
	 * left out of the detail lines. Amounts go through BigDecimal, so a non-numeric amount throws
	 * NumberFormatException.
	 */
	private void printHistory(List<HistoryBean> list, SumInfo suminfo, String date, final DHJTCallBack callBack) {
		Bundle data = new Bundle();
		data.putString("billsMID", ServerParams.getInstance()._shopID_for_mpos);
		data.putString("billsTID", ServerParams.getInstance()._mobileID_for_mpos);
		try {
			// Reformats a yyyyMMdd date as yyyy-MM-dd for display; if parsing fails the original
			// string is printed unchanged.
			date = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String message = "";
		String message_Card = "";
		String message_Cash = "";
		int num_Cash = 0;
		// Two fixed decimals, so an amount of "5" prints as "5.00".
		DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
		for (HistoryBean historyBean : list) {
			if ("02".equals(historyBean.pay_type)) {
				if ("01".equals(historyBean.trans_type)) {
					message_Card = message_Card + String.format("*text l %s S %s %s\n", historyBean.vouch_no, historyBean.card_no,
							mDecimalFormat.format(new BigDecimal(historyBean.amount)));
				} else if ("02".equals(historyBean.trans_type)) {
					message_Card = message_Card + String.format("*text l %s C %s (%s)\n", historyBean.vouch_no, historyBean.card_no,
							mDecimalFormat.format(new BigDecimal(historyBean.amount)));
				}
			} else if ("01".equals(historyBean.pay_type)) {
				// Incremented before formatting, so the first cash line shows 1.
				num_Cash++;
				message_Cash = message_Cash + String.format("*text l %s                    %s \n", num_Cash + "", mDecimalFormat.format(new BigDecimal(historyBean.amount)));
			}
		}
		// The layout text interleaves print directives with the ServerParams header values, the
		// current time, the reformatted date and the suminfo counts and amounts, then the card and
		// cash detail blocks. The card subtotal is amt0201 minus amt0202, so 100 in sales and 30
		// in cancellations prints "70.00".
		message = "!hz n !yspace 6 *feedline 4 *image c 384*68 #ums*feedline 1" + "*line *text l 结算总计单:" + "\n*text l 商户名称(MERCHANT NAME):" + "\n*text l "
				+ ServerParams.getInstance()._siteName + "\n*text l 商户号(MERCHANT ID):" + "\n *text l " + ServerParams.getInstance()._shopID_for_mpos + "\n*text l 终端号(TERMINAL ID):"
				+ "\n*text l " + ServerParams.getInstance()._mobileID_for_mpos + "\n*text l 操作员编号(OPERATOR):" + "\n*text l " + ServerParams.getInstance()._employeeID
				+ "\n*text l 打单日期/时间(DATE/TIME):" + "\n*text l " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + "\n*text l 交易日期(DATE):" + date
				+ "\n*feedline 3 *text l 交易总计" + "\n*feedline 2*line *text l 交易类型TYPE 笔数SUM 金额AMT" + "\n*feedline 1 *line *text l 刷卡消费         " + suminfo.num0201
				+ "      " + mDecimalFormat.format(new BigDecimal(suminfo.amt0201)) + "\n*text l 现金消费         " + suminfo.num0101 + "      "
				+ mDecimalFormat.format(new BigDecimal(suminfo.amt0101)) + "\n*text l 刷卡撤销         " + suminfo.num0202 + "      (" + mDecimalFormat.format(new BigDecimal(suminfo.amt0202)) + ")" + "\n*feedline 1 *line *text l 合计             " + suminfo.totalNum
				+ "     " + mDecimalFormat.format(new BigDecimal(suminfo.totalAmt)) + "\n*feedline 1*line *feedline 2 *text l 刷卡交易明细" + "\n*line *text l 凭证号    类型     卡号   金额"
				+ "\n*text l VOUCHER   TYPE     CARD   AMT" + "\n*line " + message_Card + "*feedline 3 *line *text l 合计                    "
				+ mDecimalFormat.format(new BigDecimal(suminfo.amt0201).subtract(new BigDecimal(suminfo.amt0202))) + "\n*line *feedline 3 *text l 现金交易明细 " + "\n*feedline 1 *line *text l 序号NO               金额AMT"
				+ "\n*feedline 1*line " + message_Cash + "*feedline 3 *line *text l 合计                 " + mDecimalFormat.format(new BigDecimal(suminfo.amt0101)) + "\n*feedline 1 *line *feedline 5 *text l  \n";

		data.putString("message", message);
		// The print result is logged and handed to the caller's onSuccess through the handler.
		new MyService().printBill(data, new MyService.MyListener() {
			@Override
			public void umsServiceResult(Bundle resultData) {
				MyLog.d("dhjt", resultData + "");
				// Posting through the handler moves the caller's onSuccess off the service
				// callback's thread onto the handler's Looper thread.
				handler.obtainMessage(0, new Object[] {resultData, callBack}).sendToTarget();
			}
		});
	}

	private void showDialog(Bundle bundle) {
	}

	/**
	 * Shared final step of every pay mode. It reads the item id, pay type, sign-for flags, memo
	 * and optional collected amount from cv, parses the placed-order JSON, and checks the
	 * collected amount when the order allows modification. It then routes cash to uploadCash and
	 * everything else to payOrderWithUms. It returns payType on every path, whatever the outcome;
	 * the result itself arrives only through callBack.
	 */
	private int startPayOrder(final ContentValues cv, String json, int signForType, final PayOrderCallBack callBack) {
		JSONObject resultJson = null;
		final String itemId = cv.getAsString("itemid");// 流水号字段
		// ContentValues.getAsInteger also parses string values, so the "01" stored by payInQuick
		// and payInNormal and the int stored by payInMerge both work; a missing key makes the
		// unboxing throw.
		int payType = cv.getAsInteger("paytype");// 1表示现金支付
		// A missing or empty selfsignfor counts as 0; a non-numeric value throws
		// NumberFormatException.
		int selfSignFor = Integer.parseInt((TextUtils.isEmpty(cv.getAsString("selfsignfor")) ? "0" : cv.getAsString("selfsignfor")));
		String signfor = cv.getAsString("signfor");
		String memo = cv.getAsString("memo");
		String actualmoneyTemp = cv.getAsString("money");
		// 解析json
		try {
			resultJson = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onFail("单号查询数据读取失败");
			return payType;
		}
		// The order JSON must carry a numeric "money"; without it optString yields text that
		// BigDecimal rejects with NumberFormatException.
		BigDecimal money = new BigDecimal(resultJson.optString("money"));// 订单金额
		BigDecimal actualmoney = TextUtils.isEmpty(actualmoneyTemp) ? money : new BigDecimal(actualmoneyTemp);// 收款金额，未传时为订单金额
		String modifyamt = resultJson.optString("modify_amt");

		// Amount rules apply only when the order has modify_amt and the caller supplied a
		// collected amount. The collected amount must be above 0. Mode "2" caps it at the order
		// amount, so order 100 with collected 120 gives -20 and fails. Mode "3" sets the order
		// amount as its floor.
		if(!TextUtils.isEmpty(modifyamt) && !TextUtils.isEmpty(actualmoneyTemp)){
			actualmoney = new BigDecimal(actualmoneyTemp);// 收款金额
			if (actualmoney.floatValue() <= 0) {
				callBack.onFail("金额应大于0");
				return payType;
			}
			if ("2".equals(modifyamt) && money.subtract(actualmoney).floatValue() < 0) {
				callBack.onFail("实收金额应小于或等于代收款金额");
				return payType;
			}
			if ("3".equals(modifyamt) && money.subtract(actualmoney).floatValue() > 0) {
				callBack.onFail("实收金额应大于或等于代收款金额");
				return payType;
			}
		}
		String mer_order_id = resultJson.optString("mer_order_id");
		// Without a server order number, one is built as today's yyyyMMdd followed by "-" and the
		// item id.
		if (mer_order_id.length() == 0) {
			mer_order_id = new SimpleDateFormat("yyyyMMdd-").format(System.currentTimeMillis()) + itemId;
		}
		String seqno = resultJson.optString("seqno");
		String tenantno = resultJson.optString("liquidate_tenantno");
		String posno = resultJson.optString("liquidate_posno");
		String billsShopId = ServerParams.getInstance()._shopID_for_mpos;
		String billsTid = ServerParams.getInstance()._mobileID_for_mpos;
		// When the order names a liquidation POS, its tenant number replaces the configured
		// merchant id and the POS number serves as terminal id; otherwise the configured terminal
		// id is used.
		if (!posno.isEmpty()) {
			billsShopId = tenantno;
		}
		if (posno.isEmpty()) {
			posno = billsTid;
		}
		if (payType == Action.PAYType_Cash) {
			// Cash uploads the validated collected amount. The other branch passes the same amount
			// on, and payOrderWithUms multiplies it by 100.
			uploadCash(itemId, resultJson.optString("seqno"), actualmoney.toString(), signForType, selfSignFor, signfor, memo, callBack);
		} else {
			// Timeouts are reported as network errors, so the caller cannot tell a pay timeout
			// from a connection failure.
			payOrderWithUms(mer_order_id, actualmoney.toString(), payType, seqno, billsShopId, posno, ServerParams.getInstance()._employeeID, new AutoQuickPayCallBack() {
				@Override
				public void onTimeOut() {
					callBack.onNetError();
				}

				@Override
				public void onSuccess(Bundle data) {
					callBack.onPaySuccess(data);
				}

				@Override
				public void onNetError() {
					callBack.onNetError();
				}

				@Override
				public void onFail(String msg) {
					callBack.onFail(msg);
				}
			});
		}
		return payType;
	}

	/**
	 * 上传现金交易
	 * 
	 * @param itemId 订单号
	 * @param seqno 外部系统队列号
	 * @param actualmoney 收款金额
	 * @param signForType 签收方式
	 * @param signfor 代签名称
	 * @param callBack 支付状态回调
	 */
	private void uploadCash(String itemId, String seqno, String actualmoney, final int signForType, int selfSignType, String signfor, final String memo,
			final PayOrderCallBack callBack) {
		// Posts a cash payment record to the configured URL. The action comes from signForType:
		// quick, split, normal (which also sends blank tenant fields) and merge each map to their
		// own action value, and any other value adds no action here. refno, date and paydatetime
		// are each formatted from the current time.
		ContentValues updateJson = null;
		try {
			// A NoShopIdException means no shop id is available, so the caller is asked to log in
			// again and nothing is posted.
			updateJson = ServerParams.getInstance().createParams(DHJTManager.getInstance().getContext(), "");
		} catch (NoShopIdException e2) {
			e2.printStackTrace();
			callBack.onFail("请重新登录");
			return;
		}
		updateJson.put("employeeid", ServerParams.getInstance()._employeeID);
		updateJson.put("itemid", itemId);
		updateJson.put("money", actualmoney);
		updateJson.put("paytype", new DecimalFormat("00").format(Action.PAYType_Cash));// 支付类型：现金=01
		updateJson.put("carriage", "0");// 运费
		updateJson.put("carriagetype", "01");
		updateJson.put("actualmoney", actualmoney);
		updateJson.put("refno", new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis()));
		updateJson.put("posno", " ");
		updateJson.put("date", new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()));
		updateJson.put("seqno", seqno);
		updateJson.put("paydatetime", new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()));// 实际支付日期
		updateJson.put("cardno", " ");// 支付时卡号，非刷卡传空格
		updateJson.put("selfsignfor", selfSignType + "");// 签收类型
		updateJson.put("signfor", signfor);// 代签名称
		updateJson.put("sendCount", "01");
		updateJson.put("osType", "01");
		updateJson.put("memo", memo);// 备注信息
		updateJson.put("ums_order_id", ServerParams.getInstance()._employeeID);
		switch (signForType) {
		case ServerParams.SignForType_Quick:
			updateJson.put("action", "quicksignfor");
			break;
		case ServerParams.SignForType_Split:
			updateJson.put("action", "007");
			break;
		case ServerParams.SignForType_Normal:
			updateJson.put("action", "signfor");
			updateJson.put("tenantno", " ");// 第三方平台子商户号
			updateJson.put("tenantname", " ");// 第三方平台店铺名称
			updateJson.put("tenantorderid", " ");// 第三方平台付款方订单号
			break;
		case ServerParams.SignForType_Merge:
			updateJson.put("action", "mergesignfor");
			break;
		default:
			break;
		}
		JSONObject uploadJson = new JSONObject();
		for (String key : updateJson.keySet()) {
			try {
				uploadJson.put(key, updateJson.get(key));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		// The request body is updateJson, the ContentValues built above.
		new HttpAsyncConnection().post(ServerParams.getInstance().url, updateJson, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				callBack.onFail(msg);
			}

			@Override
			public void callBack(String json) {
				JSONObject object = null;
				try {
					object = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail("数据解析失败");
					return;
				}
				// A response code of 0 means the upload was accepted. The success callback then
				// receives an empty Bundle, not the response data; a reply without a code fails.
				int code = object.optInt("code", -1);
				if (code == 0) {
					callBack.onPaySuccess(new Bundle());
				} else {
					callBack.onFail(object.optString("msg"));
				}
			}
		});
	}

	/**
	 * Asks the UMS service for the card balance on the configured merchant and terminal.
	 * resultStatus "success" delivers the raw Bundle and anything else delivers resultInfo; a null
	 * callBack is allowed and then nothing is reported.
	 */
	public void balanceQuery(final BalanceQueryCallBack callBack) {
		Bundle data = new Bundle();
		data.putString("billsMID", ServerParams.getInstance()._shopID_for_mpos);
		data.putString("billsTID", ServerParams.getInstance()._mobileID_for_mpos);
		new MyService().balanceQuery(data, new MyService.MyListener() {
			@Override
			public void umsServiceResult(Bundle resultData) {
				String balanceQueryStatus = resultData.getString("resultStatus");
				if ("success".equals(balanceQueryStatus)) {
					if (callBack != null) {
						callBack.onQuerySuccess(resultData);
					}
				} else if (callBack != null) {
					callBack.onFail(resultData.getString("resultInfo"));
				}
			}
		});
	}

	/**
	 * 取消支付
	 * 
	 * @param record
	 * @param callback
	 */
	public void cancelTransaction(final HistoryBean record, final CancelCallback callback) {
		// Merchant and terminal ids fall back to the configured values when the record has none.
		// The order reference prefers ums_order_id (sent as orderId) over mer_order_id (sent as
		// merOrderId), and a record with neither fails before signing.
		Bundle cv = new Bundle();
		cv.putString("billsMID", TextUtils.isEmpty(record.mer_id) ? ServerParams.getInstance()._shopID_for_mpos : record.mer_id);
		cv.putString("billsTID", TextUtils.isEmpty(record.term_id) ? ServerParams.getInstance()._mobileID_for_mpos : record.term_id);
		if (!TextUtils.isEmpty(record.ums_order_id)) {
			cv.putString("orderId", record.ums_order_id);
		} else if (!TextUtils.isEmpty(record.mer_order_id)) {
			cv.putString("merOrderId", record.mer_order_id);
		} else {
			callback.onCancelFail(ResultUtil.getUtil().createPayFailBundle("订单信息查询失败（无银商订单号与商户订单号）"));
			return;
		}
		cv.putString("operator", ServerParams.getInstance()._employeeID);
		cv.putString("memo", record.seqno);
		// pay_type "02" cancels as BANKCARD and any other value as POSMPAY; a null pay_type throws
		// NullPointerException here.
		cv.putString("payType", record.pay_type.equals("02") ? "BANKCARD" : "POSMPAY");
		SignUtil.getUtil().sign(cv, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorCode", CODE_SIGN_FAIL);
				errorBundle.putString("errorMsg", msg);
				callback.onCancelFail(errorBundle);
			}

			@Override
			public void callBack(String sign) {
				cv.putString("sign", sign);
				// Uses the same status mapping as VanMposCallback and also logs the raw service
				// result.
				MyService.MyListener listener = new MyService.MyListener() {
					@Override
					public void umsServiceResult(Bundle resultData) {
						MyLog.e("撤销", resultData.toString());
						String cancelStatus = resultData.getString("cancelStatus");
						if ("success".equals(cancelStatus)) {
							JSONObject json = new JSONObject();
							for (String key : resultData.keySet()) {
								try {
									json.put(key, resultData.get(key));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							callback.onCancelSuccess(resultData);
						} else if ("timeout".equals(cancelStatus)) {
							Bundle bundle = ResultUtil.getUtil().createQueryFailBundle("网络请求失败");
							callback.onCancelFail(bundle);
						} else {
							String msg = resultData.getString("resultInfo");
							Bundle bundle = ResultUtil.getUtil().createQueryFailBundle(msg);
							callback.onCancelFail(bundle);
						}
					}
				};
				new MyService().cancelTransaction(cv, listener);
			}
		});
	}

	/**
	 * Looks up the item among today's records only (trans_date is the current yyyyMMdd) and
	 * cancels the first matching record. onQueryCancelOk receives that record before the cancel
	 * request is signed and sent. Failures here put their text under the key "msg" instead of
	 * using ResultUtil's bundle.
	 */
	public void cancelTransaction(String itemid, ContentValues cv, final CancelCallback callBack) {
		QueryHistoryBean mQueryHistoryBean = new QueryHistoryBean();
		mQueryHistoryBean.itemid = itemid;
		mQueryHistoryBean.trans_date = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
		queryHistory(mQueryHistoryBean, new QueryHistroyCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					if (!TextUtils.isEmpty(json)) {
						JSONArray array = new JSONArray(json);
						// An empty array makes getJSONObject(0) throw, which lands in the same
						// failure path as an empty response.
						JSONObject obj = array.getJSONObject(0);
						callBack.onQueryCancelOk(obj);
						continueCancel(obj.toString(), callBack);
					} else {
						Bundle errorBundle = new Bundle();
						errorBundle.putString("msg", "撤销数据查询失败");
						callBack.onCancelFail(errorBundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Bundle errorBundle = new Bundle();
					errorBundle.putString("msg", "撤销数据查询失败");
					callBack.onCancelFail(errorBundle);
				}
			}

			@Override
			public void onNetError() {
				callBack.onNetError();
			}

			@Override
			public void onFail(String msg) {
				Bundle errorBundle = new Bundle();
				errorBundle.putString("msg", msg);
				callBack.onCancelFail(errorBundle);
			}
		});
	}

	public void cancelTransaction(String itemid, final CancelCallback callBack) {
		// Delegates with a null ContentValues.
		cancelTransaction(itemid, null, callBack);
	}

	/**
	 * 生成"yyyyMMdd-流水号"格式的订单号
	 */
	public String getOutTradeNo(String itemId) {
		// Produces today's date as yyyyMMdd, a hyphen and the item id, so item "A1" gives
		// "<yyyyMMdd>-A1"; trim drops whitespace at either end of the item id.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		return new StringBuffer(today).append("-" + itemId).toString().trim();
	}

	/**
	 * Quick pay: copies the caller's values so cv is not modified, overwrites itemid, money and a
	 * two-digit paytype, places the order through LogisticsDao.quickPlace, then runs startPayOrder
	 * in quick sign-for mode. Because money is always set, startPayOrder treats it as the
	 * collected amount and applies the modify_amt checks.
	 */
	public void payInQuick(final int payType, final String itemId, String money, ContentValues cv, final PayOrderCallBack callBack) {
		final ContentValues mergeCV = new ContentValues();
		if (cv != null) {
			mergeCV.putAll(cv);
		}
		mergeCV.put("itemid", itemId);
		mergeCV.put("money", money + "");
		mergeCV.put("paytype", new DecimalFormat("00").format(payType));
		mLogisticsDao.quickPlace(payType, mergeCV, new QueryCallBack() {
			@Override
			public void onSuccess(String json) {
				startPayOrder(mergeCV, json, ServerParams.SignForType_Quick, callBack);
			}

			@Override
			public void onFail(String msg) {
				callBack.onFail(msg);
			}

			@Override
			public void onNetError() {
				callBack.onNetError();
			}
		});
	}

	/**
	 * Merge pay: DHJTManager places the combined order, and its reply supplies the virtual item id
	 * (vitemid) and merged total (mergemoney). These become itemid and money on a copy of cv, and
	 * the same reply JSON is passed to startPayOrder in merge sign-for mode.
	 */
	public void payInMerge(final int payType, List<String> itemIds, ContentValues cv, final PayOrderCallBack callBack) {
		DHJTManager.getInstance().placeInMerge(payType, itemIds, cv, new MergeCallback() {
			@Override
			public void onSuccess(String json) {
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail("服务器数据解析失败");
					return;
				}
				String itemid = jobject.optString("vitemid");
				String mergemoney = jobject.optString("mergemoney");
				ContentValues cvMerge = new ContentValues();
				if (cv != null) {
					cvMerge.putAll(cv);
				}
				cvMerge.put("itemid", itemid);
				cvMerge.put("money", mergemoney);
				// Stored as an int here rather than the two-digit string other modes use;
				// startPayOrder's getAsInteger accepts either.
				cvMerge.put("paytype", payType);
				startPayOrder(cvMerge, json, ServerParams.SignForType_Merge, callBack);
			}

			@Override
			public void onNetError() {
				callBack.onNetError();
			}

			@Override
			public void onFail(String message) {
				callBack.onFail(message);
			}

			@Override
			public void onTotalMoney(String money) {
			}

			@Override
			public void onMergeItemId(String itemid) {
			}
		});
	}

	/**
	 * Normal pay: places the order through LogisticsDao.place, takes money from the placed order,
	 * lets the caller's "actualmoney" replace it when present, and then runs startPayOrder in
	 * normal sign-for mode. An unparseable reply is reported as an order-data parse failure.
	 */
	public void payInNormal(final int payType, final String itemId, ContentValues cv, final PayOrderCallBack callBack) {
		final ContentValues mergeCV = new ContentValues();
		if (cv != null) {
			mergeCV.putAll(cv);
		}
		mergeCV.put("paytype", new DecimalFormat("00").format(payType));
		mergeCV.put("itemid", itemId);
		mLogisticsDao.place(payType, mergeCV, new QueryCallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					new JSONObject(json).optString("status");
					String money = new JSONObject(json).optString("money");
					mergeCV.put("money", money);
					String actualmoney = cv != null ? cv.getAsString("actualmoney") : null;
					if (!TextUtils.isEmpty(actualmoney)) {
						mergeCV.put("money", actualmoney);
					}
					startPayOrder(mergeCV, json, ServerParams.SignForType_Normal, callBack);
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail("订单数据解析失败");
				}
			}

			@Override
			public void onFail(String msg) {
				callBack.onFail(msg);
			}

			@Override
			public void onNetError() {
				callBack.onNetError();
			}
		});
	}

	/**
	 * Split pay writes paytype and then the suffixed itemid straight into the caller's cv. The
	 * split query reply must carry a "memo" field holding JSON text whose cansplit is "true", plus
	 * a bill_seq. Item "A1" with bill_seq "2" is paid as "A1_2". cv must already contain itemid.
	 */
	public void payInSplit(final int payType, ContentValues cv, final PayOrderCallBack callBack) {
		cv.put("paytype", new DecimalFormat("00").format(payType));
		MyLog.i(Tag, "分笔支付查询参数：" + cv.toString());
		mLogisticsDao.splitQuery(cv, new QueryCallBack() {
			@Override
			public void onSuccess(final String json) {
				MyLog.i(Tag, "分笔查询返回参数：" + json);
				JSONObject result = null;
				try {
					result = new JSONObject(json);
					// getString throws when memo is absent, which is reported as a server-data
					// parse failure rather than as not splittable.
					JSONObject memoObj = new JSONObject(result.getString("memo"));
					final String canSplitOrders = memoObj.optString("cansplit");

					if ("true".equals(canSplitOrders)) {
						final String fenbi = result.getString("bill_seq");
						final String fenbiitemid = cv.getAsString("itemid");
						String newitemid = fenbiitemid.concat("_").concat(fenbi);
						final String mer_order_id = result.optString("mer_order_id");
						JSONObject jobject = new JSONObject(json);
						jobject.put("payType", payType);
						jobject.put("signForType", ServerParams.SignForType_Split);
						cv.put("itemid", cv.getAsString("itemid") + "_" + fenbi);
						startPayOrder(cv, json, ServerParams.SignForType_Split, callBack);
					} else {
						callBack.onFail("该订单不能分笔支付");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail("服务器数据解析失败");
				}
			}

			@Override
			public void onFail(String msg) {
				MyLog.i(Tag, "分笔查询失败：" + msg);

				callBack.onFail(msg);
			}

			@Override
			public void onNetError() {
				MyLog.i(Tag, "网络请求失败");

				callBack.onNetError();
			}
		});
	}

	/**
	 * 以交易流水号查询
	 * 
	 * @param history
	 * @param callBack
	 */
	public void queryHistory(final QueryHistoryBean history, final QueryHistroyCallback callBack) {
		ContentValues cv = null;
		try {
			cv = ServerParams.getInstance().createParams(mCtx, Action.QUERY_HISTORY);
		} catch (NoShopIdException e1) {
			e1.printStackTrace();
			callBack.onFail(e1.getMessage());
			return;
		}
		cv.put("itemid", history.itemid);
		cv.put("employeeid", ServerParams.getInstance()._employeeID);
		cv.put("pageno", history.pageno);
		cv.put("countperpage", history.countperpage);
		cv.put("trans_date", history.trans_date);
		new HttpAsyncConnection().post(ServerParams.getInstance().url, cv, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				callBack.onFail(msg);
			}

			@Override
			public void callBack(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					String codeStr = obj.optString("code");
					if (!"".equals(codeStr) && Integer.parseInt(codeStr) == 0) {
						String totalcountStr = obj.optString("totalcount");
						if (!"".equals(totalcountStr) && Integer.parseInt(totalcountStr) != 0) {
							callBack.onSuccess(obj.optJSONArray("recordarray").toString());
						} else {
							callBack.onFail("当前日期无交易记录");
						}
					} else {
						callBack.onFail(obj.optString("msg"));
					}
				} catch (JSONException e) {
					callBack.onFail("数据解析失败");
				}
			}
		});
	}

	/**
	 * 查询购买历史
	 * 
	 * @param pageno 第几页
	 * @param countperpage 每页显示行数
	 */
	public void queryHistory(int pageno, int countperpage, String dateStr, final QueryHistroyCallback callBack) {
		ContentValues cv = null;
		try {
			cv = ServerParams.getInstance().createParams(mCtx, Action.QUERY_HISTORY);
		} catch (NoShopIdException e) {
			e.printStackTrace();
			callBack.onFail(e.getMessage());
			return;
		}
		cv.put("employeeid", ServerParams.getInstance()._employeeID);
		cv.put("trans_date", dateStr);
		cv.put("pageno", pageno);
		cv.put("countperpage", countperpage);
		new HttpAsyncConnection().post(ServerParams.getInstance().url, cv, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				callBack.onFail(msg);
			}

			@Override
			public void callBack(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					String codeStr = obj.optString("code");
					if (!"".equals(codeStr) && Integer.parseInt(codeStr) == 0) {
						String totalcountStr = obj.optString("totalcount");
						if (!"".equals(totalcountStr) && Integer.parseInt(totalcountStr) != 0) {
							callBack.onSuccess(json);
						} else {
							callBack.onFail("当前日期无交易记录");
						}
					} else {
						callBack.onFail(obj.optString("msg"));
					}
				} catch (JSONException e) {
					callBack.onFail("数据解析失败");
				}
			}
		});
	}

	/**
	 * 查询银商订单信息
	 * 
	 * @param orderId 商户订单号
	 * @param billsMid 商户号
	 * @param billsTid 终端号
	 * @param callBack
	 */
	public void queryUmsOrderInfo(String orderId, String billsMid, String billsTid, final ArtificialSendCallback callBack) {
		Bundle data = new Bundle();
		data.putString("billsMID", billsMid);
		data.putString("billsTID", billsTid);
		data.putString("merOrderId", orderId);
		data.putString("orderId", "");
		MyLog.e("订单查询参数", data.toString());
		new MyService().queryOrderInfo(data, new MyService.MyListener() {
			@Override
			public void umsServiceResult(Bundle resultData) {
				if (callBack != null) {
					String resultStatus = resultData.getString("resultStatus");
					if ("success".equals(resultStatus)) {
						callBack.success(resultData);
					} else {
						callBack.fail(resultData);
					}
				}

			}
		});
	}

	/**
	 * 通过银商支付
	 * 
	 * @param amount 应收款金额（元）
	 */
	public void payOrderWithUms(String itemid, String amount, final int payType, String memo, String billsMID, String billsTID, final String operator, final AutoQuickPayCallBack callBack) {
		final Bundle data = new Bundle();
		data.putString("billsMID", billsMID);
		data.putString("billsTID", billsTID);
		DecimalFormat format = new DecimalFormat("##");
		BigDecimal hundred = new BigDecimal("100");
		BigDecimal amountbig = new BigDecimal(amount);
		data.putString("amount", format.format(amountbig.multiply(hundred)));// 外部传入的money为元
		data.putString("memo", memo);
		data.putString("merOrderId", itemid);
		data.putString("operator", operator);
		data.putString("couponType", "1");
		data.putBoolean("isShowOrderInfo", false);
		data.putString("payType", "BANKCARD");
		if (payType == Action.PAYType_Pos) {
			data.putString("payType", "POSMPAY");
		}
		SignUtil.getUtil().sign(data, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				if (callBack != null) {
					callBack.onFail(msg);
				}
			}

			@Override
			public void callBack(String sign) {
				data.putString("sign", sign);
				new MyService().pay(data, new MyService.MyListener() {
					@Override
					public void umsServiceResult(Bundle resultData) {
						String payResult = resultData.getString("payStatus");
						String printStatus = resultData.getString("printStatus");
						MyLog.i("payWithums", itemid + "----支付结果：" + resultData.toString());
						// A successful payment is reported the same way whatever printStatus says,
						// so a failed receipt print never turns a paid order into a failure.
						if ("success".equals(payResult) && !"success".equals(printStatus)) {
							callBack.onSuccess(resultData);
						} else if ("success".equals(payResult)) {
							callBack.onSuccess(resultData);
						} else if ("timeout".equals(payResult)) {
							callBack.onTimeOut();
						} else {
							String resultInfo = resultData.getString("resultInfo");
							callBack.onFail("支付失败:" + resultInfo);
						}
					}
				});
			}
		});
	}

	/**
	 * 打印银商统计
	 */
	public void printUmsStat() {
		Bundle data = new Bundle();
		data.putString("billsMID", ServerParams.getInstance()._shopID_for_mpos);
		data.putString("billsTID", ServerParams.getInstance()._mobileID_for_mpos);
		data.putString("operator", CommonUtils.substring(ServerParams.getInstance()._employeeID, 12));
		new MyService().printUms(data, new MyService.MyListener() {
			@Override
			public void umsServiceResult(Bundle resultData) {
				System.out.println(resultData);
			}
		});
	}

	/**
	 * 打印指定日期的结算总计单
	 * 
	 * @param dateStr 交易日期（yyyyMMdd）
	 */
	public void printBalance(final String dateStr, final DHJTCallBack callBack) {
		ContentValues cv = null;
		try {
			cv = ServerParams.getInstance().createParams(mCtx, Action.QUERY_HISTORY);
		} catch (NoShopIdException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "请重新登录");
			callBack.onFail(bundle);
			return;
		}
		cv.put("employeeid", ServerParams.getInstance()._employeeID);
		cv.put("trans_date", dateStr);
		cv.put("pageno", 0);
		cv.put("countperpage", 10000);

		new HttpAsyncConnection().post(ServerParams.getInstance().url, cv, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				Bundle bundle = new Bundle();
				bundle.putString("message", msg);
				callBack.onFail(bundle);
			}

			@Override
			public void callBack(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					String codeStr = obj.optString("code");
					if (!"".equals(codeStr) && Integer.parseInt(codeStr) == 0) {
						String totalcountStr = obj.optString("totalcount");
						if (!"".equals(totalcountStr) && Integer.parseInt(totalcountStr) != 0) {
							JSONArray records = obj.getJSONArray("recordarray");
							Type typeOfSrc = new TypeToken<List<HistoryBean>>() {
							}.getType();
							List<HistoryBean> consumeLog = new Gson().fromJson(records.toString(), typeOfSrc);
							BigDecimal amt0201 = new BigDecimal("0");
							BigDecimal amt0202 = new BigDecimal("0");
							BigDecimal amt0101 = new BigDecimal("0");
							SumInfo suminfo;
							if ("".equals(obj.optString("suminfo"))) {
								// 未返回suminfo时按明细汇总
								suminfo = new SumInfo();
								// Categories used by the totals: card sale is pay_type "02" with
								// trans_type "01", card cancellation is "02" with "02", and cash
								// is pay_type "01"; other records are left out of every category
								// sum.
								int num0201 = 0;
								int num0202 = 0;
								int num0101 = 0;
								for (HistoryBean historyBean : consumeLog) {
									if ("02".equals(historyBean.pay_type)) {
										if ("01".equals(historyBean.trans_type)) {
											num0201++;
											amt0201 = amt0201.add(new BigDecimal(historyBean.amount));
										} else if ("02".equals(historyBean.trans_type)) {
											num0202++;
											amt0202 = amt0202.add(new BigDecimal(historyBean.amount));
										}
									} else if ("01".equals(historyBean.pay_type)) {
										num0101++;
										amt0101 = amt0101.add(new BigDecimal(historyBean.amount));
									}
								}
								suminfo.amt0101 = amt0101.toString();
								suminfo.amt0201 = amt0201.toString();
								suminfo.amt0202 = amt0202.toString();
								// Cancellations are subtracted, so card sales 100, cancellations
								// 30 and cash 50 give a total of 120.
								suminfo.totalAmt = amt0201.subtract(amt0202).add(amt0101).toString();
								// Counts every record returned, including any that fell into no
								// category above.
								suminfo.totalNum = consumeLog.size() + "";
								suminfo.num0101 = num0101 + "";
								suminfo.num0201 = num0201 + "";
								suminfo.num0202 = num0202 + "";
							} else {
								suminfo = new Gson().fromJson(obj.optString("suminfo"), SumInfo.class);
							}
							printHistory(consumeLog, suminfo, dateStr, callBack);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("message", "当前日期无交易记录");
							callBack.onFail(bundle);

						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("message", "数据查询失败");
						callBack.onFail(bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("message", "数据解析失败");
					callBack.onFail(bundle);
				}
			}
		});
	}

	/**
	 * 快速取消
	 * 
	 * @param itemId
	 * @param cv
	 * @param callBack
	 */
	public void quickCancelQuery(String itemId, ContentValues cv, final QueryCallBack callBack) {
		ContentValues param = null;
		try {
			param = ServerParams.getInstance().createParams(DHJTManager.getInstance().getContext(), Action.QUICKCANCEL);
		} catch (NoShopIdException e1) {
			e1.printStackTrace();
			callBack.onFail("请重新登录");
			return;
		}
		param.put("itemid", itemId);
		param.put("employeeid", ServerParams.getInstance()._employeeID);
		if (cv != null) {
			param.putAll(cv);
		}
		new HttpAsyncConnection().post(ServerParams.getInstance().url, param, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String msg, Throwable t) {
				callBack.onFail(msg);
			}

			@Override
			public void callBack(String json) {
				callBack.onSuccess(json);

			}
		});
	}

	/**
	 * 将交易结果组装为JSON
	 * 
	 * @param itemId
	 * @param memo 外部系统传递来的备注信息
	 * @param json 订单信息
	 * @param data VAN交易的状态返回值
	 */
	public void savePayData2Json(String itemId, String json, String memo, Bundle data) {
		JSONObject newOrder = new JSONObject();
		try {
			String dealDate = data.getString("dealDate");// yyyy-MM-dd HH:mm:ss
			long current = System.currentTimeMillis();
			try {
				current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dealDate).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			JSONObject jobject = new JSONObject(json);
			HashMap<String, Object> umsMap = new HashMap<String, Object>();
			for (String key : data.keySet()) {
				umsMap.put(key, data.get(key));
			}
			// The whole service Bundle is serialized with Gson into a single "result" string.
			newOrder.put("result", new Gson().toJson(umsMap));
			newOrder.put("date", new SimpleDateFormat("yyyyMMdd").format(current));
			newOrder.put("payType", jobject.optInt("payType"));
			newOrder.put("signForType", jobject.getInt("signForType"));
			newOrder.put("itemid", itemId);
			newOrder.put("seqno", jobject.getString("seqno"));
			newOrder.put("memo", memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
