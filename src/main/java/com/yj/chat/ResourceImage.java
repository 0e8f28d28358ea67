/*
 * Image source for a drawable resource id. It decodes the resource, copies it into a new ARGB_8888
 * bitmap, and recycles the decoded original. The inSampleSize flag is ignored.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class ResourceImage extends SmartImage {
	int mResId = 0;

	public ResourceImage(int resId) {
		mResId = resId;
	}

	@Override
	protected Bitmap getBitmapImp(Context context, boolean inSampleSize) {
		return getFilteredBitmapFromResourceID(context);
	}

	private Bitmap getFilteredBitmapFromResourceID(Context context) {
		Bitmap tmpBm, imageBm;

		try {
			tmpBm = BitmapFactory.decodeResource(context.getResources(), mResId);
		} catch(OutOfMemoryError e) {
			return null;
		}

		imageBm = tmpBm;
		// imageBm already points at the decoded bitmap, so if the copy runs out of memory that
		// bitmap is returned instead.
		try {	
			imageBm = Bitmap.createBitmap(tmpBm.getWidth(), tmpBm.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(imageBm).drawBitmap(tmpBm, 0, 0, null);
			tmpBm.recycle();
		} catch(OutOfMemoryError e){
		}

		return imageBm;
	}
}
