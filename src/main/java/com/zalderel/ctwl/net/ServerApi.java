/*
 * Builds each server call as a form POST and hands it to RequestSender, so replies reach the
 * caller's Handler as Messages. Most methods send nothing when DeviceUtil.checkNetwork returns
 * false; requestHubNormal, queryOrderInfo and uploadExceptionLog send without that check. Every
 * method except queryAppInfo and login adds the employee id and auth value from PrefManager. The
 * order status edits share one endpoint and differ only in Order_Status and which delay and
 * problem fields are filled.
 */
package com.zalderel.ctwl.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.model.PhoneModel;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.FileUtils;
import com.zalderel.ctwl.util.PrefManager;

import java.io.File;
import java.io.IOException;

import org.xutils.http.RequestParams;

public class ServerApi {

	/**
	 * Common fields for every editOrder call: employee credentials, the order number, a fixed
	 * action type and track node, and the current time from DataUtils as the scan time. Callers
	 * then add the status-specific fields.
	 */
	private RequestParams addOrderParams(Context context, RequestParams params, String orderNo) {
		addEmployeeParams(context, params);
		params.addBodyParameter("Order_No", orderNo);
		params.addBodyParameter("Action_Type", "APK_CONFIRM");
		params.addBodyParameter("Track_Node", "B2C_ReturnConfirm");
		params.addBodyParameter("Scan_Time", DataUtils.nowDateTime());
		return params;
	}

	/**
	 * Reads both values fresh from PrefManager on each call.
	 */
	private void addEmployeeParams(Context context, RequestParams params) {
		params.addBodyParameter("Employee_ID", PrefManager.getInstance(context).getEmployeeId());
		params.addBodyParameter("Auth", PrefManager.getInstance(context).getAuth());
	}

