/*
 * Handles the pause click: when paymentState is 1 it shows a reminder dialog asking whether to
 * pause the payment code. Yes sends requestPaymentAction with action 2 and a null argument, and
 * either answer closes both usePopup and the dialog.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.view.View;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.view.ReminderDialog;

class PausePayListener implements View.OnClickListener {
    final PaymentActivity activity;
    PausePayListener(PaymentActivity activityIn){
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        // Any other paymentState gives the click no effect, and no dialog appears.
        if (activity.paymentState == 1) {
            activity.authDialog = ReminderDialog.show(activity.context, R.style.dialog2, activity.pageName);
            activity.authDialog.show();
            activity.authDialog.getTitleView().setText("提示");
            activity.authDialog.getMessageView().setText("是否暂停使用付款码？");
            activity.authDialog.getCancelButton().setText("否");
            activity.authDialog.getSureButton().setText("是");
            activity.authDialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.requestPaymentAction(activity.token, 2, null);
                    // usePopup is dismissed before the dialog in both branches, so either answer
                    // closes both of them.
                    activity.usePopup.dismiss();
                    activity.authDialog.dismiss();
                }
            });
            activity.authDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.usePopup.dismiss();
                    activity.authDialog.dismiss();
                }
            });
        }
    }
}
