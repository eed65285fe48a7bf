/*
 * Scrolls the login activity's root layout to y 40 when the "PEKbdInfo" extra is "StartInfo", and
 * back to 0 when it is "CloseInfo".
 */
package com.ralrofen.hnblife.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LoginKeyboardInfoReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    public LoginKeyboardInfoReceiver(LoginActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String keyboardInfo = bundle.getString("PEKbdInfo");
        if (keyboardInfo.equals("StartInfo")) {
            // scrollTo is absolute, so repeated StartInfo broadcasts do not add up, and any other
            // value changes nothing.
            activity.layoutRoot.scrollTo(0, 40);
        }
        if (keyboardInfo.equals("CloseInfo")) {
            activity.layoutRoot.scrollTo(0, 0);
        }
    }
}
