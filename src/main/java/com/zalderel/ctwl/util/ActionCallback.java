package com.zalderel.ctwl.util;

/**
 * The two buttons of DialogHelper.showPayRetryDialog.
 */
public interface ActionCallback {
	void onConfirm();

	void onCancel();
}
