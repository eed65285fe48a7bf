/*
 * Scrolls ChangePswActivity's layout when a broadcast reports the keyboard state: "StartInfo" in
 * the "PEKbdInfo" extra moves it down 40 pixels, "CloseInfo" returns it to the top, and any other
 * value does nothing.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KeyboardInfoReceiver extends BroadcastReceiver {
    final ChangePswActivity activity;

    KeyboardInfoReceiver(ChangePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String keyboardInfo = intent.getExtras().getString("PEKbdInfo");
        if (keyboardInfo.equals("StartInfo"))
            activity.layout.scrollTo(0,40);
        if (keyboardInfo.equals("CloseInfo"))
            activity.layout.scrollTo(0,0);
    }
}
