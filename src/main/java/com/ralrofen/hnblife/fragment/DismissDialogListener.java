/*
 * Positive-button handler for HomeFragment's error dialog; a click only dismisses the dialog and
 * leaves the fragment untouched.
 */
package com.ralrofen.hnblife.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final HomeFragment homeFragment;

    DismissDialogListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
