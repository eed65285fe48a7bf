/*
 * Click handler that finishes the BaseActivity it was built with, whichever view was clicked.
 */
package com.ralrofen.hnblife.activity;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {

	final BaseActivity activity;

	FinishActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
