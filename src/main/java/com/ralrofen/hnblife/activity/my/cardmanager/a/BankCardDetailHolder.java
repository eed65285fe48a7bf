/*
 * Holds the four text views of one transaction row, so BankCardDetailAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.widget.TextView;

class BankCardDetailHolder {

    TextView remark;
    TextView transDate;
    TextView otherAcc;
    TextView tradeAmt;

    final BankCardDetailAdapter adapter;

    BankCardDetailHolder(BankCardDetailAdapter adapter) {
        this.adapter = adapter;
    }

}
