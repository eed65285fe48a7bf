package com.ralrofen.hnblife.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class H5LoadingKeyListener implements DialogInterface.OnKeyListener {
    final H5LoadingDialog dialog;

    H5LoadingKeyListener(H5LoadingDialog dialog) {
        this.dialog = dialog;
    }

    // Consumes the back key so the dialog cannot be dismissed with it.
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed. Repeats and all other keys pass
        // through.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
