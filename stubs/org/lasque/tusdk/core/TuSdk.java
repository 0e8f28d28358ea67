/*
 * Stand-in for TuSdk (lasque), the image editor/renderer SDK, which can't be had. init and the debug log
 * switch only record their arguments. The device's photo album is stood in for by one image file that a test
 * sets with setPickedImage(File): the album component "picks" it. With none set, the album hands nothing
 * back, as when the user closes it.
 */
package org.lasque.tusdk.core;

import java.io.File;

import android.content.Context;

public class TuSdk {

	private static File pickedImage;
	private static boolean debugLog;
	private static String appKey;

	public static void enableDebugLog(boolean enable) {
		debugLog = enable;
	}

	public static void init(Context context, String key) {
		appKey = key;
	}

	/** Test hook: the photo that the album picks; null for none. */
	public static void setPickedImage(File file) {
		pickedImage = file;
	}

	public static File pickedImage() {
		return pickedImage;
	}
}
