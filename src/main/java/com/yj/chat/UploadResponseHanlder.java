package com.yj.chat;

import org.json.JSONObject;

/**
 * Reads an upload answer {"code":0,"message":..,"data":{"key":..}}; no answer or one that is not JSON
 * gives null.
 */
public class UploadResponseHanlder extends ResponseHandler {

	@Override
	public Response handleResponse(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			return new UploadResponse(json.optInt("code", -1), json.optString("message"),
					data == null ? "" : data.optString("key"));
		} catch (org.json.JSONException e) {
			CLog.e(e);
			return null;
		}
	}
}
