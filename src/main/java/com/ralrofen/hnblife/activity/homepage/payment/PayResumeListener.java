/*
 * Resumes authorisation polling: a click schedules authPollTask on pollHandler after
 * pollIntervalSeconds * 1000 ms (3 s gives 3000 ms) and dismisses authDialog.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.View;

class PayResumeListener implements View.OnClickListener {

    final PaymentActivity activity;
    PayResumeListener(PaymentActivity activityIn){
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        // 继续轮询授权状态
        activity.pollHandler.postDelayed(activity.authPollTask, activity.pollIntervalSeconds * 1000);
        activity.authDialog.dismiss();
    }
}
