/*
 * Stand-in for the Amap location SDK 1.x (device location service), which can't be had: receives location
 * results.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
