/*
 * After every edit, copies the password input's length to DealPswActivity and then redraws its
 * boxes; the other two callbacks do nothing.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows as many filled boxes as the trade password has characters.
 */
class PswTextWatcher implements TextWatcher {
    final DealPswActivity activity;

    PswTextWatcher(DealPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is written to the activity before the redraw call, so the field already holds
        // this edit's length when updatePswBackground runs.
        activity.enteredLength = activity.pswInput.getLength();
        activity.updatePswBackground();
    }
}
