/*
 * Touch listener that returns false for every event, so it never consumes a touch and the view's
 * normal handling continues.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {

    final PaymentActivity activity;
    NoopTouchListener(PaymentActivity activityIn){
        this.activity = activityIn;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
