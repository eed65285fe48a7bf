/*
 * Handles download reports on the main looper: PROGRESS updates the progress bar, and DONE closes
 * the dialog and calls installApk.
 */
package com.ralrofen.hnblife.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {

	static final int PROGRESS = 1;
	static final int DONE = 2;

	private final AppUpdater updater;

	DownloadHandler(AppUpdater updater) {
		super(Looper.getMainLooper());
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case PROGRESS:
				// Reads the current progress, which may be newer than when the message was sent.
				updater.progressBar.setProgress(updater.progress);
				break;
			case DONE:
				updater.dialog.dismiss();
				updater.installApk();
				break;
		}
	}
}
