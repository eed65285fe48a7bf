/*
 * Closes MessageActivity when the back view is tapped, which returns the user to the previous
 * screen in the task.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MessageActivity activity;

    BackClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
