/*
 * Drives a RegisterActivity's verification-code label during a countdown. Each tick makes it
 * unclickable, grey and showing whole seconds left. Finishing restores the prompt text,
 * clickability and blue colour.
 */
package com.ralrofen.hnblife.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.ralrofen.hnblife.R;

public class VerifyCodeCountDownTimer extends CountDownTimer {

	final RegisterActivity activity;

	public VerifyCodeCountDownTimer(RegisterActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onFinish() {
		activity.verificationCodeView.setText("获取验证码");
		activity.verificationCodeView.setClickable(true);
		activity.verificationCodeView
				.setTextColor(activity.getResources().getColor(R.color.blue_light));
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onTick(long millisUntilFinished) {
		// Clickability and colour are reapplied on every tick, not just the first, so the label
		// stays locked for the whole countdown.
		activity.verificationCodeView.setClickable(false);
		activity.verificationCodeView.setTextColor(activity.getResources()
				.getColor(R.color.textcolor_dark_grey));

		// Integer division truncates, so 59999 ms left shows as 59s.
		activity.verificationCodeView.setText(millisUntilFinished / 1000 + "s");
	}

}
