/*
 * Keeps a row's check box in step with the fragment's selected-id map. Checking stores the message
 * id as both key and value, and unchecking removes it, so repeated events are harmless.
 */
package com.ralrofen.hnblife.activity.message_system.a;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    MessageAdapter adapter;
    int position;
    CheckChangeListener(MessageAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          adapter.fragment.getSelectedIds().put(adapter.myMessages.get(position).getId(), adapter.myMessages.get(position).getId());
        } else {
            adapter.fragment.getSelectedIds().remove(adapter.myMessages.get(position).getId());
        }
    }

}
