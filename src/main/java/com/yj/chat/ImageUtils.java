package com.yj.chat;

/**
 * Image number helpers.
 */
public class ImageUtils {

	/** Whether two angles or sizes are equal within float rounding. */
	public static boolean floatEquals(float a, float b) {
		return Math.abs(a - b) < 1e-4f;
	}
}
