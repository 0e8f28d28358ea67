/*
 * Gives each caller a new RequestParams with a "token" key already set, which callers then extend.
 */
package com.yj.common;

import com.loopj.android.http.RequestParams;

public class BaseRequestParams extends RequestParams {
	
	public static RequestParams getRequestParams() {
		RequestParams params = new RequestParams(); 
		params.put("token", "");

		return params;
	}

}
