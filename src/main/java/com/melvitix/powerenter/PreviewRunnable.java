/*
 * Appends two "a" characters to the hint view, then resets it to a single space.
 */
package com.melvitix.powerenter;

class PreviewRunnable implements Runnable {
	final PEKbdActivity activity;

	PreviewRunnable(PEKbdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		for (int i = 0; i < 2; i++)
			activity.hintView.append("a", 0, 1);
		activity.hintView.setText(" ");
	}
}
