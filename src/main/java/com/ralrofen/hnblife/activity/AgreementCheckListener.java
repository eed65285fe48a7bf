/*
 * Ties a RegisterActivity's register button to an agreement checkbox. Checking the box enables the
 * button with its normal background, and unchecking disables it and switches to a grey background.
 */
package com.ralrofen.hnblife.activity;

import android.widget.CompoundButton;

import com.ralrofen.hnblife.R;

/**
 * 用户注册协议监听
 */
class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterActivity activity;

	AgreementCheckListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches set the enabled state and the background together, so the button's look
		// and behaviour stay in step.
		if (isChecked) {
			activity.registerButton.setEnabled(true);
			activity.registerButton.setBackgroundResource(R.mipmap.dl);
		} else {
			activity.registerButton.setEnabled(false);
			activity.registerButton.setBackgroundResource(R.mipmap.huise);
		}

	}
}
