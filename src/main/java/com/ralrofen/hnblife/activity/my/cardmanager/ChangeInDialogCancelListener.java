/*
 * Alert-button handler for ChangeInFragment: empties its transaction password field, then closes
 * the dialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.DialogInterface;

class ChangeInDialogCancelListener implements DialogInterface.OnClickListener {
	final ChangeInFragment owner;

	ChangeInDialogCancelListener(ChangeInFragment fragment) {
		this.owner = fragment;
	}

	public void onClick(DialogInterface dialog, int which){
		owner.passwordInput.clear();
		dialog.dismiss();
	}
}
