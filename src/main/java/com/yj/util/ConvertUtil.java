package com.yj.util;

import android.content.Context;

/**
 * dp to pixels, rounded to the nearest pixel.
 */
public class ConvertUtil {

	public static int dip2px(Context context, float dp) {
		return UnitCaseChangeUtil.dip2px(context, dp);
	}
}
