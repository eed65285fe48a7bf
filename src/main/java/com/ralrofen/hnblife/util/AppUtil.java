/*
 * Looks up this app's versionName through PackageManager; getAppVersion simply forwards to
 * getVersionName.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package name returns an empty string after logging, never an exception.
			return "";
		}
	}
}