	/** 版本更新检查 */
	public void queryAppInfo(Context context, Handler handler) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/app/v2/appinfo");
			params.addBodyParameter("acType", "A");
			// 1000 is the arg1 value InfoFragment's handler filters on; 132 in
			// requestQuickSignAuth is the only other non-zero request code here.
			new RequestSender(handler).send(params, 1000);
		}
	}

	/**
	 * LOGIN 登陆
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void login(Context context, String employeeId, String password, Handler handler) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/login");
			params.addBodyParameter("employeeId", employeeId);
			params.addBodyParameter("password", password);
			params.addBodyParameter("acType", "A");
			PhoneModel phoneModel = deviceUtil.buildPhoneModel(context);
			params.addBodyParameter("verName", phoneModel.getVerName());
			params.addBodyParameter("verCode", phoneModel.getVerCode());
			params.addBodyParameter("phoneType", phoneModel.getPhoneType());
			params.addBodyParameter("phoneSys", phoneModel.getPhoneSys());
			// Request code 0 is shared by most calls here, so a handler that receives several of
			// them cannot tell them apart by arg1.
			new RequestSender(handler).send(params, 0);
		}
	}

	/** 快速签收授权 */
	public void requestQuickSignAuth(Context context, Handler handler) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/quickSignAuth");
			addEmployeeParams(context, params);
			new RequestSender(handler).send(params, 132);
		}
	}

	/** 请求 hub 接口 */
	public void requestHubNormal(Context context, Handler handler, String orderNo, String telFlag) {
		RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/hub/normal");
		addEmployeeParams(context, params);
		// Sends the employee id twice: as Employee_ID from addEmployeeParams and as employeeId
		// here.
		params.addBodyParameter("employeeId", PrefManager.getInstance(context).getEmployeeId());
		params.addBodyParameter("serviceCode", "HUB001");
		params.addBodyParameter("orderNo", orderNo);
		params.addBodyParameter("telFlag", telFlag);
		new RequestSender(handler).send(params, 0);
	}

	/**
	 * 获取任务订单列表
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void queryOrderJobs(Context context, Handler handler) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/orderjob");
			addEmployeeParams(context, params);
			new RequestSender(handler).send(params, 0);
		}
	}

	/** 查询订单信息 */
	public void queryOrderInfo(Context context, Handler handler, String orderNo) {
		RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/orderInfoHasTel");
		addEmployeeParams(context, params);
		params.addBodyParameter("Order_No", orderNo);
		new RequestSender(handler).send(params, 0);
	}

	/**
	 * ORDERBYTIME 根据日期获取对应的订单列表
	 * 
	 * @param context
	 *            当前的Activity context
	 * @param dateType
	 *            日期类型
	 * @param dateStart
	 *            开始日期
	 * @param dateEnd
	 *            结束日期
	 */
	public void queryOrdersByTime(Context context, Handler handler, String dateType, String dateStart, String dateEnd) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/orderbytime");
			addEmployeeParams(context, params);
			params.addBodyParameter("Date_Type", dateType);
			params.addBodyParameter("Date_From", dateStart);
			params.addBodyParameter("Date_To", dateEnd);
			new RequestSender(handler).send(params, 0);
		}
	}

	/**
	 * UPSTATUS80 修改订单状态为80
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void updateOrderStatus80(Context context, Handler handler, String orderNo) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/editOrder");
			addOrderParams(context, params, orderNo);
			// Status 80 with every delay and problem field sent empty; updateOrderStatus81 is
			// identical except that it sends "81".
			params.addBodyParameter("Order_Status", "80");
			params.addBodyParameter("Delay_Days", "");
			params.addBodyParameter("Remark", "");
			params.addBodyParameter("Problem_Code01", "");
			params.addBodyParameter("Problem_Code02", "");
			params.addBodyParameter("Problem_Code03", "");
			params.addBodyParameter("Problem_Descr", "");
			new RequestSender(handler).send(params, 0);
		}
	}

	/**
	 * UPSTATUS81 修改订单状态为81
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void updateOrderStatus81(Context context, Handler handler, String orderNo) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/editOrder");
			addOrderParams(context, params, orderNo);
			params.addBodyParameter("Order_Status", "81");
			params.addBodyParameter("Delay_Days", "");
			params.addBodyParameter("Remark", "");
			params.addBodyParameter("Problem_Code01", "");
			params.addBodyParameter("Problem_Code02", "");
			params.addBodyParameter("Problem_Code03", "");
			params.addBodyParameter("Problem_Descr", "");
			new RequestSender(handler).send(params, 0);
		}
	}

	/**
	 * DELAY 修改订单为延迟（状态83）
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void editOrderDelay(Context context, Handler handler, String delayDays, String orderNo, String problemCode01, String problemCode02, String problemDescr) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/editOrder");
			addOrderParams(context, params, orderNo);
			params.addBodyParameter("Delay_Days", delayDays);
			params.addBodyParameter("Problem_Code01", problemCode01);
			params.addBodyParameter("Problem_Code02", problemCode02);
			params.addBodyParameter("Problem_Descr", problemDescr);
			// Delay edits send status 83 with the delay days and the first two problem fields,
			// while Remark and Problem_Code03 stay empty.
			params.addBodyParameter("Order_Status", "83");
			params.addBodyParameter("Remark", "");
			params.addBodyParameter("Problem_Code03", "");
			new RequestSender(handler).send(params, 0);
		}
	}

	/**
	 * PROBLEM 修改订单为问题单（状态85）
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 */
	public void editOrderProblem(Context context, Handler handler, String orderNo, String problemCode01, String problemCode02, String problemDescr) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/editOrder");
			addOrderParams(context, params, orderNo);
			params.addBodyParameter("Problem_Code01", problemCode01);
			params.addBodyParameter("Problem_Code02", problemCode02);
			params.addBodyParameter("Problem_Descr", problemDescr);
			// Problem edits send status 85 with the problem codes and description, and send
			// Delay_Days empty.
			params.addBodyParameter("Order_Status", "85");
			params.addBodyParameter("Delay_Days", "");
			params.addBodyParameter("Remark", "");
			params.addBodyParameter("Problem_Code03", "");
			new RequestSender(handler).send(params, 0);
		}
	}

	/**
	 * UPLOADELOG 上传异常日志接口
	 * 
	 * @param context
	 *            当前Activity或者Fragment的context
	 * @param exceptionBuffer
	 *            异常信息
	 */
	public void uploadExceptionLog(Context context, StringBuffer exceptionBuffer) {
		RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/celog");
		addEmployeeParams(context, params);
		params.addBodyParameter("AC_EXCEPTION", exceptionBuffer.toString());
		params.addBodyParameter("AC_TYPE", "A");
		params.addBodyParameter("AC_CLASS", "");
		// A null handler makes RequestSender post with no callback and no loading message, so
		// nothing reports back.
		new RequestSender(null).send(params, 0);
	}

	/** 上传异常文件 */
	public void uploadExceptionFiles(Context context, Handler handler, RequestParams params) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			addEmployeeParams(context, params);
			params.addBodyParameter("acType", "A");
			FileUtils fileUtils = new FileUtils(context);
			String exceptionFolder = fileUtils.getSdcardPath() + File.separator + ApiConstants.EXCEPTION_DIR;
			try {
				File folder = fileUtils.ensureFileExists(exceptionFolder);
				// If the resolved path is not a directory, the request goes out with no files
				// attached.
				if (folder.isDirectory()) {
					String files[] = folder.list();
					for (int i = 0; i < files.length; i++) {
						// The first file goes under "file" and later ones under "file" plus their
						// index, e.g. three files become file, file1, file2.
						if (i == 0) {
							params.addBodyParameter("file", new File(exceptionFolder + File.separator + files[i]));
						} else {
							params.addBodyParameter("file" + i, new File(exceptionFolder + File.separator + files[i]));
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("getDealException", "creatFileexception!");
			}
			new RequestSender(handler).send(params, 0);
		}
	}

	/** 注销 */
	public void logout(Context context, Handler handler) {
		DeviceUtil deviceUtil = DeviceUtil.getInstance();
		if (deviceUtil.checkNetwork(context)) {
			// Sends only the credentials; clearing local user data is left to the caller, as
			// InfoFragment does.
			RequestParams params = new RequestParams("http://tmsapp.courier.example:8006/Cserver/web/interface/order/v2/logout");
			addEmployeeParams(context, params);
			new RequestSender(handler).send(params, 0);
		}
	}

}
