/*
 * Implements the client login calls. It builds the login parameters from ServerParams, merges in
 * the caller's values and posts them unencrypted. A code 0 reply either goes straight to the
 * callback or, when saving is wanted, is first copied into the ServerParams singleton and into two
 * preference files: one shared by all users and one named after the employee account. A
 * problem-type sync then starts. Any other reply, and any network failure, goes to callback.fail.
 */
package com.chinaums.commondhjt.service;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.chinaums.commondhjt.BuildConfig;
import com.chinaums.commondhjt.model.Action;
import com.chinaums.commondhjt.model.ClientCallback;
import com.chinaums.commondhjt.model.ClientInterface;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.chinaums.commondhjt.net.HttpAsyncConnection.CallbackListener;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器的客户端接口实现
 * 
 */
public class ClientDao implements ClientInterface {
	@SuppressWarnings("unused")
	private String Tag = "ClientDao";
	private Context mCtx;

	private JSONObject msg;
	private SPUtils mSPUtils;
	private SPUtils sSPUtils;

	public ClientDao(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 登录，成功后保存登录数据
	 * 
	 * @param cv
	 * @param callback
	 * @param isSZ
	 */
	private void login(ContentValues cv, ClientCallback callback, boolean isSZ) {
		login(cv, callback, isSZ, true);
	}

	/**
	 * cv must hold a non-null value for every key. On the saving path it must also contain
	 * shopname and account, because toString is called on both.
	 */
	private void login(final ContentValues cv, final ClientCallback callback, final boolean isSZ, final boolean isNeedSaveData) {
		// Cleared first so that a shop id from an earlier login does not survive when this reply
		// has no shopid.
		ServerParams.getInstance()._shopID_for_mpos = "";

		// 初始化参数
		final ContentValues param = ServerParams.getInstance().createUnCheckParams(mCtx, isSZ ? Action.LOGINSZ : Action.LOGGING);
		param.put("osType", "01");
		
		String osVersion = android.os.Build.VERSION.RELEASE;
		// Cut to at most 20 characters; for example, a 25-character release string keeps its first
		// 20, and shorter values pass unchanged.
		osVersion = (osVersion.length() >= 20) ? 
				osVersion.substring(0, 20) : osVersion;
		param.put("osVersion", osVersion);
		// 获取当前版本号
		try {
			param.put("appVersion",
			        mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		param.put("appVersion", BuildConfig.appVersion);
		param.put("phoneType", android.os.Build.MODEL);

		// 添加请求参数内容
		for (String key : cv.keySet()) {
			// Caller values are put after the defaults, so a caller key such as phoneType replaces
			// the built-in value. Each value is trimmed.
			param.put(key, cv.get(key).toString().trim());
		}
		// 请求服务器
		MyLog.i("登录参数", param.toString());
		new HttpAsyncConnection().post(ServerParams.getInstance().url, param,
		        new CallbackListener() {

			        @Override
			        public void callBack(String result) {
				        MyLog.i(Tag, "登录返回:" + result);
				        // The literal text fail counts as a failure before any parsing is tried.
				        if ("fail".equals(result)) {
					        callback.fail(result);
				        } else {
					        JSONObject jobj = null;
					        // code stays -1 when the body is not JSON or has no integer code. That
					        // sends the reply to the fail branch, so jobj is never read while
					        // null.
					        int code = -1;
					        try {
						        jobj = new JSONObject(result);
						        code = jobj.getInt("code");
					        } catch (JSONException e1) {
						        e1.printStackTrace();
					        }

					        if (code == 0 && isNeedSaveData) {

						        MyLog.i(Tag, "登录成功:");
						        SPUtils utils = new SPUtils(ServerParams.DHJT, mCtx);
						        utils.putString("lastShopname", cv.get("shopname").toString());
						        utils.putString("lastAccount", cv.get("account").toString());

						        // 更新服务器设置,方便以后登陆
						        ServerParams.getInstance()._employeeID = cv.get("account").toString();
						        ServerParams.getInstance()._name = cv.get("shopname").toString();
						        try {
							        ServerParams.getInstance()._mobile = jobj.optString("mobile");
							        ServerParams.getInstance()._siteID = jobj.optString("siteid");
							        ServerParams.getInstance()._siteName = jobj.optString("sitename");
							        ServerParams.getInstance().logisticsName = jobj.optString("logisticsName");
							        ServerParams.getInstance().authList = jobj.optString("authList");
							        if (jobj.has("shopid")) {
								        ServerParams.getInstance()._shopID_for_mpos = jobj.getString("shopid");
								        ServerParams.getInstance()._mobileID_for_mpos = jobj.optString("termid");
							        }

						        } catch (JSONException e1) {
							        e1.printStackTrace();
						        }
						        // 根据员工编号创建文件存放本地信息
						        mSPUtils = new SPUtils(ServerParams.getInstance()._employeeID, mCtx);
						        sSPUtils = new SPUtils(ServerParams.DHJT, mCtx);
						        sSPUtils.putBoolean("isNotFirst", true);
						        serialShopInfo(cv, jobj);

						        MyLog.i(Tag, "登录成功返回参数:" + result);
						        sSPUtils.putLong("TimeNow", ServerParams.getInstance()._Current);
						        
						        // A sync failure is only logged, so the login still reports
						        // success.
						        try {
									ProblemManager.getManager().sync();
								} catch (Exception e) {
									e.printStackTrace();
								}
						        
						        callback.success(result);
						        startUpload();

					        } else if (code == 0) {
						        callback.success(result);
					        } else {
						        MyLog.i(Tag, "登录失败返回参数:" + result);
						        callback.fail(result);
					        }
				        }
			        }

			        @Override
			        public void onFail(String msg, Throwable t) {
				        MyLog.d("dhjt", msg + " " + t);
				        callback.fail("网络请求失败！");
			        }
		        });
	}

	/**
	 * 登录成功后信息序列化
	 * 
	 * @param account
	 * @param jobj
	 */
	private void serialShopInfo(ContentValues account, JSONObject jobj) {
		mSPUtils.putBoolean("isLogged", true);
		mSPUtils.putString("shopname", account.get("shopname").toString());
		mSPUtils.putString("account", account.get("account").toString());
		try {
			if (jobj.has("mobile") || jobj.has("siteid") || jobj.has("sitename")) {
				mSPUtils.putString("mobile", jobj.optString("mobile"));
				mSPUtils.putString("siteid", jobj.optString("siteid"));
				mSPUtils.putString("sitename", jobj.optString("sitename"));
			}

			mSPUtils.putString("logisticsName", jobj.optString("logisticsName"));
			mSPUtils.putString("authList", jobj.optString("authList"));
			if (jobj.has("shopid")) {
				mSPUtils.putString("shopid", jobj.getString("shopid"));
				mSPUtils.putString("termid", jobj.optString("termid"));
			} else {
				mSPUtils.putString("shopid", "");
				mSPUtils.putString("termid", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUpload() {
	}

	// 接口实现
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void logging(ContentValues account, ClientCallback callback) {
		login(account, callback, false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void loginSZ(ContentValues account, ClientCallback callback) {
		login(account, callback, true);
	}

	/**
	 * With isNeedSaveData false, a code 0 reply goes straight to callback.success and nothing is
	 * persisted.
	 */
	public void loginSZ(ContentValues account, ClientCallback callback, boolean isNeedSaveData) {
		login(account, callback, true, isNeedSaveData);
	};
}
