package com.yj.util;

import android.graphics.Bitmap;

import com.yj.listener.CameraClickListener;

import java.io.File;

public class FileUtils {

	/** Saves the bitmap as a new JPEG in the app's image folder and returns its path (null if it can't be written). */
	public static String bitmap2FilePath(Bitmap bitmap) {
		File file = new File(CameraClickListener.DEFAULT_IMAGE_STORE_DIR + "note_" + System.currentTimeMillis() + ".jpg");
		return ImageUtil.writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
	}
}
