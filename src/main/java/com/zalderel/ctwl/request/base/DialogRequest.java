/*
 * Adds a shared progress dialog and an error popup to a request; subclasses call showProgress and
 * hideProgress around their work, and errors reach the handler only after the user dismisses the
 * popup.
 */
package com.zalderel.ctwl.request.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.zalderel.ctwl.util.DialogHelper;

public abstract class DialogRequest extends BaseRequest {
    private ProgressDialog progressDialog;

    public DialogRequest(Context context, Handler handler) {
        super(context, handler);
        // One dialog is created per request object and reused by every later show and dismiss.
        progressDialog = new DialogHelper().createProgressDialog(context);
        progressDialog.setMessage("请稍候......");
    }

    @Override
    public void onError(final int errorCode, final String message) {
        super.onError(errorCode, message);
        DialogHelper.showMessageWithListener(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The error is forwarded only from the click listener, so the handler hears
                // nothing until the user taps the popup button.
                sendMessage(errorCode, message);
            }
        });
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
}
