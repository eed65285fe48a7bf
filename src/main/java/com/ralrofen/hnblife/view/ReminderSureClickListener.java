/*
 * Handles the reminder dialog's confirm button according to the dialog's from string. Most cases
 * remove named activities from ActivityStack or finish all but HomeActivity, and the home cases
 * open CardBindingActivity. The quick-payment-auth case starts SignedActivity for a result when
 * the context is a PaymentActivity. After any branch, including an unmatched from, it dismisses
 * ReminderDialog.instance.
 */
package com.ralrofen.hnblife.view;

import android.content.Intent;
import android.view.View;

import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.homepage.payment.SignedActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardBindingActivity;
import com.ralrofen.hnblife.util.ActivityStack;

class ReminderSureClickListener implements View.OnClickListener {
    final ReminderDialog dialog;

    ReminderSureClickListener(ReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // from must be non-null, since equals is called on it.
        if (dialog.from.equals("FirstSkipActivity")) {
            ActivityStack.getInstance().removeActivity(dialog.from);
        } else if (dialog.from.equals("ForgotDealPsw")) {
            ActivityStack.getInstance().removeActivity(dialog.from);
            ActivityStack.getInstance().removeActivity("ForgotPswActivity");
        } else if (dialog.from.equals("HomeFragment") || dialog.from.equals("HomeActivity")) {
            dialog.context.startActivity(new Intent(dialog.context, CardBindingActivity.class));
        } else if (dialog.from.equals("RegisterActivity")) {
            ActivityStack.getInstance().finishOthers("HomeActivity");
        } else if (dialog.from.equals("NetWorkUtils")) {
            ActivityStack.getInstance().removeActivity("FirstSkipActivity");
        } else if (dialog.from.equals("/pay/get_quick_payment_auth")) {
            // Only a PaymentActivity context can receive the result, so other contexts do nothing
            // here; 112 is the request code returned with that result.
            if (dialog.context instanceof PaymentActivity) {
                Intent intent = new Intent(dialog.context, SignedActivity.class);
                intent.putExtra("cardNum", dialog.cardNum);
                ((PaymentActivity) dialog.context).startActivityForResult(intent, 112);
            }
        }

        ReminderDialog.instance.dismiss();
    }
}
