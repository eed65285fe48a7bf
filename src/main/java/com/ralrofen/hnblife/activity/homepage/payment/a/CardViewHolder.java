/*
 * Holds the radio button and name view of one card row, kept in the row's tag so recycled rows
 * skip findViewById.
 */
package com.ralrofen.hnblife.activity.homepage.payment.a;

import android.widget.RadioButton;
import android.widget.TextView;

class CardViewHolder {
    RadioButton checkBox;
    TextView nameView;
    final BankCardAdapter adapter;

    CardViewHolder(BankCardAdapter adapter) {
        this.adapter = adapter;
    }
}
