package com.yj.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chat storage places on the SD card and small helpers.
 */
public class Utils {
	/** Below this many free bytes the card counts as full. */
	private static final long MIN_FREE = 1024 * 1024;

	public static boolean isSDCardUnavailable() {
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCardBusy() {
		return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState())
				|| Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCardFull() {
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return fs.getAvailableBytes() < MIN_FREE;
		} catch (IllegalArgumentException e) {
			return true;
		}
	}

	private static File root(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "note/" + name);
		dir.mkdirs();
		return dir;
	}

	public static File getImageRoot() {
		return root("image");
	}

	public static File getAudioRoot() {
		return root("audio");
	}

	/** dir/name, or dir/name with a number before the extension when that file exists. */
	public static String getUniqueFileName(File dir, String name) {
		File f = new File(dir, name);
		int dot = name.lastIndexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		String ext = dot < 0 ? "" : name.substring(dot);
		for (int i = 1; f.exists(); i++) {
			f = new File(dir, base + "_" + i + ext);
		}
		return f.getAbsolutePath();
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** The bitmap scaled to width x height in the given config (the source is kept). */
	public static Bitmap compressBitmap(Bitmap src, int width, int height, Bitmap.Config config) {
		Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, width), Math.max(1, height), true);
		return scaled.getConfig() == config ? scaled : scaled.copy(config, false);
	}

	public static void createDirForNewFile(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/** How long ago the time was: 刚刚, N分钟前, N小时前, N天前, else the date. */
	public static String computeFromNowStr(long millis) {
		long s = (System.currentTimeMillis() - millis) / 1000;
		if (s < 60) {
			return "刚刚";
		} else if (s < 3600) {
			return s / 60 + "分钟前";
		} else if (s < 86400) {
			return s / 3600 + "小时前";
		} else if (s < 30 * 86400L) {
			return s / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	public static String getAppFileDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
