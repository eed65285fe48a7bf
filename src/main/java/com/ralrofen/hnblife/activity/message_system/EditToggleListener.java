package com.ralrofen.hnblife.activity.message_system;

import android.view.View;
import android.widget.CheckBox;

import com.ralrofen.hnblife.R;

class EditToggleListener implements View.OnClickListener {
    final MessageListFragment owner;

    EditToggleListener(MessageListFragment owner) {
        this.owner = owner;
    }

    /**
     * 编辑
     */
    @Override
    public void onClick(View v) {
        // Entering edit mode shows the edit bar and every cached row checkbox. Leaving hides them
        // and unchecks every box and clears the selection, so the next edit starts empty.
        if (owner.normalMode) {
            //设置编辑工具条可见
            owner.editBar.setVisibility(View.VISIBLE);
            // Reads itemViews keys 0 to size-1, and each one must be present.
            for (int i = 0; i < owner.itemViews.size(); i++) {
                View cb = owner.itemViews.get(i).findViewById(R.id.check);
                cb.setVisibility(View.VISIBLE);
            }
            MessageActivity.titleView.setText("取消编辑");
            // Flipped only after the views are updated, in both branches.
            owner.normalMode = (!owner.normalMode);
        } else {
            owner.editBar.setVisibility(View.GONE);
            for (int i = 0; i < owner.itemViews.size(); i++) {
                CheckBox cb = (CheckBox) owner.itemViews.get(i).findViewById(R.id.check);
                cb.setVisibility(View.GONE);
                cb.setChecked(false);
            }
            owner.getSelectedIds().clear();
            MessageActivity.titleView.setText("编辑");
            owner.normalMode = (!owner.normalMode);
        }
    }
}
