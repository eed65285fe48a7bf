package com.ralrofen.hnblife.view;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Every message moves the gallery forward one item. msg.what is not checked.
 */
class AdGalleryHandler extends Handler {
    final MyAdGallery gallery;

    AdGalleryHandler(MyAdGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        // Simulates a right key press to advance the gallery to the next item.
        gallery.onScroll(null, null, 1, 0);
        gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }
}
