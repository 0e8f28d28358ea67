package com.yj.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: scaling, cropping, rotating, rounding, and shrinking image files for upload.
 */
public class ImageUtil {

	/**
	 * A JPEG copy of the image at path, shrunk to fit maxW x maxH (kept as is when smaller), in the
	 * cache dir. The original file comes back when it can't be decoded or written.
	 */
	public static File getCompressImage(Context context, String path, int maxW, int maxH) {
		File src = new File(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return src;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return src;
		}
		float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = resizeImage(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)));
		}
		File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + src.getName());
		return writeJpeg(bitmap, out) ? out : src;
	}

	static boolean writeJpeg(Bitmap bitmap, File out) {
		FileOutputStream fos = null;
		try {
			out.getParentFile().mkdirs();
			fos = new FileOutputStream(out);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** A copy with corners rounded by angle pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float angle) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), angle, angle, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** The centre square of the bitmap, scaled to size x size (its own short side when size <= 0), cut to a circle. */
	public static Bitmap getCircleBitmapWithSize(Bitmap bitmap, int size) {
		if (bitmap == null) {
			return null;
		}
		if (size <= 0) {
			size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		}
		Bitmap square = drawNewBitmap(bitmap, size, size);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/** The bitmap scaled to cover w x h and cut to it from the centre. */
	public static Bitmap drawNewBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	public static Bitmap Drawable2Bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return out;
	}

	/** The image file decoded so that its longer side is at most maxSide; null if it can't be read. */
	public static Bitmap scaleImageFile(File file, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / longer;
		return resizeImage(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	/** The bitmap turned clockwise by deg; the same bitmap when deg is a multiple of 360. */
	public static Bitmap rotate(Bitmap bitmap, int deg) {
		if (bitmap == null || deg % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(deg);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Writes src turned clockwise by deg to dst as JPEG (dst may be src); nothing to do for 0. */
	public static void rotateImageFile(File src, File dst, int deg) {
		if (deg % 360 == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		if (bitmap != null) {
			writeJpeg(rotate(bitmap, deg), dst);
		}
	}

	/** The bitmap stretched to w x h. */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The centre square of the bitmap cut to a circle, with a white ring ringWidth pixels wide when ringWidth > 0. */
	public static Bitmap drawCircleWithRing(Bitmap bitmap, int ringWidth) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = getCircleBitmapWithSize(bitmap, size);
		if (ringWidth > 0) {
			Paint ring = new Paint();
			ring.setAntiAlias(true);
			ring.setColor(Color.WHITE);
			ring.setStyle(Paint.Style.STROKE);
			ring.setStrokeWidth(ringWidth);
			new Canvas(out).drawCircle(size / 2f, size / 2f, (size - ringWidth) / 2f, ring);
		}
		return out;
	}

	/** Scans the file behind a content URI that MediaStore.Images.Media.insertImage returned. */
	public static void scanInsertedImage(Context context, String url) {
		if (url == null) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(Uri.parse(url),
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				MediaScannerConnection.scanFile(context, new String[]{cursor.getString(0)}, null, null);
			}
			cursor.close();
		}
	}
}
