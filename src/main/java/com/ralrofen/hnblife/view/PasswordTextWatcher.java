/*
 * Connects a PasswordInputDialog's input field to its picture: after every finished edit, the
 * input's current length is copied into the dialog's pictureIndex, and then updatePicture is
 * called.
 */
package com.ralrofen.hnblife.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows as many filled boxes as the password has characters.
 */
class PasswordTextWatcher implements TextWatcher {
    final PasswordInputDialog dialog;

    PasswordTextWatcher(PasswordInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole length is used rather than the size of the change, so deletions and pastes are
        // followed too.
        dialog.pictureIndex = dialog.passwordInput.getLength();
        dialog.updatePicture();
    }
}
