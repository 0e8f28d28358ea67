/*
 * Stand-in for the Amap location SDK 1.x (device location service), which can't be had: a location result's
 * error (0 = none).
 */
package com.amap.api.location;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
