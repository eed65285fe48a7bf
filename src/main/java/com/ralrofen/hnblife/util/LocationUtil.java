/*
 * Fills latitude and longitude placeholders in a URL from the device's last known location.
 * getLocationUrl picks the best enabled provider for fine accuracy at low power and reads its
 * cached fix without requesting a new one. It then hands that fix to replaceLocation.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置工具类
 *
 */
public class LocationUtil {
	
	private static Criteria createCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	
	public static String getLocationUrl(Context ctx, String url) {
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(createCriteria(), true);
        // No enabled provider, or a provider with no cached fix, gives null, which selects the
        // fixed fallback coordinates below.
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
        return replaceLocation(location, url);
	}
	
	private static String replaceLocation(Location location, String url) {
		if (location != null) {// 如果定位成功
			// With a fix, replacement happens only if the URL contains fromlat={lat} or
			// fromlng={lng}; without one, {lat} and {lng} are replaced wherever they appear.
			if (hasLocationPlaceholder(url)) {
				String latitude = String.valueOf(location.getLatitude());
				String longitude = String.valueOf(location.getLongitude());
				return url.replace("{lat}", latitude).replace("{lng}", longitude);
			}
		} else {// 定位失败时使用默认坐标
			url = url.replace("{lat}","39.98096907577634").replace("{lng}", "116.30000865410719");
		}
		return url;
	}
	
	public static boolean hasLocationPlaceholder(String url) {
		return !ValidateUtil.isEmpty(url) && (url.contains("fromlat={lat}") || url.contains("fromlng={lng}"));
	}
}
