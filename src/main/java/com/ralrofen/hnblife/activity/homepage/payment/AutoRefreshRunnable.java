/*
 * Requests a new payment code on each run and reposts itself on refreshHandler after 61000 ms (61
 * s), repeating until it is removed from refreshHandler.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.util.Log;

class AutoRefreshRunnable implements Runnable {
    final PaymentActivity activity;
    AutoRefreshRunnable(PaymentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void run() {
        // 重新获取二维码
        activity.requestPaymentCode(activity.token, activity.cardNum);
        // 重新添加定时事件
        activity.refreshHandler.postDelayed(this, 61000);
        Log.e("定时刷新", "==============");
    }
}
