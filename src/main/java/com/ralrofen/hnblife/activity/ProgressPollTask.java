/*
 * AsyncTask that runs the progress-polling loop for a TestHpActivity2 on a background thread and
 * returns null once the loop ends.
 */
package com.ralrofen.hnblife.activity;

import android.os.AsyncTask;

class ProgressPollTask extends AsyncTask<Object, Integer, Object> {

	final TestHpActivity2 activity;

	ProgressPollTask(TestHpActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		new ProgressPollRunnable(this).run();
		return null;
	}
}
