/*
 * Sends down, move and up touches on the keyboard surface to the native library and acts on the
 * integer result. Results -1, -3 and -5 only consume the event. Results -2 and -4 finish the
 * activity and broadcast CloseInfo, and -4 also carries the touch point so it can be replayed. Any
 * other result counts as a text change: it is broadcast as kbdchanged with the new length, and it
 * can also close the keyboard when the maximum length is reached.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

class KbdTouchListener implements View.OnTouchListener {
	final PEKbdActivity activity;

	KbdTouchListener(PEKbdActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if ((MotionEvent.ACTION_DOWN == event.getAction()) || (MotionEvent.ACTION_UP == event.getAction())
				|| (MotionEvent.ACTION_MOVE == event.getAction())) {
			float x = event.getX();
			float y = event.getY();
			int result = activity.jni.b(event.getAction(), x, y);

			// A 50 ms vibration happens only on a down press whose result is -1, and only when
			// vibration was requested.
			if ((this.activity.vibrateOnPress) && (result == -1)
					&& (MotionEvent.ACTION_DOWN == event.getAction())) {
				activity.vibrator = ((Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE));
				activity.vibrator.vibrate(50L);
			}

			switch (result) {
			case -1:
			case -3:
			case -5:
				handled = true;
				// Only these codes return true; every other path reaches the final return with
				// handled still false.
				return handled;
			case -2:
				activity.finish();
				 
				Intent intent1 = new Intent();
				intent1.setAction("com.melvitix.powerenter.action.Send_msg");
				intent1.setPackage(activity.getPackageName());
				intent1.putExtra("PEKbdName", this.activity.saName);
				intent1.putExtra("PEKbdInfo", "CloseInfo");
				intent1.putExtra("PEKbdTouch", false);
				
				activity.sendBroadcast(intent1);
				break;
			case -4:
				activity.finish();
				 
				Intent intent2 = new Intent();
				intent2.setAction("com.melvitix.powerenter.action.Send_msg");
				intent2.setPackage(activity.getPackageName());
				intent2.putExtra("PEKbdName", this.activity.saName);
				intent2.putExtra("PEKbdInfo", "CloseInfo");
				// PEKbdTouch true tells KbdStatusReceiver to replay the touch at X and Y in the
				// host activity.
				intent2.putExtra("PEKbdTouch", true);
				intent2.putExtra("X", x);
				intent2.putExtra("Y", y);
				activity.sendBroadcast(intent2);
				break;
			default:
				// Only on API 10, the hint view is refilled with one space for each count of
				// jni.d().
				if (PEKbdActivity.getSdkVersion() == Build.VERSION_CODES.GINGERBREAD_MR1) {
					activity.hintView.setText("");
					for (int i = 0; i < activity.jni.d(); i++)
						activity.hintView.append(" ", 0, 1);
				}
				// With closeWhenMax set and the length at maxLength, CloseInfo is sent first and
				// the kbdchanged broadcast below still follows it.
				if ((activity.closeWhenMax)
						&& (activity.maxLength == activity.jni.d())) {
					
					activity.finish();
					 
					Intent intent3 = new Intent();
					intent3.setAction("com.melvitix.powerenter.action.Send_msg");
					intent3.setPackage(activity.getPackageName());
					intent3.putExtra("PEKbdName", this.activity.saName);
					intent3.putExtra("PEKbdInfo", "CloseInfo");
					intent3.putExtra("PEKbdTouch", false);
					activity.sendBroadcast(intent3);
				}
				 
				Intent intent = new Intent();
				intent.setAction("com.melvitix.powerenter.action.Send_msg");
				intent.setPackage(activity.getPackageName());
				intent.putExtra("PEKbdInfo", "kbdchanged");
				intent.putExtra("PEKbdName", this.activity.saName);
				intent.putExtra("length", activity.jni.d());
				activity.sendBroadcast(intent);
				
				
			}
		}
		return handled;
	}
}
