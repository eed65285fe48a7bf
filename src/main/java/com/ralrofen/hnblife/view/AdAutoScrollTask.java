/*
 * Timer task that turns every tick into a what-1 message for MyAdGallery's handler.
 */
package com.ralrofen.hnblife.view;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts message 1, so the gallery is touched on the handler's
 * thread.
 */
class AdAutoScrollTask extends TimerTask {
    final MyAdGallery gallery;

    AdAutoScrollTask(MyAdGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        // obtainMessage takes a pooled Message that is already targeted at that handler.
        gallery.handler.sendMessage(gallery.handler.obtainMessage(1));
    }
}
