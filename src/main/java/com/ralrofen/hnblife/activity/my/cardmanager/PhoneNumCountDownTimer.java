/*
 * Drives the resend-code countdown on PhoneNumActivity's getCodeView: each tick disables the view,
 * greys it and shows the remaining seconds, and finishing restores its label, clickability and
 * blue color.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.ralrofen.hnblife.R;

public class PhoneNumCountDownTimer extends CountDownTimer {

    final PhoneNumActivity activity;

    public PhoneNumCountDownTimer(PhoneNumActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;


    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onFinish() {
        // Undoes everything onTick changed, so the code can be requested again.
        activity.getCodeView.setText("获取验证码");
        activity.getCodeView.setClickable(true);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.blue_light));

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onTick(long millisUntilFinished) {
        activity.getCodeView.setClickable(false);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark_grey));

        // Integer division truncates, so 59,999 ms remaining shows as "59s".
        activity.getCodeView.setText(millisUntilFinished / 1000 + "s");

    }
}
