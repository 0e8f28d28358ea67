/*
 * Image source template: callers use the final getBitmap, which delegates to the subclass's
 * getBitmapImp and returns its bitmap, including null.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class SmartImage {
	protected abstract Bitmap getBitmapImp(Context context,
			boolean inSampleSize);

	public final Bitmap getBitmap(Context contextWeakRef, boolean inSampleSize) {
		Bitmap bitmap = getBitmapImp(contextWeakRef, inSampleSize);
		return bitmap == null ? null : bitmap;
	}
}
