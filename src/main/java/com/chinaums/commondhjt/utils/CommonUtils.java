/*
 * Static helpers that share no state and can be called in any order. They check connectivity and
 * show a dialog that leads the user to wireless settings. They build the app version string and
 * map numeric transaction types to cancel and sign-for operation names. They also test whether two
 * timestamps fall within one day and truncate a string to a GBK byte budget.
 */
package com.chinaums.commondhjt.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;

public class CommonUtils {
	/** 判断当前网络正常 */
	public static boolean checkNetEnvironment(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connMgr.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as offline; a network that is
		// still connecting already counts as available.
		return info == null ? false : info.isConnectedOrConnecting();
	}
	
	/**
	 * 获取当前应用的版本号
	 */
	public static String getAppVersion(Context context){
		// Fallbacks kept when the package lookup throws, so the result is then "0.0.0-1".
		String versionName = "0.0.0";
		int versionCode = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			// A null or empty versionName returns an empty string rather than a bare "-code"
			// suffix.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			} 
		} catch (Exception e) { 
		}
		// Joins name and code with a hyphen, e.g. versionName 1.2.0 and versionCode 5 give
		// "1.2.0-5".
		return versionName + "-" + versionCode;
	}
	
	public static String getCancelType(int type) {   
//		0：消费类交易
//		1：快捷支付
//		2：聚合支付
		String signType = "cancel";
		switch (type) {
		case 0:
			signType = "cancel";
			break;

		case 1:
			signType = "quickcancel";
			break;
		case 2:
			signType = "mergecancel";
			break;
		}

		return signType;
	}
	
//	0：消费签收   signfor 
//	1：快捷消费签收  quicksignfor 
//	2：聚合消费签收  mergesignfor 
//	3：返回确认   returnConfirm
//	4：余额同步P007
	public static String getSign4TypeByType(int type) {

		// Types outside 0 to 4 fall back to the plain "signfor" operation name.
		String signType = "signfor";
		switch (type) {
		case 0:
			signType = "signfor";
			break;

		case 1:
			signType = "quicksignfor";
			break;
		case 2:
			signType = "mergesignfor";
			break;
		case 3:
			signType = "returnConfirm";
			break;
		case 4:
			signType = "P007";
			break;

		}

		return signType;
	}
	
	/** 无网络提示 */
	public static void goToNetSetting(final Context context) {
		// Shows a two-button dialog, so context must be one that can host a dialog, such as an
		// Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("net error!")
				.setMessage("net is not available")
				.setPositiveButton("set now",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = null;

								// Above API level 10 the public wireless-settings action is used;
								// older releases get an explicit VIEW intent aimed at the Settings
								// app's WirelessSettings activity.
								if (Build.VERSION.SDK_INT > 10) {
									intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
								}

								else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");

									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								context.startActivity(intent);
							}

						})

				.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		builder.show();
	}
	
	/**
	 * 86,400,000 milliseconds.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * 判断当前日期是否在指定日期一天之内
	 * @param lastTime 已计数的上次时间
	 * @param currentTime 本次请求时计数的时间，一般为 System.currentTimeMillis()
	 * @return 两次时间相差不超过一天时为 true
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOneDay(long lastTime, long currentTime) {

		// A difference of exactly ONE_DAY still counts as within one day, and a currentTime
		// earlier than lastTime gives a negative difference, which also returns true.
		if ((currentTime - lastTime) > ONE_DAY) {
			return false;
		}

		return true;
	}



	/**
	 * 按字节截取str,超出字节部分的字符截取掉
	 * 注意：截取时，汉字占2个字节数
	 *
	 * @param str 待截取的字符串
	 * @param size 最大字节数（GBK）
	 * @return 截取后的字符串，str为空时返回null
	 */
	public static String substring(String str, int size) {
		if (TextUtils.isEmpty(str))
			return null;
		StringBuilder sb = new StringBuilder();
		int len = 0;
		// Each char's GBK byte length is added before the char is appended, so the first char that
		// pushes the total past size stops the loop and is dropped with everything after it; e.g.
		// "ab中" with size 3 counts 1, 2, then 4 and returns "ab".
		for (char c : str.toCharArray()) {
			try {
				// If GBK is unsupported, this char adds no bytes but is still appended.
				len += String.valueOf(c).getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (len > size) {
				break;
			}
			sb.append(c);
		}
		MyLog.i("CommonUtils", "operator 截取前："+str+"\n 截取后："+sb.toString());
		return sb.toString();
	}
}
