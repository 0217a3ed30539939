/*
 * Closes the given activity when a dialog button is pressed, when the dialog is cancelled, or when
 * it is run as a Runnable; all three paths share run.
 */
package com.zalderel.ctwl.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

/**
 * Simple listener used to exit the app in a few cases.
 * 
 */
public final class FinishListener implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	public void run() {
		// A capture activity first gets handleTimeOut, and then finish runs for every activity.
		if(activityToFinish instanceof MipcaActivityCapture)
		{
			((MipcaActivityCapture)activityToFinish).handleTimeOut();
		}
		activityToFinish.finish();
	}

}
