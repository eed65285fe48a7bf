/*
 * Reopens the password keyboard when the dialog's output view is tapped, by calling openKeyboard
 * on the dialog's passwordInput.
 */
package com.ralrofen.hnblife.view;

import android.view.View;

class PasswordFieldClickListener implements View.OnClickListener {
    final PasswordInputDialog dialog;

    PasswordFieldClickListener(PasswordInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.passwordInput.openKeyboard();
    }
}
