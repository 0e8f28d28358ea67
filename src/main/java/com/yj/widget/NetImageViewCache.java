package com.yj.widget;

/**
 * The image cache of the NetImageViews (their shared ImageFetcher's memory cache).
 */
public class NetImageViewCache {

	private static final NetImageViewCache instance = new NetImageViewCache();

	public static NetImageViewCache getInstance() {
		return instance;
	}

	/** Frees the images held in memory. */
	public void clear() {
		if (NetImageView.mImageFetcher != null) {
			NetImageView.mImageFetcher.clearCache();
		}
	}
}
