/*
 * Handles the reminder dialog's cancel button: in the quick-payment-auth case it sends the saved
 * TOKEN and cardNum with sign status "01"; otherwise it dismisses the shared instance.
 */
package com.ralrofen.hnblife.view;

import android.view.View;

import com.ralrofen.hnblife.util.SpUtil;

class ReminderCancelClickListener implements View.OnClickListener {
    final ReminderDialog dialog;

    ReminderCancelClickListener(ReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.from.equals("/pay/get_quick_payment_auth")) {
            String token = SpUtil.getString(dialog.context, "TOKEN");
            dialog.submitRequest(token, dialog.cardNum, "01");
        } else {
            ReminderDialog.instance.dismiss();
        }
    }
}
