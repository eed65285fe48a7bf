package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.hnblife.util.SpUtil;

/**
 * Receives the unbind broadcast for OthersDetailActivity. Every broadcast overwrites that
 * activity's inBankName and inBankCode.
 */
class OthersDetailReceiver extends BroadcastReceiver {


    final OthersDetailActivity activity;

    OthersDetailReceiver(OthersDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        activity.inBankName = SpUtil.getString2(arg0, "TOKEN");
        activity.inBankCode = arg1.getStringExtra("password");
        String password2 = arg1.getStringExtra("timestamp");
        // The TOKEN preference travels as inBankName and the "password" extra as inBankCode.
        activity.requestUnbind(password2, activity.inBankName, activity.cardNum, activity.accNo, activity.inBankCode);
    }

}
