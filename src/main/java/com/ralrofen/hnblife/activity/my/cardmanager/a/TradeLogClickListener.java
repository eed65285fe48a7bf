package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.view.View;

/**
 * Forwards a row tap to the adapter's RowClickListener along with the row, the tapped view, the
 * position and the id.
 */
class TradeLogClickListener implements View.OnClickListener {

    final TradeLogAdapter adapter;
    final View view;
    final int position;
    final int id;

    TradeLogClickListener(TradeLogAdapter adapter, View view, int position, int id) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onRowClick(view, v, position, id);
    }

}
