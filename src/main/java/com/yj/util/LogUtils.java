/*
 * Sends an error message and its throwable straight to Log.e.
 */
package com.yj.util;

import android.util.Log;

public class LogUtils {

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
