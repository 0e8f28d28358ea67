/*
 * Loads bitmaps for image URLs through one shared, lazily created WebImageCache. The lookup order
 * is memory, then disk, then network. On a cache miss, getWebImage calls getBitmapFromUrl. That
 * method downloads into the disk cache file when the cache directory exists, or streams straight
 * from a URLConnection when it doesn't, and it downsamples by byte size. Full-size results are
 * then stored in the cache, but thumbnails are not.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebImage extends SmartImage {
	/**
	 * Shared by every instance and static method here; whichever of getWebImageCache, getWebImage
	 * or getBitmapFromMemory runs first creates it.
	 */
	private static WebImageCache webImageCache;

	public static WebImageCache getWebImageCache() {
		if (webImageCache == null)
			webImageCache = new WebImageCache();
		return webImageCache;
	}

	private final String mUrl;

	public WebImage(String url) {
		this.mUrl = url;
	}

	@Override
	protected Bitmap getBitmapImp(Context context, boolean isThumb) {
		Bitmap bitmap = null;
		try {
			bitmap = getWebImage(context, mUrl, isThumb);

		} catch (Exception e) {
		}
		return bitmap;
	}

	public static Bitmap getWebImage(Context context, String url,
			boolean isThumb) {
		if (webImageCache == null) {
			webImageCache = new WebImageCache();
		}
		Bitmap bitmap = null;
		if (url != null) {
			bitmap = webImageCache.get(url, context, isThumb);
			if (bitmap == null) {
				bitmap = getBitmapFromUrl(context, url, isThumb);
				// Thumbnails are left out because put stores under the plain url. A cached
				// thumbnail would later be returned from memory for a full-size request.
				if (bitmap != null && !isThumb) {
					webImageCache.put(url, bitmap, context);
				}
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromMemory(String url) {
		if (webImageCache == null) {
			webImageCache = new WebImageCache();
		}
		return url == null ? null : webImageCache.getBitmapFromMemory(url);
	}

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/***
	 * 根据url从网络加载图片
	 ***/
	private static Bitmap getBitmapFromUrl(Context context, String url,
			boolean isThumb) {
		Bitmap bitmap = null;
		// Only http and https URLs are fetched; empty or other schemes return null.
		if (TextUtils.isEmpty(url)
				|| (!url.startsWith("http://") && !url.startsWith("https://"))) {
			return null;
		}
		String diskCachePath = WebImageCache.getDiskCachePath();
		File dirFile = new File(diskCachePath);
		dirFile.mkdirs();
		// Whether the directory exists after mkdirs picks the path: if it exists, the image is
		// downloaded to the cache file and decoded from there; otherwise it is read directly from
		// the connection.
		boolean sdAccessable = dirFile.exists();
		InputStream inputStream = null;
		try {
			long contentLength;
			if (!sdAccessable) {
				URL iurl = new URL(url);
				URLConnection conn = iurl.openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				inputStream = (InputStream) conn.getContent();
				contentLength = conn.getContentLength();
			} else {
				// Downloading to the path getFilePathV2 gives means the download itself fills the
				// disk cache that later lookups read.
				String filePathV2 = WebImageCache.getFilePathV2(url);
				Utils.createDirForNewFile(filePathV2);
				File file = new File(filePathV2);
				if (!file.exists()) {
					file.createNewFile();
				}
				HttpUtils.downloadFile(url, file);
				inputStream = new FileInputStream(file);
				contentLength = file.length();
			}

			if (inputStream != null) {
				// Integer division floors before the square root. For example, 1,200,000 bytes
				// gives 2, sqrt is about 1.41, so the scale is 2. Anything under 500000 bytes,
				// including a content length of -1, gives scale 1.
				int scale = (int) Math.sqrt(contentLength / 500000L) + 1;
				{
					Bitmap bitmap2 = UtilFuncs.compression(inputStream, scale);
					if (isThumb) {
						// Thumbnail width is 60% of the screen width, and the height keeps the
						// aspect ratio. With a 1080-pixel screen and a 1000x500 source, the result
						// is 648x324.
						int wbmp = (int) (GlobalData.SCREEN_WIDTH * 0.6);
						int hbmp = bitmap2.getHeight() * wbmp
								/ bitmap2.getWidth();
						bitmap = Utils.compressBitmap(bitmap2, wbmp, hbmp,
								Bitmap.Config.ARGB_8888);
					} else
						bitmap = bitmap2;
				}
				inputStream.close();
				inputStream = null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Has no effect before the cache has been created.
	 */
	public static void removeFromCache(String url) {
		if (webImageCache != null) {
			webImageCache.remove(url);
		}
	}
}
