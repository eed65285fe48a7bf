/*
 * Drives the countdown on CardBindingActivity2's send-code view. While it runs, the view is
 * unclickable, grey and shows the whole seconds left; when it ends, the view is clickable and blue
 * again with its original label.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.ralrofen.hnblife.R;

public class CardBindingCodeTimer extends CountDownTimer
{
	final CardBindingActivity2 activity;

	public CardBindingCodeTimer(CardBindingActivity2 cardBindingActivity2, long millisInFuture,
			long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.activity = cardBindingActivity2;
	}

	@SuppressLint("ResourceAsColor")
	public void onFinish()
	{
		this.activity.sendCodeView.setText("获取验证码");
		this.activity.sendCodeView.setClickable(true);
		this.activity.sendCodeView.setTextColor(this.activity.getResources().getColor(R.color.blue_light));
	}

	@SuppressLint("ResourceAsColor")
	public void onTick(long millisUntilFinished)
	{
		this.activity.sendCodeView.setClickable(false);
		this.activity.sendCodeView.setTextColor(this.activity.getResources().getColor(R.color.textcolor_dark_grey));
		// Integer division floors, so 59999 ms left shows "59s" and anything under 1000 ms shows
		// "0s".
		this.activity.sendCodeView.setText(millisUntilFinished / 1000L + "s");
	}
}
