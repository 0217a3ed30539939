/*
 * Acts as the single entry point of the SDK, holding the application context and the data-access
 * objects that carry out login, waybill, payment, refund and history requests. init stores the
 * context, builds the three DAOs and the shared preference store, fills ServerParams, then runs
 * beginInit, which answers through the LoggingTimeout callback whether a saved login can be
 * resumed. Most request methods share one shape: reject waybill ids longer than 30 characters,
 * check the context and the network, then delegate to a DAO or report the failure through the
 * caller's own callback. init must run before any other call, since the context, DAOs and
 * preference store are only set there.
 */
package com.chinaums.commondhjt.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinaums.commondhjt.Exception.ContextNullException;
import com.chinaums.commondhjt.Exception.MergeSizeException;
import com.chinaums.commondhjt.aidl.MyService;
import com.chinaums.commondhjt.bean.HistoryBean;
import com.chinaums.commondhjt.bean.ProblemHistroy;
import com.chinaums.commondhjt.bean.ProblemType;
import com.chinaums.commondhjt.bean.QueryHistoryBean;
import com.chinaums.commondhjt.model.ArtificialSendCallback;
import com.chinaums.commondhjt.model.AutoQuickPayCallBack;
import com.chinaums.commondhjt.model.BalanceQueryCallBack;
import com.chinaums.commondhjt.model.CancelCallback;
import com.chinaums.commondhjt.model.ClientCallback;
import com.chinaums.commondhjt.model.DHJTCallBack;
import com.chinaums.commondhjt.model.DHJTNetWorkCallBack;
import com.chinaums.commondhjt.model.GetDeviceIdCallBack;
import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.model.MergeCallback;
import com.chinaums.commondhjt.model.PayOrderCallBack;
import com.chinaums.commondhjt.model.QueryCallBack;
import com.chinaums.commondhjt.model.QueryHistroyCallback;
import com.chinaums.commondhjt.model.QueryOrderCallBack;
import com.chinaums.commondhjt.model.RefundCallBack;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.chinaums.commondhjt.utils.CommonUtils;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.NetCheckUtil;
import com.chinaums.commondhjt.utils.SPUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DHJTManager {

	/**
	 * Created in init together with mLogisticsDao and mClientDao, so all three stay null until
	 * init has run.
	 */
	public UnionPayDao mUnionPayDao;
	public LogisticsDao mLogisticsDao;
	/**
	 * Static so the context set by init outlives any single call; checkNetEnvironment turns a null
	 * value into ContextNullException, which callers report as a failure.
	 */
	private static Context mCtx;
	private ClientDao mClientDao;
	/**
	 * Lazily created by getInstance and then shared by every caller.
	 */
	private static DHJTManager mDHJTManager;
	private static final String TAG = "SDK";
	/**
	 * Receives exactly one inTime or outTime answer from each run of beginInit.
	 */
	private LoggingTimeout mLoggingTimeout;
	/**
	 * Preference store under ServerParams.DHJT holding the keys TimeNow, isNotFirst, lastShopname
	 * and lastAccount that beginInit and logOut read and write.
	 */
	private SPUtils mSPUtils;
	/**
	 * Only stored and returned through setAppname and getAppname.
	 */
	private String appName;
	private int reCount;

	private DHJTManager() {
	}

	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * creating their own instance.
	 */
	public static DHJTManager getInstance() {
		if (mDHJTManager == null) {
			synchronized (DHJTManager.class) {
				if (mDHJTManager == null) {
					mDHJTManager = new DHJTManager();
				}
			}
		}
		return mDHJTManager;
	}

	/**
	 * Throws instead of returning null, so code that needs a context fails at once when init has
	 * not been called.
	 */
	public Context getContext() {
		if (mCtx == null) {
			throw new RuntimeException("获取context对象失败，请重新初始化。");
		}
		return mCtx;
	}

	/**
	 * o2o初始化
	 * 
	 * @param context
	 *            应用的application或者activity
	 * @param loggingTimeout 登录超时接口
	 * 
	 */
	public void init(Context context, LoggingTimeout loggingTimeout) {
		// Passes the last saved account, so beginInit compares the stored lastAccount with itself;
		// whether the session resumes then depends only on the shop name, the time check and
		// resetParams.
		init(context, new SPUtils(ServerParams.DHJT, context).getString("lastAccount"), null, loggingTimeout);
	}

	/**
	 * o2o初始化
	 * 
	 * @param context
	 *            应用的application或者activity
	 * @param header 自定义请求头
	 * @param loggingTimeout 登录超时接口
	 * 
	 */
	public void init(Context context, Map<String, String> header, LoggingTimeout loggingTimeout) {
		// Same as the two-argument init, but also installs custom request headers through the full
		// init.
		init(context, new SPUtils(ServerParams.DHJT, context).getString("lastAccount"), header, loggingTimeout);
	}

	/**
	 * o2o初始化
	 * 
	 * @param ctx
	 *            应用的application或者activity
	 * @param account
	 *            当前登录的用户
	 * @param header 自定义请求头
	 * @param loggingTimeout
	 *            登录超时接口
	 * 
	 */
	public void init(Context ctx, String account, Map<String, String> header, LoggingTimeout loggingTimeout) {
		// Stored first because the DAOs and the preference store below are all built from mCtx.
		DHJTManager.mCtx = ctx;
		this.mLoggingTimeout = loggingTimeout;
		mClientDao = new ClientDao(mCtx);
		mLogisticsDao = new LogisticsDao(mCtx);
		mUnionPayDao = new UnionPayDao(mCtx);
		mSPUtils = new SPUtils(ServerParams.DHJT, mCtx);

		// Reads the device id through TelephonyManager, which on Android needs the phone-state
		// permission granted to the app.
		ServerParams.IMEI = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		HttpAsyncConnection.initHeaders(header);

		ServerParams.getInstance();
		ServerParams._version = CommonUtils.getAppVersion(ctx);
		// Points the SDK at the release server address given by NetCheckUtil.
		ServerParams.getInstance().url = NetCheckUtil.getUtil().getReleaseUrl(); // 配置环境地址
		ServerParams.getInstance()._isProd_for_mpos = true;
		// This timestamp is the "now" that beginInit compares the saved TimeNow against.
		ServerParams.getInstance()._Current = System.currentTimeMillis();

		// Runs last, so the login check sees the context, DAOs, preferences and server settings
		// already in place.
		beginInit(account, loggingTimeout);
	}

	/*
	 * 初始化监测
	 */
	private void beginInit(String account, LoggingTimeout loggingTimeout) {
		// Saved time that is compared with the _Current timestamp taken in init.
		long timeNow = mSPUtils.getLong("TimeNow");

		// logOut writes false here, so after a logout the next init stops at this check and
		// reports outTime.
		boolean isNotFirst = mSPUtils.getBoolean("isNotFirst");
		if (!isNotFirst) { // 第一次进入，未登陆
			mLoggingTimeout.outTime();
			return;
		}
		String lastShopName = mSPUtils.getString("lastShopname"); // 上次登陆商户名（用来判断是否登录过）
		String lastAccount = mSPUtils.getString("lastAccount"); // 上次登录的用户，用来和需要比对的用户比较

		// Logs both accounts so a mismatch that leads to outTime can be traced.
		MyLog.e("初始化检测", "上次登录用户：" + lastAccount + " 需要比对用户：" + account);
		if (TextUtils.isEmpty(lastShopName)) { // 未登录
			MyLog.e("SDK", "shopname is null");
			mLoggingTimeout.outTime();
			return;
		}
		MyLog.e("初始化检测", "最近登录商户名为:" + lastShopName);
		// 初始化时判断登陆是否在一天之内
		if (CommonUtils.isOneDay(timeNow, ServerParams.getInstance()._Current)) {
			// The saved session is resumed (inTime) only when the stored account equals the
			// requested one and resetParams reloads its data; otherwise the login has timed out.
			if (lastAccount.equals(account) && ServerParams.getInstance().resetParams(mCtx)) {
				mLoggingTimeout.inTime();
			} else {
				mLoggingTimeout.outTime();
			}
		} else { // 清空登陆状态，清理本地数据
			// logOut clears the employee preferences and resets isNotFirst, so a stale login is
			// not resumed by a later init either.
			logOut();
			mLoggingTimeout.outTime();
		}
	}

	/**
	 * 登录接口，参数使用ContentValues，包裹登录用到的参数值
	 * <li>account
	 * <li>password
	 * <li>clientid
	 * <li>clientkey
	 * <li>address
	 * 
	 */
	public void logging(ContentValues cv, ClientCallback callback) {
		// ContextNullException means init never ran; it is reported through fail, and a missing
		// network through onNetError, before anything reaches mClientDao.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
		} catch (ContextNullException e) {
			callback.fail(e.getMessage());
			return;
		}
		if (isConnected) {
			mClientDao.logging(cv, callback);
		} else {
			callback.onNetError();
		}
	}

	/**
	 * Shortcut that calls the full loginSZ with isUserStatus set to true.
	 */
	public void loginSZ(ContentValues cv, ClientCallback callback) {
		loginSZ(cv, callback, true);
	}

	/**
	 * 登录接口，参数使用ContentValues，包裹登录用到的参数值
	 * <li>shopid
	 * <li>mobile
	 * <li>imeiid
	 * <li>longitude 经度
	 * <li>latitude 纬度
	 * <li>brand 手机品牌
	 * <li>model 手机型号
	 * 
	 */
	public void loginSZ(ContentValues cv, ClientCallback callback, boolean isUserStatus) {
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
		} catch (ContextNullException e) {
			callback.fail(e.getMessage());
			return;
		}
		if (isConnected) {
			// isUserStatus is passed unchanged to the DAO.
			mClientDao.loginSZ(cv, callback, isUserStatus);
		} else {
			callback.onNetError();
		}
	}

	/**
	 * 
	 * 登录并调用查询单号接口
	 * 
	 * 参数为登录参数，@see {@link #logging(ContentValues, ClientCallback)}
	 * 
	 * @param cv
	 * @param back
	 */
	public void loginAndQuery(final ContentValues cv, final QueryCallBack back) {
		// Chains two requests: on a successful login the same ContentValues is passed to query, so
		// cv must also carry the itemid.
		logging(cv, new ClientCallback() {

			@Override
			public void success(String message) {
				query(cv, back);
			}

			@Override
			public void fail(String errorMessage) {
				// Tries to read a "msg" field from a JSON error; for example an error body of
				// {"msg":"bad"} is shown as "bad", while plain text fails to parse and is passed
				// on as it is.
				if (back != null) {
					try {
						JSONObject obj = new JSONObject(errorMessage);
						String showMsg = obj.getString("msg");
						back.onFail(showMsg);
					} catch (Exception e) {
						back.onFail(errorMessage);
					}
				}
			}

			@Override
			public void onNetError() {
				back.onNetError();
			}
		});
	}

	/**
	 * Waybill length is checked before any network test, so an over-long id fails at once even
	 * when offline.
	 */
	public void splitQuery(final ContentValues cv, final QueryCallBack back) {
		if (checkItemLength(cv.getAsString("itemid"))) {
			back.onFail("运单号不能超过30位");
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				// Unlike query, the context error here is caught around both the network test and
				// the DAO call.
				mLogisticsDao.splitQuery(cv, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			back.onFail(e.getMessage());
		}
	}

	/**
	 * 查询单号接口，参数使用ContentValues，包裹查询用到的参数值
	 * <li>itemid 运单号
	 * 
	 */
	public void query(ContentValues cv, QueryCallBack back) {
		// A 31-character itemid fails here with the length message; 30 characters or fewer go on
		// to the network check.
		if (checkItemLength(cv.getAsString("itemid"))) {
			back.onFail("运单号不能超过30位");
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
		} catch (ContextNullException e) {
			back.onFail(e.getMessage());
			return;
		}
		if (isConnected) {
			mLogisticsDao.query(cv, back);
		} else {
			back.onNetError();
		}
	}

	/**
	 * 
	 * 快递员操作，对于已查询到的单号进行揽件操作 揽件接口，揽多个单号的接口 参数使用ContentValues，包裹揽件用到的参数值
	 * <li>clientid
	 * <li>clientkey
	 * <li>itemid 多个单号,用;分隔 如3879442811832217765;3879442825832217765
	 * <li>custom 自定义 一些可能需要的标志位约定
	 * <li>longitude 经度
	 * <li>latitude 纬度
	 * <li>address 取件地址
	 * <li>imei 移动设备ID
	 * <li>brand 手机品牌
	 * <li>model 手机型号
	 * 
	 */
	public void placeInNormal(int payType, final ContentValues cv, QueryCallBack back) {
		// Same checks as query, then the DAO's place is called with the payment type for a single
		// pickup.
		if (checkItemLength(cv.getAsString("itemid"))) {
			back.onFail("运单号不能超过30位");
			return;
		}
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
		} catch (ContextNullException e) {
			back.onFail(e.getMessage());
			return;
		}
		if (isConnected) {
			mLogisticsDao.place(payType, cv, back);
		} else {
			back.onNetError();
		}
	}

	/**
	 * 
	 * 多号合一揽件
	 * 
	 * @param payType
	 * @param itemId
	 * @param cv
	 * @param callback
	 */
	public void placeInMerge(int payType, final List<String> itemId, final ContentValues cv, final MergeCallback callback) {
		// Each id is checked in order and the first over-long one ends the call, so no network
		// request is made for a partly valid list.
		for (int i = 0; i < itemId.size(); i++) {
			if (checkItemLength(itemId.get(i))) {
				callback.onFail("运单号不能超过30位");
				return;
			}
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				try {
					// MergeSizeException raised by mergequery is turned into an onFail with its
					// message, so the caller never sees the exception.
					mLogisticsDao.mergequery(payType, itemId, cv, callback);
				} catch (MergeSizeException e) {
					e.printStackTrace();
					callback.onFail(e.getMessage());				}
			} else {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			callback.onFail(e.getMessage());
		}
	}

	/**
	 * 揽件操作快捷接口 快递员操作，对刚才查询到的多个单号进行揽件操作
	 * 参数使用ContentValues，包裹揽件用到的参数值
	 * <li>clientid
	 * <li>clientkey
	 * <li>itemid 单号 ,用;分隔 如1001000001;1001000002
	 * <li>custom 自定义 一些可能需要的标志位约定
	 * <li>longitude 经度
	 * <li>latitude 纬度
	 * <li>address 取件地址
	 * <li>imei 移动设备ID
	 * <li>brand 手机品牌
	 * <li>model 手机型号
	 * 
	 */
	public void placeInQuick(int payType, final ContentValues cv, QueryCallBack back) {
		if (checkItemLength(cv.getAsString("itemid"))) {
			back.onFail("运单号不能超过30位");
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
		} catch (ContextNullException e) {
			back.onFail(e.getMessage());
			return;
		}
		if (isConnected) {
			mLogisticsDao.quickPlace(payType, cv, back);
		} else {
			back.onNetError();
		}
	}

	/**
	 * 分单支付
	 * 
	 * @param payType
	 *            支付方式
	 * @param cv
	 *            参数
	 * @param callBack
	 *            回调
	 */
	public void payInSplit(int payType, ContentValues cv, PayOrderCallBack callBack) {
		// Has no waybill-length check; only the context and network are tested before the payment
		// goes to mUnionPayDao.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.payInSplit(payType, cv, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			callBack.onFail(e.getMessage());		}

	}

	/**
	 * 
	 * 交易接口，只检查网络环境
	 * 
	 * @param cv
	 * @param callback
	 */
	public void payOrder(ContentValues cv, PayOrderCallBack callback) {
		// Only a missing context or missing network reaches the callback; when the network is up
		// the method returns without calling any callback.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (!isConnected) {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			bundle.putInt("code", 1);
			callback.onFail(e.getMessage());
		}
	}

	/**
	 * 
	 * UMS处理订单数据接口
	 * 
	 * @param itemId
	 * @param amount
	 * @param payType
	 * @param memo
	 * @param billsMID
	 * @param billsTID
	 * @param operator
	 * @param callback
	 */
	public void payOrderWithUms(String itemId, String amount, int payType, String memo, String billsMID,
			String billsTID, String operator, AutoQuickPayCallBack callback) {
		// No length check is applied to itemId here; everything is passed as given to
		// mUnionPayDao.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.payOrderWithUms(itemId, amount, payType, memo, billsMID, billsTID, operator,
						callback);
			} else {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			// A missing context is reported with a fixed not-logged-in payment message instead of
			// the exception text.
			callback.onFail("未登录不可调用支付");
		}
	}

	/**
	 * 
	 * 查询订单，根据payid
	 * 
	 * @param payId
	 * @param back
	 */
	public void queryOrderInfo(String payId, QueryOrderCallBack back) {
		// Failures go to fail as a Bundle whose "message" key holds the exception text, while a
		// missing network goes to onNetError.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.queryOrderInfo(payId, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			back.fail(bundle);
		}
	}

	/**
	 * Calls the DAO directly with no context or network check, so mLogisticsDao must already exist
	 * from init.
	 */
	public void rePrintOrder(HistoryBean bean, QueryOrderCallBack back) {
		mLogisticsDao.rePrintOrder(bean, back);
	}

	public void quickCancelQuery(String itemId, ContentValues cv, QueryCallBack callBack) {
		// The item id is held to the 30-character waybill id limit.
		if (checkItemLength(itemId)) {
			callBack.onFail("运单号不能超过30位");
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.quickCancelQuery(itemId, cv, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			callBack.onFail(e.getMessage());
		}
	}

	/**
	 * 
	 * 交易接口（不打印，不录入）
	 * 
	 * @param cv
	 * @param back
	 */
	public void payInNormal(int payType, final String orderId, ContentValues cv, final PayOrderCallBack back) {
		// No length check on orderId; only the context and network are tested.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.payInNormal(payType, orderId, cv, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			bundle.putInt("code", 1);
			back.onFail(e.getMessage());
		}
	}

	/**
	 * 多号合一支付
	 * @param payType 支付方式
	 * @param itemIdList 运单号
	 * @param cv
	 * @param back
	 * 
	 */
	public void payInMerge(int payType, List<String> itemIdList, ContentValues cv, final PayOrderCallBack back) {
		// Every id is length-checked before the network is tested; the first over-long id ends the
		// call with onFail.
		for (int i = 0; i < itemIdList.size(); i++) {
			if (checkItemLength(itemIdList.get(i))) {
				back.onFail("运单号不能超过30位");
				return;
			}
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.payInMerge(payType, itemIdList, cv, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			back.onFail(e.getMessage());
		}

	}

	/**
	 * 含key值的直接支付
	 * @param money 收款金额
	 * @param orderId 订单号
	 * @param cv 不需要设置订单号
	 * @param back
	 * 
	 */
	public void payInQuick(int payType, String orderId, String money, ContentValues cv,
			final PayOrderCallBack back) {
		// orderId is held to the same 30-character limit as waybill ids and fails with the waybill
		// message.
		if (checkItemLength(orderId)) {
			back.onFail("运单号不能超过30位");
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.payInQuick(payType, orderId, money, cv, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			bundle.putInt("code", 1);
			back.onFail(e.getMessage());
		}
	}

	/**
	 * 获得登录后返回的信息
	 * 
	 * 返回ContentValues对象，包含：
	 * <li>shopname
	 * <li>account
	 * <li>mobile
	 * <li>siteid
	 * <li>sitename
	 * <li>logisticname
	 * 
	 */
	public ContentValues getLoggedData() {
		// Reads from the preference file named by the current _employeeID, the same file logOut
		// clears, so after a logout these values come from the emptied store.
		SPUtils sp = new SPUtils(ServerParams.getInstance()._employeeID, mCtx);
		ContentValues cv = new ContentValues();
		cv.put("shopname", sp.getString("shopname"));
		cv.put("account", sp.getString("account"));
		cv.put("mobile", sp.getString("mobile"));
		cv.put("siteid", sp.getString("siteid"));
		cv.put("sitename", sp.getString("sitename"));
		cv.put("logisticname", sp.getString("logisticname"));
		return cv;

	}

	/**
	 * 获取同步流水号
	 * 
	 * @return
	 */
	public synchronized long getMessageID() {
		// Synchronized so that concurrent callers each read, bump and store the counter in turn
		// and get distinct ids; after 999999 it wraps, for example a stored 999999 becomes
		// 1000000, which is reset to 0, stored and returned.
		SPUtils sp = new SPUtils(ServerParams.DHJT, mCtx);
		long lastID = sp.getLong("MessageID");
		lastID += 1;
		if (lastID > 999999)
			lastID = 0;
		sp.putLong("MessageID", lastID);
		return lastID;
	}

	/**
	 * 创建6位同步流水号
	 * 
	 * @return
	 */
	public String createMessageId() {
		// Pads the counter to six digits, so an id of 42 becomes "000042".
		DecimalFormat df = new DecimalFormat("000000");// 格式化6位同步流水号，不够在前面补0
		return df.format(getMessageID());
	}

	/**
	 * 查询电子面单的状态
	 * 
	 * @param payType 支付方式
	 * @param reserve
	 *            是否预留面单
	 * @param itemid
	 *            运单号
	 * @param callback
	 */
	public void queryOrderInfo(int payType, boolean reserve, String itemid, QueryOrderCallBack callback) {
		// The length failure is sent as a Bundle under "message", matching how this callback gets
		// its other failures.
		if (checkItemLength(itemid)) {
			Bundle data = new Bundle();
			data.putString("message", "运单号不能超过30位");
			callback.fail(data);
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.queryOrderInfo(payType, reserve, itemid, callback);
			} else {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			callback.fail(bundle);
		}
	}

	/**
	 * 查询UMS订单状态
	 * 
	 * @param orderId
	 * @param billsMid
	 * @param billsTid
	 * @param callBack
	 *            回调
	 */
	public void queryUmsOrderInfo(String orderId, String billsMid, String billsTid, ArtificialSendCallback callBack) {
		// A missing network gets a fixed check-the-network text and a missing context a fixed
		// not-logged-in message, not the exception text.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.queryUmsOrderInfo(orderId, billsMid, billsTid, callBack);
			} else {
				callBack.onNetError("请检查网络连接");
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "未登录");
			callBack.fail(bundle);
		}
	}

	/**
	 * 获取机器码接口
	 * 
	 * @param callBack
	 */
	public void getDeviceId(GetDeviceIdCallBack callBack) {
		// Errors arrive as a Bundle through onFail, with the exception text under "message".
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.getDeviceId(callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			callBack.onFail(bundle);
		}
	}

	/**
	 * 发送任意action
	 * 
	 * @param contentValues
	 *            post参数
	 * @param actionName
	 *            方法名称
	 * @param callBack
	 *            回调
	 */
	public void postWithMyAction(ContentValues contentValues, String actionName, DHJTNetWorkCallBack callBack) {
		// The exception object itself is passed along with its message, so the caller can inspect
		// it.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.postWithMyAction(contentValues, actionName, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			callBack.onFail(e.getMessage(), e);
		}
	}

	/**
	 * 退货操作，退货运单号
	 * 
	 * @param itemid
	 *            运单号
	 * @param callback
	 */
	public void returnQuery(String itemid, ArtificialSendCallback callback) {
		// Length and context failures both reach fail as a Bundle with a "message" key; a missing
		// network goes to onNetError with a fixed text.
		if (checkItemLength(itemid)) {
			Bundle data = new Bundle();
			data.putString("message", "运单号不能超过30位");
			callback.fail(data);
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.returnQuery(itemid, callback);
			} else {
				callback.onNetError("网络错误，请检查网络");
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			callback.fail(bundle);
		}
	}

	/**
	 * 
	 * 登录成功即自动调用退单接口
	 * 
	 * @param cv
	 * @param callback
	 */
	public void returnQueryAndLogin(final ContentValues cv, final ReturnQueryAndLoginCallBack callback) {
		// Reports login success first, then runs returnQuery with the itemid from the same
		// ContentValues; the text of a query network error is dropped and only onNetError is
		// called.
		logging(cv, new ClientCallback() {

			@Override
			public void success(String message) {
				callback.onLoginSuccess(message);
				returnQuery(cv.getAsString("itemid"), new ArtificialSendCallback() {
					@Override
					public void success(Bundle bundle) {
						callback.onQuerySuccess(bundle);
					}

					@Override
					public void fail(Bundle bundle) {
						callback.onQueryFail(bundle);
					}

					@Override
					public void onNetError(String message) {
						callback.onNetError();
					}
				});
			}

			@Override
			public void fail(String errorMessage) {
				// A failed login ends the chain, so returnQuery is not called.
				callback.onLoginFail(errorMessage);
			}

			@Override
			public void onNetError() {
				callback.onNetError();
			}
		});
	}

	/**
	 * 
	 * 退货申请
	 * 
	 * @param context
	 * @param cv
	 * @param back
	 */
	public void refund(Context context, Bundle cv, RefundCallBack back) {
		// Connectivity is tested with the stored mCtx, while the DAO receives the context given by
		// the caller.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mLogisticsDao.refund(context, cv, back);
			} else {
				back.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			back.fail(bundle);
		}
	}

	/**     
	 * 余额查询
	 * @param back
	 */
	public void balanceQuery(BalanceQueryCallBack back) {
		// This callback names its network failure onNetWorkError, and a missing context is
		// reported as not logged in.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.balanceQuery(back);
			} else {
				back.onNetWorkError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			back.onFail("未登录");
		}
	}

	/**
	 * 
	 * 打印余额
	 * 
	 * @param content
	 * @param callBack
	 */
	public void printBalance(String content, DHJTCallBack callBack) {
		// A missing context is reported as not logged in through a Bundle, not with the exception
		// text.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.printBalance(content, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "未登录");
			callBack.onFail(bundle);
		}
	}

	/**
	 * 打印对比报表
	 */
	public void printUmsStat() {
		// Goes straight to mUnionPayDao with no context or network check.
		mUnionPayDao.printUmsStat();
	}

	/**
	 * 交易查询
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param date
	 * @param callback
	 */
	public void queryHistory(int pageNo, int pageSize, String date, QueryHistroyCallback callback) {

		// Paging values and the date are passed unchanged; a missing context is reported as not
		// logged in or timed out.
		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.queryHistory(pageNo, pageSize, date, callback);
			} else {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			callback.onFail("尚未登录或登录超时");
		}
	}


	/**
	 * Same flow as the paged overload, with the query terms carried in a QueryHistoryBean.
	 */
	public void queryHistory(QueryHistoryBean bean, QueryHistroyCallback callback) {

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.queryHistory(bean, callback);
			} else {
				callback.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			callback.onFail("尚未登录或登录超时");
		}
	}

	/**
	 * 
	 * 撤销支付
	 * 
	 * @param itemId
	 * @param cv
	 * @param callBack
	 */
	public void cancelTransaction(String itemId, ContentValues cv, CancelCallback callBack) {
		// Length and context failures both go to onCancelFail as a Bundle holding "message".
		if (checkItemLength(itemId)) {
			Bundle bundle = new Bundle();
			bundle.putString("message", "运单号不能超过30位");
			callBack.onCancelFail(bundle);
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.cancelTransaction(itemId, cv, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			callBack.onCancelFail(bundle);
		}

	}

	/**
	 * Same checks as the overload with ContentValues, without the extra parameters.
	 */
	public void cancelTransaction(String itemId, CancelCallback callBack) {
		if (checkItemLength(itemId)) {
			Bundle bundle = new Bundle();
			bundle.putString("message", "运单号不能超过30位");
			callBack.onCancelFail(bundle);
			return;
		}

		boolean isConnected = false;
		try {
			isConnected = checkNetEnvironment(mCtx);
			if (isConnected) {
				mUnionPayDao.cancelTransaction(itemId, callBack);
			} else {
				callBack.onNetError();
			}
		} catch (ContextNullException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			callBack.onCancelFail(bundle);
		}

	}

	/**
	 * No length, context or network check is done before the DAO is called.
	 */
	public void cancelTransaction(HistoryBean bean, CancelCallback callback) {
		mUnionPayDao.cancelTransaction(bean, callback);
	}

	/**
	 * 设置商户，终端信息
	 */
	public void setDevice() {
		// Sends the merchant id, terminal id and production flag from ServerParams; init sets
		// isProd to true.
		Bundle bundle = new Bundle();
		bundle.putString("billsMID", ServerParams.getInstance()._shopID_for_mpos);
		bundle.putString("billsTID", ServerParams.getInstance()._mobileID_for_mpos);
		bundle.putBoolean("isProd", ServerParams.getInstance()._isProd_for_mpos);
		MyService service = new MyService();
		// The listener ignores the returned Bundle, so the caller gets no result from this call.
		service.setDevice(bundle, new MyService.MyListener() {

			@Override
			public void umsServiceResult(Bundle bundle) {
			}
		});
	}

	/**
	 * 查询问题类型
	 * 
	 * @return
	 */
	public ArrayList<ProblemType> getAllProblemType() {
		// Read straight from the ProblemManager singleton, with no context or network check.
		return ProblemManager.getManager().getAllType();
	}

	/**
	 * 查询历史问题
	 * 
	 * @return
	 */
	public ArrayList<ProblemHistroy> getAllProblemHistroy() {
		return ProblemManager.getManager().getAllHistroy();
	}

	/**
	 * 上传问题
	 * 
	 * @param problem
	 * @param callback
	 */
	public void uploadProblem(ProblemHistroy problem, ProblemManager.CallBack callback) {
		// Upload result is delivered only through the ProblemManager callback.
		ProblemManager.getManager().uploadProblem(problem, callback);
	}

	/**
	 * 删除历史记录
	 */
	public void cleanProblemHistroy() {
		ProblemManager.getManager().cleanHisTroy();
	}

	/**
	 * 获得当前项目名称
	 * 
	 * @return
	 */
	public String getAppname() {
		return appName;
	}

	/**
	 * 设置当前项目名
	 * @param appName
	 */
	public void setAppname(String appName) {
		this.appName = appName;
	}

	/**
	 * 退出登录
	 */
	public void logOut() {
		// The null check lets logOut run before init without touching the shared store.
		if (mSPUtils != null) {
			mSPUtils.putBoolean("isNotFirst", false);
		}
		// The employee preference file and lastAccount are cleared only when an employee id is
		// set; otherwise only isNotFirst is reset.
		if (ServerParams.getInstance()._employeeID != null) {
			SPUtils sp = new SPUtils(ServerParams.getInstance()._employeeID, mCtx);
			sp.clear();
			mSPUtils.putString("lastAccount", "");
		}
	}

	/**
	 * 获取（项目）版本号
	 * @return
	 */
	public String getAppVersion() {
		// Returns an empty string when the package lookup fails; getContext throws first if init
		// has not run.
		String version = "";
		PackageManager manager = getContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getContext().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 检查运单号长度
	 * 
	 * @param itemId
	 * @return
	 */
	private boolean checkItemLength(String itemId) {
		// True means too long: 30 characters pass and 31 are rejected.
		return itemId.length() > 30;
	}

	/**
	 * Turns a missing context into ContextNullException, which every caller maps to its own
	 * failure callback; otherwise the network state comes from CommonUtils.
	 */
	private boolean checkNetEnvironment(Context context) throws ContextNullException{
		if(context == null){
			throw new ContextNullException();
		}
		return CommonUtils.checkNetEnvironment(context);
	}
}
