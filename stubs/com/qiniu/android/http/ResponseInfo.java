/*
 * Stand-in for the Qiniu upload client (qiniu-android-sdk 7.0.9, whose jar clashes with the app's
 * async-http): the HTTP outcome of an upload (-1 = no answer).
 */
package com.qiniu.android.http;

public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
