package com.zalderel.ctwl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.MainActivity;

import java.lang.reflect.Field;

/**
 * The app's dialogs: a title, a message and buttons; none closes by Back or an outside touch.
 */
public class DialogHelper {
	private ActionCallback callback;

	private static AlertDialog.Builder builder(Context context, String message) {
		return new AlertDialog.Builder(context).setTitle(R.string.global_dialog_title)
				.setMessage(message).setCancelable(false);
	}

	public static void showMessage(Context context, String message) {
		showMessageWithListener(context, message, null);
	}

	public static void showMessageWithListener(Context context, String message,
			DialogInterface.OnClickListener listener) {
		builder(context, message).setPositiveButton(R.string.global_ok, listener).show();
	}

	public ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.global_dialog_title);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	public AlertDialog showCallbackDialog(Context context, int messageId) {
		return builder(context, context.getString(messageId))
				.setPositiveButton(R.string.global_ok, null).show();
	}

	public void showErrorDialog(Activity activity, int code, String message) {
		showResultDialog(activity, code, message);
	}

	public void showMessageDialog(Activity activity, int code, String message) {
		showResultDialog(activity, code, message);
	}

	/**
	 * OK after code 1003 (done) returns to the main screen, after 22 (done in the collect flow) to
	 * the screen before; any other code only closes the dialog.
	 */
	public void showResultDialog(final Activity activity, final int code, String message) {
		builder(activity, message).setPositiveButton(R.string.global_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (code == 1003) {
							MainActivity.launch(activity);
						}
						if (code == 1003 || code == 22) {
							activity.finish();
						}
					}
				}).show();
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Unshown, so callers can set a title and message; the buttons go to the callback.
	 */
	public AlertDialog.Builder showPayRetryDialog(Context context, int confirmId, int cancelId) {
		return builder(context, null)
				.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				}).setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				});
	}

	public void showDialogFlag(DialogInterface dialog) {
		setShowing(dialog, true);
	}

	/**
	 * A button's dismiss does nothing while the flag is down, so the dialog stays open.
	 */
	public void hideDialogFlag(DialogInterface dialog) {
		setShowing(dialog, false);
	}

	private void setShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
