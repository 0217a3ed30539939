/*
 * The dialog and its views are built once in the constructor and reused for every show, so typed
 * text stays until reset or clearInput. resultcode is shared state: showWithValue sets it, and OK
 * reads it.
 */
package com.zalderel.ctwl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.ctwl.R;

/**
 * Dialog for typing a number under a type label. OK hands the trimmed text and the code given to
 * showWithValue to the callback and keeps the dialog open; cancel calls onFail. reset closes it.
 */
public class InputDialog {

	public interface ResultCallback {
		void onSuccess(String reqNo, int resultcode);

		void onFail();
	}

	private final DialogHelper helper = new DialogHelper();
	private final AlertDialog dialog;
	private final EditText input;
	private final TextView typeLabel;
	private int resultcode;

	public InputDialog(Activity activity, int layoutId, int inputId, int titleId, int typeLabelId,
			final ResultCallback callback) {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		input = (EditText) view.findViewById(inputId);
		typeLabel = (TextView) view.findViewById(typeLabelId);
		dialog = new AlertDialog.Builder(activity).setTitle(titleId).setView(view).setCancelable(false)
				.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Lowering the showing flag before the callback makes the dismiss that
						// follows a button click do nothing, so the dialog stays up while the
						// caller checks the number.
						helper.hideDialogFlag(d);
						callback.onSuccess(input.getText().toString().trim(), resultcode);
					}
				}).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cancel leaves the flag alone, so the dialog closes as usual.
						callback.onFail();
					}
				}).create();
	}

	public void showWithValue(String type, int resultcode) {
		this.resultcode = resultcode;
		typeLabel.setText(type);
		dialog.show();
	}

	public void reset() {
		clearInput();
		// The flag is raised again first, because dismiss skips a dialog whose flag is down;
		// without this step the dialog would stay open.
		helper.showDialogFlag(dialog);
		dialog.dismiss();
	}

	public void clearInput() {
		input.setText("");
	}
}
