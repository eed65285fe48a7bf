/*
 * Polls the payment result for token, cardNum and orderNo, and reposts itself every
 * pollIntervalSeconds * 1000 ms until the limit is reached. It then dismisses the progress dialog,
 * shows a timeout toast and hands pollHandler back to authPollTask.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.util.Log;

import com.ralrofen.hnblife.util.ToastUtil;

class ResultPollRunnable implements Runnable {
    final PaymentActivity activity;
    ResultPollRunnable(PaymentActivity activityIn){
        this.activity = activityIn;
    }

    @Override
    public void run() {
        // resultPollCount counts result queries. Starting from 0, the query runs 11 times (values 0
        // to 10) before the timeout branch.
        if (activity.resultPollCount <= 10) {
            activity.resultPollCount++;
            // 重新 执行支付结果查询接口
            activity.requestPaymentResult(activity.token, activity.cardNum, activity.orderNo);
            // 重新添加定时事件
            activity.pollHandler.postDelayed(this, activity.pollIntervalSeconds * 1000);
            Log.e("结果轮询中....", "....");
        } else {
            activity.progressDialog.dismiss();
            ToastUtil.showShortToast(activity.context, "获取支付结果超时！");
            // 轮询授权状态
            activity.resultPollCount = 0;
            activity.pollHandler.removeCallbacks(activity.resultPollTask);
            activity.pollHandler.postDelayed(activity.authPollTask, activity.pollIntervalSeconds * 1000);
        }
    }
}
