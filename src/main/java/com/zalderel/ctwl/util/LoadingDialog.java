/*
 * Shows a non-cancelable progress dialog as soon as it is constructed. dismissProgress closes it
 * once and clears the reference, so later calls do nothing.
 */
package com.zalderel.ctwl.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalderel.ctwl.R;

public class LoadingDialog {

	private Context context;
	private ProgressDialog progressDialog;

	public LoadingDialog(Context context, String loadingMsg) {
		this.context = context;
		showProgress(loadingMsg);
	}

	private void showProgress(String loadingMsg) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.global_dialog_title);
		progressDialog.setMessage(loadingMsg);
		progressDialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor taps outside close it; only dismissProgress does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
