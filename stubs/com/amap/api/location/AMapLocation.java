/*
 * Stand-in for the Amap location SDK 1.x (device location service), which can't be had: a location result
 * with its address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String country;
	private String province;
	private String city;
	private AMapLocException exception = new AMapLocException(0, "success");

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	void setAddress(String country, String province, String city) {
		this.country = country;
		this.province = province;
		this.city = city;
	}

	void setAMapException(AMapLocException e) {
		exception = e;
	}
}
