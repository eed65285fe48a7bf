/*
 * Broadcast receiver that loads the saved token on each broadcast, reads the password and
 * timestamp extras, and then starts the unbind request on OthersDetailActivity.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.hnblife.util.SpUtil;

/**
 * Receives the unbind broadcast for OthersDetailActivity. Every broadcast overwrites that
 * activity's token and password.
 */
class OthersDetailReceiver extends BroadcastReceiver {


    final OthersDetailActivity activity;

    OthersDetailReceiver(OthersDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.token = SpUtil.getString(context, "TOKEN");
        activity.password = intent.getStringExtra("password");
        String timestamp = intent.getStringExtra("timestamp");
        // Passes the freshly written token and password along with the activity's own cardNum and
        // accNo; a missing extra reaches requestUnbind as null.
        activity.requestUnbind(timestamp, activity.token, activity.cardNum, activity.accNo, activity.password);
    }

}
