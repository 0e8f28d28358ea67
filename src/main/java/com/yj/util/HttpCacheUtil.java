package com.yj.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yj.common.FLFile;
import com.yj.handler.FirstCacheHandler;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP calls: a form POST through one AsyncHttpClient, the JSON answer to the handler.
 */
public class HttpCacheUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(20000);
	}

	public static void getDatafromUrl(String url, RequestParams params, FirstCacheHandler handler) {
		client.post(url, params, handler);
	}

	public static void getDatafromUrl(String url, FirstCacheHandler handler) {
		client.post(url, handler);
	}

	/**
	 * Cached answer first, then the network: the last good answer (code 0) for this url and params
	 * is handed to onSuccess at once, then the request runs and its answer goes to the handler as
	 * well; a good one replaces the cached one.
	 */
	public static void getDataFromAll(String url, final ACache cache, RequestParams params, final FirstCacheHandler handler) {
		final String key = FLFile.changeUrlToName(url + "?" + params);
		String cached = cache == null ? null : cache.getAsString(key);
		if (StringUtil.isNotEmpty(cached)) {
			try {
				handler.onSuccess(200, new Header[0], new JSONObject(cached));
			} catch (JSONException e) {
			}
		}
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onFinish() {
				handler.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (cache != null && response.optInt("code", -1) == 0) {
					cache.put(key, response.toString());
				}
				handler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				handler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				handler.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				handler.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
