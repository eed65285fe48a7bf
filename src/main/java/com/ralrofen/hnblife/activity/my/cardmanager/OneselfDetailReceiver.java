package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.hnblife.util.SpUtil;

/**
 * Receives the unbind broadcast for OneselfDetailActivity and writes its results straight into
 * that activity's fields.
 */
class OneselfDetailReceiver extends BroadcastReceiver {


    final OneselfDetailActivity activity;

    OneselfDetailReceiver(OneselfDetailActivity activity) {

        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context arg0, Intent arg1) {
        activity.token = SpUtil.getString2(arg0, "TOKEN");
        activity.bankNo = arg1.getStringExtra("password");
        String password2 = arg1.getStringExtra("timestamp");

        // Argument order matters: the "timestamp" extra goes first, then the token, card number,
        // account number and bankNo.
        activity.requestUnbind(password2, activity.token, activity.cardNum, activity.accNo, activity.bankNo);


    }
}
