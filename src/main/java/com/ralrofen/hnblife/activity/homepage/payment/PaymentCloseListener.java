/*
 * Close handler: it removes pending authPollTask and resultPollTask posts from pollHandler and
 * refreshTask from refreshHandler, then finishes the activity, so their queued runs are dropped.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.View;

class PaymentCloseListener implements View.OnClickListener {
    final PaymentActivity activity;
    PaymentCloseListener(PaymentActivity activityIn){
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        // 关闭页面时 暂停 轮询操作
        activity.pollHandler.removeCallbacks(activity.authPollTask);
        activity.pollHandler.removeCallbacks(activity.resultPollTask);
        activity.refreshHandler.removeCallbacks(activity.refreshTask);
        activity.finish();
    }
}
