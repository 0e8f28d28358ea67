package com.yj.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single int settings (such as "camera_gps") in the "single_config" preferences; unset reads 0.
 */
public class SingleConfig2SP {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("single_config", Context.MODE_PRIVATE);
	}

	public static int readInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void writeInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}
}
