/*
 * Device helpers behind one lazily created instance. It covers network checks, the app version
 * read from PackageManager, and a PhoneModel built from Build fields plus that version. It also
 * starts the two scanner screens and a phone call.
 */
package com.zalderel.ctwl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.PhoneModel;
import com.zalderel.ctwl.zxing.activity.CollectCaptureActivity;
import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

/**
 * The device: network, app version, phone model, scanner and dialler.
 */
public class DeviceUtil {
	private static DeviceUtil instance;

	public static DeviceUtil getInstance() {
		// Created on the first call and reused after that.
		if (instance == null)
			instance = new DeviceUtil();
		return instance;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as
		// unavailable, just as a network that is not yet connected does.
		return info != null && info.isConnected();
	}

	/**
	 * As isNetworkAvailable, with a toast when there is none.
	 */
	public boolean checkNetwork(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available)
			ToastUtils.showToastResId(context, R.string.net_error);
		return available;
	}

	private PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Only this app's own package is looked up, so the checked exception is wrapped as an
			// unchecked one and callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public PhoneModel buildPhoneModel(Context context) {
		PhoneModel model = new PhoneModel();
		model.setPhoneType(Build.MODEL);
		model.setPhoneSys(Build.VERSION.RELEASE);
		model.setVerName(getVersionName(context));
		// The version code is stored as text; for example, 12 becomes "12".
		model.setVerCode(String.valueOf(getVersionCode(context)));
		return model;
	}

	/**
	 * The scanner returns RESULT_OK with the code in "result", or 123 on time-out, to
	 * onActivityResult under requestCode.
	 */
	public void openScanner(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, MipcaActivityCapture.class), requestCode);
	}

	public void openCollectCapture(Activity activity, int requestCode) {
		// Like openScanner, but it opens CollectCaptureActivity, and that screen decides what
		// comes back.
		activity.startActivityForResult(new Intent(activity, CollectCaptureActivity.class), requestCode);
	}

	public void dial(Activity activity, String phone) {
		// ACTION_CALL dials without a confirm screen and needs the CALL_PHONE permission; the
		// phone text is appended after "tel:" as given.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
}
