/*
 * Marks a tapped unread message as read. It hides the row's unread marker, sends the read request
 * through markAsRead, and sets the local flag to 1 so a later tap on the same message sends
 * nothing. Taps on read messages are ignored.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.view.View;
import android.widget.AdapterView;

import com.ralrofen.hnblife.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment owner;

    ItemClickListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // The list's first position is the pull-to-refresh header
        if (owner.msgResponse.getMsgs().get(position - 1).getReadFlg() == 0) {
            view.findViewById(R.id.readFlg).setVisibility(
                    View.GONE);
            owner.markAsRead(owner.msgResponse.getMsgs().get(position - 1)
                    .getId());
            owner.msgResponse.getMsgs().get(position - 1).setReadFlg(1);
        }
    }
}
