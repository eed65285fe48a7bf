/*
 * Drives the get-code label of ForgotPswActivity while a resend wait runs: each tick greys it,
 * blocks clicks and shows the seconds left, and finishing restores the label text, its blue color
 * and its clickability.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.ralrofen.hnblife.R;

public class CaptchaCountDownTimer extends CountDownTimer {
    final ForgotPswActivity activity;

    public CaptchaCountDownTimer(ForgotPswActivity activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onFinish() {
        activity.getCodeView.setText("获取验证码");
        activity.getCodeView.setClickable(true);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.blue_light));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is set again on every tick rather than once at start.
        activity.getCodeView.setClickable(false);
        activity.getCodeView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark_grey));
        // Integer division truncates, so 42,700 ms left shows "42s".
        activity.getCodeView.setText(millisUntilFinished / 1000 + "s");
    }
}
