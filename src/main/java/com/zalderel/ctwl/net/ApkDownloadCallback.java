/*
 * Drives the progress dialog and the install step for an APK download run by xUtils. The dialog is
 * built in the constructor, shown at zero in onWaiting, advanced in onLoading, and dismissed and
 * cleared in onFinished. On success the file is checked to be a package of this same app, its mode
 * is changed, and it is handed to the system installer through an ACTION_VIEW intent. Failures
 * show the update-failed dialog.
 */
package com.zalderel.ctwl.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.util.DialogHelper;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;

/**
 * cancel and isCancelled do nothing, so this object cannot stop the download itself.
 */
public class ApkDownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

	private Context context;
	private ProgressDialog progressDialog;

	public ApkDownloadCallback(Context context) {
		this.context = context;
		initDialog();
	}

	private void initDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(R.string.version_update_msg));
		progressDialog.setTitle(context.getString(R.string.version_update_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Fails unless the archive parses and carries this app's package name; it then compares the
	 * archive's signatures with the installed app's. A failed lookup of the installed package
	 * returns false.
	 */
	private boolean isPackageOfThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures == null || Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void cancel() {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogHelper dialog = new DialogHelper();
		dialog.showCallbackDialog(context, R.string.version_update_fail).setTitle(R.string.version_update_title);
	}

	@Override
	public void onFinished() {
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Percent done from byte counts, e.g. current 512 of total 2048 gives 100*512/2048 = 25;
		// the math is done in long before the int cast.
		int rate = (int) (100 * current / total);
		progressDialog.setProgress(rate);
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onSuccess(File result) {
		// Shows 100 before verifying, because the download itself has completed at this point.
		progressDialog.setMessage(context.getString(R.string.version_update_sucess));
		progressDialog.setProgress(100);
		long filelength = result.length();
		try {
			// An empty file skips install and shows no dialog.
			if (filelength > 0) {
				if (!isPackageOfThisApp(result)) {
					progressDialog.dismiss();
					DialogHelper dialog = new DialogHelper();
					dialog.showCallbackDialog(context, R.string.version_update_fail).setTitle(R.string.version_update_title);
					return;
				}
				// Sets mode 755 on the downloaded file; waitFor blocks until chmod returns, so the
				// intent never starts before the mode change finishes.
				String command = "chmod 755 " + result;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command).waitFor();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = null;
				// From API 24 a file URI passed in an intent is rejected, so the app's
				// FileProvider supplies a content URI together with a read grant.
				if(Build.VERSION.SDK_INT>=24){
					uri = FileProvider.getUriForFile(context, "com.zalderel.ctwl.fileprovider", result);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}else{
					uri = Uri.fromFile(result);
				}
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			// Reached when chmod, its wait or starting the installer throws.
			Log.e("VersionUpdateUtils", "install failed", e);
			DialogHelper dialog = new DialogHelper();
			dialog.showCallbackDialog(context, R.string.version_update_fail).setTitle(R.string.version_update_title);
		}
	}

	@Override
	public void onWaiting() {
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.show();
	}
}
