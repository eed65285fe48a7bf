/*
 * A long press opens the fragment's shared delete dialog with the message title, cut to two lines.
 * It points the dialog's confirm button at a DeleteClickListener for that row.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageListFragment owner;

    ItemLongClickListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                   final int position, long id) {
        owner.deleteDialog.show();
        owner.deleteDialog.getMessageView().setMaxLines(2);
        owner.deleteDialog.getMessageView()
                .setText("确认删除消息：" + owner.msgResponse.getMsgs().get(position - 1).getTitle());
        // Each long press replaces the previous listener, so confirm deletes the row pressed last.
        owner.deleteDialog.getSureButton().setOnClickListener(
                new DeleteClickListener(this, position));
        // Returns true, so the long click is consumed and no item click follows it.
        return true;
    }
}
