/*
 * Logs GPS engine events for a ModuleActivity under its tag. On each satellite status update, it
 * counts the satellites reported by the activity's location manager and prints the total.
 */
package com.ralrofen.hnblife.activity;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.Log;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {

	final ModuleActivity activity;

	GpsStatusListener(ModuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			Log.i(activity.tag, "定位启动");
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			Log.i(activity.tag, "定位结束");
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			Log.i(activity.tag, "第一次定位");
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			Log.i(activity.tag, "卫星状态改变");
			// 获取当前状态
			GpsStatus gpsStatus = activity.locationManager.getGpsStatus(null);
			// 获取卫星颗数的默认最大值
			int maxSatellites = gpsStatus.getMaxSatellites();
			// 创建一个迭代器保存所有卫星
			Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
			int count = 0;
			// The satellites are only counted, not read, and the loop is also bounded by the
			// reported maximum.
			while (iters.hasNext() && count <= maxSatellites) {
				iters.next();
				count++;
			}
			System.out.println("搜索到：" + count + "颗卫星");
			break;
		}
	}

}
