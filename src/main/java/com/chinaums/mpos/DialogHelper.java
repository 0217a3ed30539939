/*
 * Keeps at most one loading dialog and one progress dialog in static fields. Showing either kind
 * first dismisses the previous dialog of that kind, and dismissing clears the field, so later
 * updates and dismissals do nothing when no dialog is open. Message and alert dialogs are not
 * tracked.
 */
package com.chinaums.mpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 插件的加载框、进度框与提示框，同一时刻各只显示一个
 */
public class DialogHelper {

    /**
     * The dialog currently shown, or null; each keeps a reference to the context it was created
     * with until it is dismissed.
     */
    private static ProgressDialog loading;
    private static ProgressDialog progress;

    public static void showLoading(Context context, int resId, boolean cancelable) {
        showLoading(context, context.getString(resId), cancelable, null);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        showLoading(context, msg, cancelable, null);
    }

    public static void showLoading(Context context, String msg, boolean cancelable,
                                   DialogInterface.OnCancelListener onCancel) {
        // Closes any earlier loading dialog first, so two show calls in a row leave only the
        // second on screen.
        dismissLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(msg);
        loading.setCancelable(cancelable);
        // With a null listener, cancelling only closes the dialog; cancelling is possible only
        // when cancelable is true.
        loading.setOnCancelListener(onCancel);
        loading.show();
    }

    public static void dismissLoading() {
        loading = dismiss(loading);
    }

    public static void showProgress(Context context, int resId, boolean cancelable) {
        dismissProgress();
        progress = new ProgressDialog(context);
        progress.setMessage(context.getString(resId));
        progress.setCancelable(cancelable);
        progress.show();
    }

    /** 进度框显示resId的文字，后接extra */
    public static void updateProgress(Context context, int resId, String extra) {
        // Ignored when no progress dialog is open, such as after dismissProgress. The text is the
        // resource string followed by extra, so an extra of " 50%" shows the resource text with
        // 50% appended.
        if (progress != null) {
            progress.setMessage(context.getString(resId) + extra);
        }
    }

    public static void dismissProgress() {
        progress = dismiss(progress);
    }

    public static void showMessage(Context context, int resId) {
        // The OK button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showAlert(Context context, String msg, final Runnable onOk) {
        // The back key cannot close the dialog, so onOk runs only after the user taps OK, and it
        // must be non-null.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                }).show();
    }

    /**
     * Dismisses only a dialog that is still showing, and swallows errors raised when its window is
     * already gone. Always returns null so a caller can clear its field in one assignment.
     */
    private static ProgressDialog dismiss(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // 所属页面已关闭
        }
        return null;
    }
}
