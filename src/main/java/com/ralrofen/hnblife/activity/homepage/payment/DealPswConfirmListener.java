package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.View;

/**
 * Passes a click straight to pswInput.openKeyboard() on the activity it was built with.
 */
class DealPswConfirmListener implements View.OnClickListener{
    final DealPswActivity activity;
    /**
     * Instantiates a new Deal psw confirm listener.
     *
     * @param activity the activity
     */
    DealPswConfirmListener(DealPswActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pswInput.openKeyboard();
    }
}
