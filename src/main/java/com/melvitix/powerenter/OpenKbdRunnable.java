package com.melvitix.powerenter;

import android.content.Intent;

class OpenKbdRunnable implements Runnable {

    final PEEditText editText;

    OpenKbdRunnable(PEEditText editText) {
        this.editText = editText;
    }

    public void run() {
        if (editText.clearWhenOpen)
            ((PEEditText) editText).jni.c();
        editText.refreshMask();
        Intent localIntent = new Intent(editText.context, PEKbdActivity.class);
        localIntent.putExtras(((PEEditText) editText).buildExtras());
        ((PEEditText) editText).context.startActivity(localIntent);
    }
}
