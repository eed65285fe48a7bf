/*
 * Click handler that finishes the ModuleActivity it was built with, regardless of which view
 * fired.
 */
package com.ralrofen.hnblife.activity;

import android.view.View;

class ModuleFinishClickListener implements View.OnClickListener {

	final ModuleActivity activity;

	ModuleFinishClickListener(ModuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
