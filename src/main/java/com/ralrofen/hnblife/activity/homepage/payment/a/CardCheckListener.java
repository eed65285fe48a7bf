/*
 * Click handler for one card row's radio button. It passes that row's account number to
 * CardListDialog.selectListener, which decides what the selection becomes.
 */
package com.ralrofen.hnblife.activity.homepage.payment.a;

import android.view.View;

import com.ralrofen.hnblife.view.CardListDialog;

class CardCheckListener implements View.OnClickListener {
    final int position;
    final BankCardAdapter adapter;

    CardCheckListener(BankCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CardListDialog.selectListener.onCardSelected(adapter.cards.get(position).getListAccNo());
    }
}
