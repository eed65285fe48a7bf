/*
 * Confirm handler of the delete dialog. It looks up the message at the captured list position,
 * minus one for the refresh header, and deletes it by id through the fragment.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final ItemLongClickListener outerListener;

    DeleteClickListener(ItemLongClickListener outerListener, int position) {
        this.outerListener = outerListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        outerListener.owner.deleteMessages(outerListener.owner.msgResponse.getMsgs().get(position - 1).getId());
    }
}
