/*
 * Caches the background, card number, checkbox and container views of one existing-card row, so
 * ExistingCardAdapter can rebind recycled rows directly.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExistingCardHolder {
    TextView bgView;
    TextView cardNumber;
    CheckBox checkBox;
    RelativeLayout container;

    public ExistingCardHolder(ExistingCardAdapter adapter) {
        this.adapter = adapter;
    }

    final ExistingCardAdapter adapter;
}
