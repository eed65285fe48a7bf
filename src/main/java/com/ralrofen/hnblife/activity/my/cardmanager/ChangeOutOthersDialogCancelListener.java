/*
 * Alert-button handler for ChangeOutOthersFragment: clears the transaction password field so it
 * must be re-entered, then dismisses the dialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.DialogInterface;

class ChangeOutOthersDialogCancelListener implements DialogInterface.OnClickListener {
	final ChangeOutOthersFragment owner;

	ChangeOutOthersDialogCancelListener(ChangeOutOthersFragment fragment) {
		this.owner = fragment;
	}

	public void onClick(DialogInterface dialog, int which){
		owner.dealPasswordInput.clear();
		dialog.dismiss();
	}
}
