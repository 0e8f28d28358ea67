package com.yj.image.browse.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.yj.common.FLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Two-level bitmap cache keyed by URL: an LRU cache in memory and PNG files in a cache folder.
 */
public class ImageCache {

	/** Where and how big: the disk folder (under the app's cache dir) and the memory cache size in KB. */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 5 * 1024;

		public ImageCacheParams(Context context, String dir) {
			diskCacheDir = new File(context.getCacheDir(), dir);
		}

		/** Memory cache of percent (0.01-0.8) of the app's heap. */
		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final LruCache<String, Bitmap> memCache;
	private final File diskDir;

	public ImageCache(ImageCacheParams params) {
		diskDir = params.diskCacheDir;
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	private File file(String url) {
		return new File(diskDir, FLFile.changeUrlToName(url));
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public Bitmap getBitmapFromDiskCache(String url) {
		File f = file(url);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		memCache.put(url, bitmap);
		File f = file(url);
		if (!f.exists()) {
			diskDir.mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				f.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public void removeBitmapFromCache(Context context, String url) {
		memCache.remove(url);
		file(url).delete();
	}

	public void clearMemCache() {
		memCache.evictAll();
	}

	/** Empties both the memory and the disk cache. */
	public void clearCache() {
		memCache.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
