/*
 * Sends a signed GET request: adds encoded timestamp and version parameters to the caller's map,
 * joins every pair as key=value& in map iteration order, drops the final &, appends SIG_KEY and
 * puts the MD5 of that string in sig.
 */
package com.yj.chat;

import java.net.URLEncoder;
import java.util.Map;

public class GetRequest extends Request {
	private Map<String, String> params;
	private String url;
	public GetRequest(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	public String executeRequest() {
		try {
			params.put("_ts", URLEncoder.encode(String.valueOf(System.currentTimeMillis()),"UTF-8"));
			params.put("_app_version", URLEncoder.encode(GlobalData.APP_VERSION,"UTF-8"));
			params.put("_os_version", URLEncoder.encode(ChatApplication.OS_VERSION,"UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (String key : params.keySet()) {
				sb.append(key).append("=").append(params.get(key)).append("&");
			}
			// The server must rebuild the string in the same order to check sig.
			String s = sb.substring(0, sb.length() - 1)+HttpConstants.SIG_KEY;
			String sig = EncryptionByMD5.encodeByMD5(s);

			params.put("sig",URLEncoder.encode(sig,"UTF-8"));
			// Any exception along the way returns null.
			return TokenVendingMachineService.executeGetRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
