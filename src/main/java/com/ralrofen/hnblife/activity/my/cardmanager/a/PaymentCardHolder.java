/*
 * Holds the label and radio button of one payment card dialog row, so PaymentCardListAdapter can
 * reuse a recycled row.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.widget.RadioButton;
import android.widget.TextView;

class PaymentCardHolder {

    TextView name;
    RadioButton radio;

    final PaymentCardListAdapter adapter;

    PaymentCardHolder(PaymentCardListAdapter adapter) {
        this.adapter = adapter;
    }

}
