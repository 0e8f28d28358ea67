/*
 * Contract for an in-memory bitmap cache: a bitmap stored under a key is read back with the same
 * key.
 */
package com.yj.chat;

import android.graphics.Bitmap;

/**
 * 内存缓存
 *
 */
public interface BitmapMemCacheInterface {
	void cacheBitmapToMemory(String key, Bitmap bitmap);

	Bitmap getBitmapFromMemory(String key);
}
