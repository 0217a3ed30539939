package com.dorsaza.download;

/**
 * Reports error -3 to the task's listener; does nothing when none is set.
 */
class DownloadErrorNotifierC extends Thread {
	final DownloadTask downloadTask;

	DownloadErrorNotifierC(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void run() {
		if (downloadTask.listener != null) {
			downloadTask.listener.onDownloadError(-3);
		}
	}
}
