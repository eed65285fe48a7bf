/*
 * Click handler that finishes the PhoneChargeActivity passed to its constructor, whatever view was
 * clicked.
 */
package com.ralrofen.hnblife.activity;

import android.view.View;

class PhoneChargeFinishClickListener implements View.OnClickListener {

	final PhoneChargeActivity activity;

	PhoneChargeFinishClickListener(PhoneChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
