/*
 * Delayed way of opening the keyboard, posted by PEEditText on touch-up when delayOpen is set: it
 * may reset the input, redraws the mask and starts PEKbdActivity with the field's extras.
 */
package com.melvitix.powerenter;

import android.content.Intent;

class OpenKbdRunnable implements Runnable {

    final PEEditText editText;

    OpenKbdRunnable(PEEditText editText) {
        this.editText = editText;
    }

    public void run() {
        if (editText.clearWhenOpen)
            editText.jni.c();
        editText.refreshMask();
        Intent localIntent = new Intent(editText.context, PEKbdActivity.class);
        localIntent.putExtras(editText.buildExtras());
        editText.context.startActivity(localIntent);
    }
}
