/*
 * Click handler that closes the given score activity by calling its finish() when the clicked view
 * is tapped.
 */
package com.ralrofen.hnblife.activity.my.scoremanager;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	BackClickListener(ScoreSearchActivity activity) {
		this.activity = activity;
	}

	final ScoreSearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
