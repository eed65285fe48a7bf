/*
 * Listens for keyboard broadcasts meant for one PEEditText, matched by name, and keeps that field
 * in step with the keyboard activity. It redraws the mask when the text changes, records whether
 * the keyboard is open, and can scroll the page so the field clears the keyboard. When the
 * keyboard closes because of a touch, it replays that touch to the host activity as a down/up
 * pair.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

class KbdStatusReceiver extends BroadcastReceiver{
	final PEEditText editText;
	
	 KbdStatusReceiver(PEEditText editText) {
		super();
		this.editText = editText;
	}


	@SuppressLint("Recycle")
	public void onReceive(Context context, Intent intent) {
		 Bundle bundle = intent.getExtras();
		 // All fields share one broadcast action, so this name check is what filters out events
		 // for other fields.
		 if(bundle.getString("PEKbdName").equals(editText.saName)) {
			 String info = bundle.getString("PEKbdInfo");
			 if( info.equals("kbdchanged")) {
				 editText.refreshMask();
			 }
			 if( info.equals("StartInfo")) {
				 editText.kbdStation = 1;
				 if (editText.scrollOnOpen) {
					   	/* 滚动页面 */
					 editText.scrollView.scrollTo(0, 0);
						int[] location = new int[2];
						editText.getLocationOnScreen(location);
						// Gap between the field's bottom and the screen bottom; e.g. a 1920 px
						// screen, field top at 1500 and height 100 gives 320, and with
						// requiredOffset 500 the page scrolls up by 180.
						editText.overlapHeight = editText.activity.getResources().getDisplayMetrics().heightPixels
								- location[1] - editText.getHeight();
						if (editText.overlapHeight < editText.requiredOffset)
							editText.scrollView.scrollTo(0, editText.requiredOffset
									- editText.overlapHeight);
					}
				
				 
			 }
			 if( info.equals("CloseInfo")) {
				 // Marks the keyboard as closed before any scrolling, so getkbdStation already
				 // reports 0 while the page is being restored.
				 editText.kbdStation = 0;
				
				 if (editText.scrollOnOpen) {
		    		 if(bundle.getBoolean("PEKbdTouch")) {
		    				// The touch is replayed at the same point as a down then an up, with Y
		    				// moved down by the status bar height, and the page is then scrolled
		    				// back to the top.
		    				editText.activity.dispatchTouchEvent(	
			    		    		MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN, bundle.getFloat("X"), bundle.getFloat("Y") + editText.getStatusBarHeight(), 0));
			    		    editText.activity.dispatchTouchEvent(	
			    		    		MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP, bundle.getFloat("X"), bundle.getFloat("Y") + editText.getStatusBarHeight(), 0));
			    		    
			    		    
			    		    editText.scrollView.scrollTo(0, 0 );
		    		 }
		    		else
		    			editText.scrollView.scrollTo(0, 0 );
		    		    
				 }
				 
			 }
			 
		 }
		
		} 
	
	
	
}
