package com.yj.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's JSON answer handler for HttpCacheUtil: screens override the onSuccess / onFailure /
 * onStart they need; the rest do nothing. Every failure, whatever came back (no answer, a JSON
 * object or array, or a text such as an error page), reaches
 * onFailure(int, Header[], Throwable, JSONObject) unless the screen overrides the form it gets.
 * With HttpCacheUtil.getDataFromAll, onSuccess first gets the cached answer, then the network's.
 */
public class FirstCacheHandler extends JsonHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}
}
