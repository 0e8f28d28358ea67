/*
 * Shows an image loaded in the background and draws it through a color matrix that shifts each RGB
 * channel by an amount derived from the shared mAngle value. The setImage overloads all end in one
 * method. That method cancels any running load, checks a memory cache and shows an optional
 * loading image. It then either hands the view to a DeferredBinder or runs a SmartImageTask on a
 * shared three-thread pool. The completion handler applies a result only if its task is still
 * current, and can cache the result or fall back to a fallback image.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final int LOADING_THREADS = 3;
	/**
	 * Static and shared by all instances, so at most three loads run at once across every view;
	 * cancelAllTasks swaps in a new pool.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	/**
	 * Static, so a change affects how every instance draws; 0 turns the color shift off and lets
	 * ImageView draw the bitmap itself.
	 */
	public  static int mAngle = 100;
	private SmartImageTask mCurrentTask = null;
	/**
	 * Read only when setImage creates a new SmartImageTask, so it must be set before the load
	 * starts.
	 */
	public boolean isThumb = false; //是否缩小
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap imgsrc = null;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void setImageBitmap(Bitmap bm) {

		// With mAngle non-zero the bitmap is not handed to ImageView; onDraw paints imgsrc itself
		// instead.
		if (mAngle==0) {
			super.setImageBitmap(bm);
		}
		imgsrc = bm;
		if (bm != null) {
			// Sizes the view to the bitmap's pixel size, so a 200x150 bitmap gives a 200x150 view,
			// matching the unscaled draw at 0,0 in onDraw.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight());
			this.setLayoutParams(params);
		}
	}

	/*
	1. 获取Image的原始图片
	2. 设置颜色变换特效
	3. 绘制原始图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (imgsrc==null||imgsrc.getWidth()<0||mAngle==0) { //圖片處理
			return;
		} else {
			final Paint paint = mPaint;
			paint.setColorFilter(null);

			ColorMatrix cMatrix = new ColorMatrix();
			// For mAngle 100, value is 100 / 180 ≈ 0.556.
			float value = mAngle/180.0f;
			setContrastTranslateOnly(cMatrix, value);
			paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
			canvas.drawBitmap(imgsrc, 0, 0, paint);
		}

	}

	/*
	1. 计算对比度系数
	2. 将对比度系数翻译成矩阵的平移值
	 */
	private static void setContrastTranslateOnly(ColorMatrix cm, float value) {
		// The matrix diagonal stays 1, so only the offset acts: scale 1.556 gives translate
		// (-0.778 + 0.5) * 255 ≈ -70.8, added to red, green and blue while alpha is unchanged.
		float scale = value + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		cm.set(new float[]{1, 0, 0, 0, translate, 0, 1, 0, 0, translate, 0, 0, 1, 0, translate, 0, 0, 0, 1, 0});
	}


	public void setImageUrl(String url, final Integer fallbackResource, final Integer loadingResource,
							DeferredBinder deferredBinder) {
		// Passes cacheBitmap false, so a cache hit under url ends the call without starting a
		// download.
		setImage(new WebImage(url), fallbackResource, loadingResource, deferredBinder,
				WebImage.getWebImageCache(), url, false);
	}

	public interface SmartImagesHost {
		public DeferredBinder getDeferredBinder();

		public boolean needDeferredBind();
	}

	public void setImage(SmartImage smartImage) {
		setImage(smartImage, null, null, null);
	}

	public void setImage(SmartImage smartImage, Integer fallbackResourceId, Integer loadingResourceId,
						 DeferredBinder deferredBinder) {
		// No memory cache and an empty key, so the cache lookup is skipped and the image is always
		// loaded.
		setImage(smartImage, fallbackResourceId, loadingResourceId, deferredBinder,
				null, "", true);
	}

	public void setImagePath(String url,boolean isThumb) {
		setImage(new FileImage(url,isThumb));
	}

	public void setImage(SmartImage smartImage, final Integer fallbackResourceId, final Integer loadingResourceId,
						 DeferredBinder deferredBinder, BitmapMemCacheInterface bitmapMemCache, String cacheKey, boolean cacheBitmap) {
		final SmartImage fallbackImage = (fallbackResourceId == null ? null : new ResourceImage(fallbackResourceId));
		final SmartImage loadingImage = (loadingResourceId == null ? null : new ResourceImage(loadingResourceId));
		setImage(smartImage, fallbackImage, loadingImage, deferredBinder, bitmapMemCache, cacheKey, cacheBitmap);
	}

	public void setImage(SmartImage smartImage, final SmartImage fallbackImage, final SmartImage laodingImage,
			DeferredBinder deferredBinder, BitmapMemCacheInterface bitmapMemCache, String cacheKey, boolean cacheBitmap) {
		// Stops any earlier task so its result cannot overwrite this one; no binder is passed, so
		// a pending deferred entry is left in place.
		cancel(null);
		boolean cacheFound = false;
		if (bitmapMemCache != null && !TextUtils.isEmpty(cacheKey)) {
			Bitmap cachedBitmap = bitmapMemCache.getBitmapFromMemory(cacheKey);
			if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
				CLog.d(true, "SmartImageView", "cacheKey=" + cacheKey + ",bitmap=" + cachedBitmap.hashCode());
				cacheFound = true;
				this.setImageBitmap(cachedBitmap);
				setVisibility(View.VISIBLE);
				// With cacheBitmap true the cached bitmap stays on screen while a fresh load still
				// runs and later refreshes the cache.
				if (!cacheBitmap) {
					return;
				}
			} else {
				CLog.d(true, "SmartImageView", "cacheKey=" + cacheKey + ",bitmap=null");
			}
		}
		if (laodingImage != null && !cacheFound) {
			Bitmap loadingBitmap = laodingImage.getBitmap(getContext(), false);
			setImageBitmap(loadingBitmap);
			setVisibility(View.VISIBLE);
		}
		if (deferredBinder != null) {
			// The binder takes over the load, and no task is started here.
			deferredBinder.put(this, smartImage);
		} else {
			mCurrentTask = new SmartImageTask(getContext(), smartImage,isThumb);
			boolean updateCache = cacheBitmap;
			mCurrentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler(mCurrentTask) {
				@Override
				public void onComplete(Bitmap bitmap) {
					// A later setImage or cancel replaces or clears mCurrentTask, so results from
					// older tasks are dropped.
					if (mTask == SmartImageView.this.mCurrentTask) {
						setVisibility(View.VISIBLE);
						if (bitmap != null) {
							if (updateCache && bitmapMemCache != null && !TextUtils.isEmpty(cacheKey)) {
								bitmapMemCache.cacheBitmapToMemory(cacheKey, bitmap);
								// Reads the bitmap back from the cache, so the view shows the
								// instance the cache holds for the key.
								bitmap = bitmapMemCache.getBitmapFromMemory(cacheKey);
							}
							SmartImageView.this.setImageBitmap(bitmap);
						} else if (fallbackImage != null) {
							Bitmap fallbackBitmap = fallbackImage.getBitmap(getContext(), false);
							SmartImageView.this.setImageBitmap(fallbackBitmap);
						}
					}
				}
			});
			threadPool.execute(mCurrentTask);
		}

	}

	public void cancel(DeferredBinder deferredBinder) {
		if (deferredBinder != null) {
			deferredBinder.remove(this);
		}
		if (mCurrentTask != null) {
			mCurrentTask.cancel();
			mCurrentTask = null;
		}

	}

	public static void cancelAllTasks() {
		// Interrupts running tasks and drops queued ones; a shut-down pool cannot be reused, so a
		// new one is created for later loads.
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}
}
