/*
 * Answers a dialog button on ChangePswActivity by opening FirstSkipActivity, showing a long toast
 * about setting the trade password, and then dismissing the dialog. It behaves the same whichever
 * button was pressed.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrofen.hnblife.activity.my.cardmanager.FirstSkipActivity;
import com.ralrofen.hnblife.util.ToastUtil;

class TradePswSetupListener implements DialogInterface.OnClickListener {
    final ChangePswActivity activity;

    TradePswSetupListener(ChangePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the activity's context field both to build the intent and for the toast.
        activity.startActivity(new Intent(activity.context, FirstSkipActivity.class));
        ToastUtil.showLongToast(activity.context, "设置交易密码！");
        dialog.dismiss();
    }
}
