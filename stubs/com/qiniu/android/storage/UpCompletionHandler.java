/*
 * Stand-in for the Qiniu upload client (qiniu-android-sdk 7.0.9, whose jar clashes with the app's
 * async-http): the upload's result, on the main thread.
 */
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
