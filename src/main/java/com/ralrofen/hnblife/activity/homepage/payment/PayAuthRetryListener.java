/*
 * Each click resends the pay authorisation confirm through PaymentActivity. token and cardNum are
 * read at click time, so values the activity changed after this listener was built are the ones
 * sent.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.View;

class PayAuthRetryListener implements View.OnClickListener {
    final PaymentActivity activity;
    PayAuthRetryListener(PaymentActivity activityIn){
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        // Sends the pay authorisation confirm request with flag "00" for the current token and
        // card.
        activity.requestPayAuthConfirm(activity.token, activity.cardNum, "00");
    }
}
