/*
 * Decodes an image file into a bitmap, scaling it when built as a thumbnail to 60% of screen width
 * with the aspect ratio kept: a 1080-pixel screen gives width 648, so a 2000x1500 image becomes
 * 648x486. Running out of memory yields null.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileImage extends SmartImage {
	String mFilePath = null;
	private boolean mIsThumb;

	public FileImage(String filePath, boolean isThumb) {
		mFilePath = filePath;
		mIsThumb = isThumb;
	}

	protected Bitmap getBitmapImp(Context context, boolean isThumb) {
		Bitmap bitmap = null;
		try {
			if (mIsThumb) {
				Bitmap bmp = BitmapFactory.decodeFile(mFilePath);
				if (bmp != null) {
					int width = (int) (GlobalData.SCREEN_WIDTH * 0.6);
					bitmap = Utils.compressBitmap(bmp, width, bmp.getHeight() * width
							/ bmp.getWidth(), Bitmap.Config.ARGB_8888);
				}
			} else {
				bitmap = BitmapFactory.decodeFile(mFilePath);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
