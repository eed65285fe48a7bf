// Stand-in for the analytics SDK's EventTracker (not served; not the real SDK): logs the event id, sends nothing.
package com.stats.event;

import android.content.Context;
import android.util.Log;

public class EventTracker {
	public static void onEvent(Context context, String eventId) {
		Log.i("EventTracker", eventId);
	}
}
