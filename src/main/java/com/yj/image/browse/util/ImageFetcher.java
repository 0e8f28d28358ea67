package com.yj.image.browse.util;

/**
 * Holds the image cache that NetImageView loads through.
 */
public class ImageFetcher {

	public ImageCache mImageCache;

	public ImageFetcher(ImageCache cache) {
		mImageCache = cache;
	}

	/** Frees the images held in memory; the disk cache stays. */
	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearMemCache();
		}
	}
}
