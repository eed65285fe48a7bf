/*
 * Caches the bank name and card number views of one preview row for CardPreviewAdapter.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.widget.TextView;

class CardPreviewHolder {

    TextView bankName;
    TextView cardNum;
    final CardPreviewAdapter adapter;

    CardPreviewHolder(CardPreviewAdapter adapter) {
        this.adapter = adapter;
    }

}
