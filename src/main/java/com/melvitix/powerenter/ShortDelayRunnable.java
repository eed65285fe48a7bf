/*
 * Each run clears the activity's hintView by setting its text empty.
 */
package com.melvitix.powerenter;

class ShortDelayRunnable implements Runnable {
	final PEKbdActivity activity;

	ShortDelayRunnable(PEKbdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.hintView.setText("");
	}
}
