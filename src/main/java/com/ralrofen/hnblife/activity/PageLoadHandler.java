/*
 * Turns message 1 into a single ProgressPollTask stored on the activity.
 */
package com.ralrofen.hnblife.activity;

import android.os.Handler;
import android.os.Message;

/**
 * On message 1 starts a ProgressPollTask, unless one is already running.
 */
class PageLoadHandler extends Handler {
	final TestHpActivity2 activity;

	PageLoadHandler(TestHpActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other what values do nothing, and while progressTask is non-null a repeated 1 starts no
		// second task.
		if (msg.what == 1 && activity.progressTask == null) {
			activity.progressTask = new ProgressPollTask(activity);
			activity.progressTask.execute();
		}
	}
}
