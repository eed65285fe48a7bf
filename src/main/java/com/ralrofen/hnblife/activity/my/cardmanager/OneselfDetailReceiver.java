/*
 * Handles an unbind broadcast for OneselfDetailActivity: it writes the saved token and the
 * intent's password extra into that activity, then asks the activity to unbind using those values
 * plus the timestamp extra.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.hnblife.util.SpUtil;

class OneselfDetailReceiver extends BroadcastReceiver {


    final OneselfDetailActivity activity;

    OneselfDetailReceiver(OneselfDetailActivity activity) {

        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        activity.token = SpUtil.getString(context, "TOKEN");
        activity.bankNo = intent.getStringExtra("password");
        String timestamp = intent.getStringExtra("timestamp");

        // The fields assigned just above are read back here, so they must be set first; cardNum
        // and accNo are whatever the activity already holds.
        activity.requestUnbind(timestamp, activity.token, activity.cardNum, activity.accNo, activity.bankNo);


    }
}
