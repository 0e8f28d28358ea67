package com.yj.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the rotation a camera wrote into a JPEG's EXIF data.
 */
public class ExifUtil {

	/**
	 * Degrees (0, 90, 180 or 270) the image must turn clockwise to stand upright; 0 when the file has
	 * no orientation or can't be read.
	 */
	public static int getExifRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
