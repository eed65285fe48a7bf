/*
 * Caches the summary views, the detail views and the two layouts of one trade log row, so
 * TradeLogAdapter can rebind a recycled row without further view lookups.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.widget.LinearLayout;
import android.widget.TextView;

class TradeLogHolder {

    TextView transDate;
    TextView remark;
    TextView otherAcc;
    TextView tradeAmt;
    TextView remark2;
    TextView transDate2;
    TextView tradeAmt2;
    LinearLayout container;
    LinearLayout details;

    final TradeLogAdapter adapter;

    TradeLogHolder(TradeLogAdapter adapter) {
        this.adapter = adapter;
    }

}
