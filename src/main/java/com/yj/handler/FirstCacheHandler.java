package com.yj.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * The app's JSON answer handler for HttpCacheUtil: screens override the onSuccess / onFailure /
 * onStart they need; the rest do nothing. With HttpCacheUtil.getDataFromAll, onSuccess first gets
 * the cached answer, then the network's.
 */
public class FirstCacheHandler extends JsonHttpResponseHandler {
}
