/*
 * Abstract modal text-input dialog that appears as soon as it is constructed. OK reads the
 * EditText with id inputFrameId inside view and passes non-empty text to onTextConfirmed. Empty
 * text keeps the dialog open and shows an error.
 */
package com.zalderel.ctwl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zalderel.ctwl.R;

public abstract class InputDialog2 {

	private Context context;
	/**
	 * Set only when OK is pressed, so dismissDialog does nothing before then.
	 */
	private DialogInterface dialog;
	private View view;

	public InputDialog2(Context context, View view, int inputFrameId) {
		this.context = context;
		this.view = view;
		showDialog(inputFrameId);
	}

	private void showDialog(final int inputFrameId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.hand_mode)
			.setView(view)
			.setNegativeButton(R.string.global_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DialogHelper().showDialogFlag(dialog);
							dialog.dismiss();
						}
					})
			.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputDialog2.this.dialog = dialog;
							new DialogHelper().hideDialogFlag(dialog);
							EditText input = (EditText)view.findViewById(inputFrameId);
							String inputText = input.getText().toString();
							// Only non-empty input reaches onTextConfirmed. Otherwise the field
							// gets focus and an error message, and this handler does not dismiss
							// the dialog.
							if(inputText.length() > 0) {
								onTextConfirmed(inputText);
								new DialogHelper().showDialogFlag(dialog);
								dialog.dismiss();
							} else {
								input.requestFocus();
								input.setError(context.getString(R.string.text_number_blank));
							}
						}
					});
		// Not cancelable, so it closes only through its buttons or dismissDialog.
		builder.setCancelable(false);
		builder.show();
	}

	public abstract void onTextConfirmed(String inputText);

	public void dismissDialog() {
		if (dialog != null) {
			new DialogHelper().showDialogFlag(dialog);
			this.dialog.dismiss();
		}
	}
}
