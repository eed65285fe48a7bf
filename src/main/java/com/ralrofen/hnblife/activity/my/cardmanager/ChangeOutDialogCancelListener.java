/*
 * Dialog-button handler that clears ChangeOutOneselfFragment's passwordEdit, so the password has
 * to be typed again, then dismisses the dialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.DialogInterface;

class ChangeOutDialogCancelListener implements DialogInterface.OnClickListener {
	final ChangeOutOneselfFragment owner;

	ChangeOutDialogCancelListener(ChangeOutOneselfFragment fragment) {
		this.owner = fragment;
	}

	public void onClick(DialogInterface dialog, int which){
		owner.passwordEdit.clear();
		dialog.dismiss();
	}
}
