package com.ralrofen.hnblife.activity.homepage.payment;

import android.util.Log;

/**
 * Queries payment authorisation and posts itself again every pollIntervalSeconds * 1000 ms, so 3 s gives
 * 3000 ms. It runs until it is removed from pollHandler.
 */
class AuthPollRunnable implements Runnable {
    final PaymentActivity activity;
    AuthPollRunnable(PaymentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void run() {
        activity.requestPaymentAuth(activity.token, activity.cardNum);
        // 重新添加定时事件
        activity.pollHandler.postDelayed(this, activity.pollIntervalSeconds * 1000);
        Log.e("授权轮询中....", "....");
    }
}
