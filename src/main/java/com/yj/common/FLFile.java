package com.yj.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.yj.chat.GlobalData;

import java.security.MessageDigest;

/**
 * Storage helpers: the SD card root, cache names made from URLs, rounded bitmaps.
 */
public class FLFile {

	/**
	 * The external storage root; with no card mounted, the app's own files folder (null only before
	 * the application has started).
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return GlobalData.sContext == null ? null : GlobalData.sContext.getFilesDir().getPath();
	}

	/** A file name made from a URL: the same URL always gives the same name, and the name is safe on disk. */
	public static String changeUrlToName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return url.replaceAll("[^A-Za-z0-9._-]", "_");
		}
	}

	/** A copy of the bitmap with its corners rounded by radius pixels. */
	public static Bitmap getRoundCorner(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
