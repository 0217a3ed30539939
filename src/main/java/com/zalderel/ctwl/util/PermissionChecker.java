package com.zalderel.ctwl.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs (scanner camera, dialling, phone state, files).
 */
public class PermissionChecker {
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private Activity activity;

	public PermissionChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Asks for those not granted yet; once all are granted it stores the flag that login and
	 * dialling wait for.
	 */
	public void requestPermissions() {
		List<String> missing = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			PrefManager.getInstance(activity).savePermission(true);
		else
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
	}
}
