/*
 * Stand-in for the Amap location SDK 1.x (device location service), which can't be had. The device has no
 * position of its own: a request is answered, on the main thread, with the fix a test set through
 * setTestFix, or else with a failed result (error code 33), as the SDK answers when it can't locate. Each
 * request gets one answer (the app asks with minTime -1, one location); removeUpdates before it comes
 * cancels it.
 */
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private static AMapLocation testFix;
	private static LocationManagerProxy instance;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gpsEnable = true;

	/** Test hook: the position the device reports from now on. */
	public static synchronized void setTestFix(double latitude, double longitude, String country, String province,
			String city) {
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAddress(country, province, city);
		testFix = fix;
	}

	/** Test hook: the device has no position again. */
	public static synchronized void clearTestFix() {
		testFix = null;
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.remove(listener);
		listeners.add(listener);
		handler.post(new Runnable() {
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				listeners.remove(listener);
				listener.onLocationChanged(currentLocation());
			}
		});
	}

	private static synchronized AMapLocation currentLocation() {
		if (testFix != null) {
			return testFix;
		}
		AMapLocation failed = new AMapLocation("lbs");
		failed.setAMapException(new AMapLocException(33, "定位失败"));
		return failed;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
