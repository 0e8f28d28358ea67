/*
 * Wraps a Gson writing dates as yyyy-MM-dd HH-mm-ss, hyphens in the time too.
 */
package com.yj.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
	public Gson gson;
	public GsonUtil() {
		gson  = new GsonBuilder().setDateFormat("yyyy-MM-dd HH-mm-ss").create();
	}

	public String toJson(Object obj){
		return gson.toJson(obj);
	}
}
