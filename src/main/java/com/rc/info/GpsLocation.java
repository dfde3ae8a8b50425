package com.rc.info;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位信息：GPS 与网络定位中最新的已知位置
 */
public class GpsLocation {
	private static GpsLocation gpsLocation;
	private LocationManager locationManager;

	private GpsLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized GpsLocation getInstance(Context context) {
		if (gpsLocation == null) {
			gpsLocation = new GpsLocation(context.getApplicationContext());
		}
		return gpsLocation;
	}

	/**
	 * @return the newer last-known fix of the GPS and network providers, or null when there is none
	 *         or location permission is missing
	 */
	public Location findLocation() {
		Location newest = null;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return newest;
	}
}
