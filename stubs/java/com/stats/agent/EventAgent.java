// Stand-in for the analytics SDK's EventAgent (not served; not the real SDK): logs the event id, sends nothing.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class EventAgent {
	public static void onEvent(Context context, String eventId) {
		Log.i("EventAgent", eventId);
	}
}
