/*
 * Forwards location provider callbacks to a ModuleActivity. Each new fix, or the provider's last
 * known fix when it is enabled, goes to updateLocationUrl, and disabling the provider sends null
 * instead. Fix details and status changes are logged under the activity's tag.
 */
package com.ralrofen.hnblife.activity;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class LocationUpdateListener implements LocationListener {

	final ModuleActivity activity;

	LocationUpdateListener(ModuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		activity.updateLocationUrl(location);
		Log.i(activity.tag, "时间：" + location.getTime());
		Log.i(activity.tag, "经度：" + location.getLongitude());
		Log.i(activity.tag, "纬度：" + location.getLatitude());
		Log.i(activity.tag, "海拔：" + location.getAltitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		// A null location is how a lost provider is signalled to updateLocationUrl.
		activity.updateLocationUrl(null);
	}

	@Override
	public void onProviderEnabled(String name) {
		// getLastKnownLocation returns null when the provider has no known fix, which then reaches
		// updateLocationUrl the same way as a disabled provider.
		Location lastLocation = activity.locationManager
				.getLastKnownLocation(name);
		activity.updateLocationUrl(lastLocation);
	}

	@Override
	public void onStatusChanged(String name, int status, Bundle bundle) {
		// 位置状态发生改变
		switch (status) {
		// GPS状态为可见时
		case LocationProvider.AVAILABLE:
			Log.i(activity.tag, "当前GPS状态为可见状态");
			break;
		// GPS状态为服务区外时
		case LocationProvider.OUT_OF_SERVICE:
			Log.i(activity.tag, "当前GPS状态为服务区外状态");
			break;
		// GPS状态为暂停服务时
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.i(activity.tag, "当前GPS状态为暂停服务状态");
			break;
		}
	}

}
