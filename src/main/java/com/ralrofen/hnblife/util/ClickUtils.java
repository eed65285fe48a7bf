/*
 * Static helpers for the device id, a timestamp, connectivity and click throttling; only the
 * throttle keeps state, and that state is shared by all callers.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class ClickUtils {

	private static long lastClickTime = -1;

	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// -1 marks that no click has been accepted yet. A rejected click does not move
		// lastClickTime, so clicks at 0, 300 and 600 ms return false, true, false.
		if (lastClickTime >= 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
