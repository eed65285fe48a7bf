/*
 * Click handler for an online-card row in PaymentCardListAdapter: a tap sends the card's name,
 * number and bank code as Intent extras to the callback stored statically in CardListDialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Intent;
import android.view.View;

import com.ralrofen.hnblife.view.CardListDialog;

class OnlineCardSelectListener implements View.OnClickListener {

    final PaymentCardListAdapter adapter;
    final String name;
    final String cardNumber;
    final String bankCode;

    OnlineCardSelectListener(PaymentCardListAdapter adapter, String name, String cardNumber, String bankCode) {
        this.adapter = adapter;
        this.name = name;
        this.cardNumber = cardNumber;
        this.bankCode = bankCode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("cardNumber", cardNumber);
        intent.putExtra("bankCode", bankCode);
        // The static intentListener is looked up only when the tap happens, so it has to be set
        // before the dialog rows can be used.
        CardListDialog.intentListener.onResult(intent);
    }

}
