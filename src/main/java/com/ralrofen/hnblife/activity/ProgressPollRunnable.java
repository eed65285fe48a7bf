/*
 * Polls a TestHpActivity2's WebView progress once a second while the activity's loading flag is
 * set. When progress reaches 100, it calls onFinalPageShown and clears the activity's progressTask
 * and loading flag, which ends the loop.
 */
package com.ralrofen.hnblife.activity;

import android.util.Log;

class ProgressPollRunnable implements Runnable {

	final ProgressPollTask task;

	ProgressPollRunnable(ProgressPollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Log.i("TestHpActivity2", "开始Run" + task.activity.getTaskId());
		while (task.activity.loading) {
			Log.e("TestHpActivity2", "开始Run" + task.activity.getTaskId() + ";" + task.activity.webView.getProgress());
			if (100 == task.activity.webView.getProgress()) {
				task.activity.onFinalPageShown();
				task.activity.progressTask = null;
				task.activity.loading = false;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
