/*
 * Provides a two-level bitmap cache keyed by a sanitized form of the URL. The memory level holds
 * soft references in a concurrent map, and the disk level holds files under an external-storage
 * directory. put queues a PNG write on a single background thread and stores the bitmap in memory
 * at once. get checks memory, then disk, decoding either full-size or downsampled, and promotes
 * only full-size disk hits to memory. Disk paths drop everything after '#' but memory keys keep
 * it, so URLs differing only there share one file but not one memory entry.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageCache implements BitmapMemCacheInterface {

	public final static String DISK_CACHE_PATH = "CwImages";
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; a cleared or recycled
	 * entry reads as a miss.
	 */
	private final ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
	/**
	 * Fixed at construction by whether the directory exists after mkdirs. When false, disk reads
	 * return null and queued writes do nothing.
	 */
	private boolean diskCacheEnabled = false;
	/**
	 * One thread runs the queued disk writes one at a time, in submission order.
	 */
	private final ExecutorService writeThread;
	/**
	 * Static, so all instances and the static path helpers share one value; each constructor call
	 * sets it again.
	 */
	private static String diskCachePath = null;

	public WebImageCache() {
		diskCachePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/coupleWorld/" + DISK_CACHE_PATH;
		File dirFile = new File(diskCachePath);
		dirFile.mkdirs();
		diskCacheEnabled = dirFile.exists();
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		// single thread executor, the only job of the thread is to write cache
		// to disk
		writeThread = Executors.newSingleThreadExecutor();
	}

	public static String getDiskCachePath() {
		if (TextUtils.isEmpty(diskCachePath)) {
			diskCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/coupleWorld/" + DISK_CACHE_PATH;
		}
		return diskCachePath;
	}

	@Override
	public void cacheBitmapToMemory(String url, Bitmap bmp) {
		memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bmp));
	}

	/**
	 * Runs asynchronously, so the file may not exist yet when put returns. A recycled bitmap is
	 * skipped and no file is written.
	 */
	private void cacheBitmapToDisk(final String pthUrl, final Bitmap bmp) {
		writeThread.execute(new Runnable() {
			@Override
			public void run() {
				if (!diskCacheEnabled) {
					return;
				}
				BufferedOutputStream ostream = null;
				try {
					if (!bmp.isRecycled()) {
						String filePathV2 = getFilePathV2(pthUrl.split("#")[0]);
						File file = new File(filePathV2);
						file.getParentFile().mkdirs();
						ostream = new BufferedOutputStream(
								new FileOutputStream(file), 2 * 1024);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ostream != null) {
						try {
							ostream.flush();
							ostream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
	}

	public static String getFilePathV2(String url) {
		if (diskCachePath == null) {
			diskCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/coupleWorld/" + DISK_CACHE_PATH;
		}
		String cacheKey = getCacheKey(url);
		String[] split = url.split("\\_");
		if (split.length < 2) {
			split = url.split("\\.");
		}
		String subD = "null";
		if (split.length >= 2) {
			String md5 = split[split.length - 2];
			if (md5.length() < 2) {
				md5 = url;
				if (md5.length() >= 2) {
					subD = md5.substring(md5.length() - 2);
				}
			} else {
				subD = md5.substring(md5.length() - 2);
			}
		}
		String filePath_ = diskCachePath + "/" + subD + "/";
		// Creates the shard directory as a side effect, so even a pure lookup makes it.
		createDir(filePath_);
		String filePath = filePath_ + cacheKey;
		return filePath;
	}

	private static void createDir(String dirPath) {
		File destDir = new File(dirPath);
		if (!destDir.isDirectory()) {
			destDir.mkdirs();
		}
	}

	/** 缓存url对应的cache key */
	private final static HashMap<String, String> url2keyMap = new HashMap<String, String>();

	/** 重要：通过url生成对应的cache key */
	public static String getCacheKey(String url) {
		// A null url throws instead of returning null, so callers must check first.
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		// Results are memoized in url2keyMap. Nothing in this class removes entries from it.
		if (url2keyMap.containsKey(url)) {
			return url2keyMap.get(url);
		}
		// Each of . : / , % ? & = becomes '_', and any run of '+' collapses to one '_'. For
		// example, "x?a=1+++2" becomes "x_a_1_2".
		String cacheKey = url.replaceAll("[.:/,%?&=]", "_").replaceAll("[+]+", "_");
		url2keyMap.put(url, cacheKey);
		return cacheKey;
	}

	/** 从memory中缓存中获得bitmap */
	@Override
	public Bitmap getBitmapFromMemory(String url) {
		// first, get bitmap object from soft references
		SoftReference<Bitmap> bitmapReference = memoryCache.get(getCacheKey(url));

		Bitmap bitmap = null;
		if (bitmapReference == null)
			return null;
		// The referent can be null once the garbage collector has cleared it.
		bitmap = bitmapReference.get();
		if (bitmap == null || bitmap.isRecycled())
			return null;
		return bitmap;
	}

	/** 从disk缓存中获得bitmap */
	private Bitmap getBitmapFromDisk(String pthUrl) {
		if (pthUrl == null) {
			return null;
		}
		String url = pthUrl.split("#")[0];
		Bitmap bitmap = null;
		if (diskCacheEnabled) {
			try {
				String filePathV2 = getFilePathV2(url);
				File f = new File(filePathV2);
				if (f.exists()) {
					// An undecodable file is deleted, so the next lookup downloads the image
					// again.
					bitmap = BitmapFactory.decodeFile(filePathV2);
					if (bitmap == null) {
						new File(filePathV2).delete();
					}
				}
			} catch (OutOfMemoryError t) {
			}
		}
		return bitmap;
	}

	/** 获得缓存的小图片 */
	private Bitmap getThumbBmpFromDisk(String pthUrl) {
		if (pthUrl == null) {
			return null;
		}
		String url = pthUrl.split("#")[0];
		Bitmap bitmap = null;
		if (diskCacheEnabled) {
			try {
				String filePathV2 = getFilePathV2(url);
				File f = new File(filePathV2);
				if (f.exists()) {
					// The sample factor is the floored square root of the size in 200000-byte
					// units, plus one. For example, 900000 bytes gives 4, whose root is 2, so the
					// scale is 3.
					int sacle = (int) Math.sqrt(f.length() / (200000L)) + 1;
					bitmap = UtilFuncs.compression(f, sacle);
					if (bitmap == null) {
						new File(filePathV2).delete();
					}
				}
			} catch (OutOfMemoryError t) {
			}
		}
		return bitmap;
	}

	/**
	 * The memory entry is visible immediately; the disk file appears later, on writeThread.
	 */
	public void put(String url, Bitmap bitmap, Context context) {
		// try to store bitmap to disk
		cacheBitmapToDisk(url, bitmap);
		// try to store bitmap to memory
		cacheBitmapToMemory(url, bitmap);
	}

	/**
	 * A memory hit is returned even when isThum is set, so a full-size bitmap can serve a
	 * thumbnail request. A throwable during the disk load yields null.
	 */
	public Bitmap get(String url, Context context, boolean isThum) {
		// first, try to obtain image from memory cache
		Bitmap bitmap = getBitmapFromMemory(url);
		try {
			// next, try to obtain image from disk cache
			if (bitmap == null) {
				if (isThum) {
					bitmap = getThumbBmpFromDisk(url);
				} else {
					bitmap = getBitmapFromDisk(url);
				}
				// Thumbnails are downsampled, so only full-size disk hits go back into memory.
				if (bitmap != null && !isThum) {
					// store a full-size image back to memory when we load it from disk
					cacheBitmapToMemory(url, bitmap);
				}
			}
		} catch (Throwable t) {
		}
		return bitmap;
	}

	/**
	 * 移除url对应的缓存
	 */
	public void remove(String url) {
		// The memory entry is removed under the full url, the disk file under the part before '#'.
		if (url == null)
			return;
		// from memory cache
		memoryCache.remove(getCacheKey(url));
		// from disk cache
		File f = new File(getFilePathV2(url.split("#")[0]));
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 根据url移除 memory cache
	 */
	public void removeFromMemoryCache(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// from memory cache
		memoryCache.remove(getCacheKey(url));
	}

	/***
	 * 清空缓存
	 */
	public void clear() {
		// Deletes files at the top level and one level down; the shard directories themselves are
		// kept.
		memoryCache.clear();
		// remove all disk cache
		File cachedFileDir = new File(diskCachePath);
		if (!cachedFileDir.exists() || !cachedFileDir.isDirectory())
			return;
		File[] cachedFiles = cachedFileDir.listFiles();
		for (File f : cachedFiles) {
			if (f.exists() && f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] subFiles = f.listFiles();
				if (subFiles != null) {
					for (File sub : subFiles) {
						if (sub.isFile()) {
							sub.delete();
						}
					}
				}
			}
		}
	}
}
