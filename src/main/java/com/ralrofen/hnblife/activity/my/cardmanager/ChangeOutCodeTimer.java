/*
 * Same countdown pattern as for card binding, but on ChangeOutOneselfFragment's captchaButton.
 * While ticking, the button is unclickable and grey and shows the seconds left; at the end it is
 * clickable and blue with its original label.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.ralrofen.hnblife.R;

public class ChangeOutCodeTimer extends CountDownTimer {
	final ChangeOutOneselfFragment owner;

	public ChangeOutCodeTimer(ChangeOutOneselfFragment fragment, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.owner = fragment;
	}

	@SuppressLint("ResourceAsColor")
	public void onFinish()
	{
		this.owner.captchaButton.setText("获取验证码");
		this.owner.captchaButton.setClickable(true);
		this.owner.captchaButton.setTextColor(this.owner.getResources().getColor(R.color.blue_light));
	}

	@SuppressLint("ResourceAsColor")
	public void onTick(long millisUntilFinished)
	{
		this.owner.captchaButton.setClickable(false);
		this.owner.captchaButton.setTextColor(this.owner.getResources().getColor(R.color.textcolor_dark_grey));
		this.owner.captchaButton.setText(millisUntilFinished / 1000L + "s");
	}
}
