package com.yj.image.browse.util;

import com.yj.main.BaseActivity;

public class Utils {

	private static ImageFetcher fetcher;

	/** The app's one ImageFetcher: a quarter of the heap in memory, files under cache/images. */
	public static synchronized ImageFetcher getImageFetcher(BaseActivity activity) {
		if (fetcher == null) {
			ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity.getApplicationContext(), "images");
			params.setMemCacheSizePercent(activity, 0.25f);
			fetcher = new ImageFetcher(new ImageCache(params));
		}
		return fetcher;
	}
}
