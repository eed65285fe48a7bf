/*
 * Raises the updater's cancelled flag and closes the dialog; DownloadThread checks that flag
 * before each read and before sending DONE.
 */
package com.ralrofen.hnblife.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	private final AppUpdater updater;

	CancelClickListener(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updater.cancelled = true;
		dialog.dismiss();
	}
}
