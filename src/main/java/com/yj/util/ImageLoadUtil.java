package com.yj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.yj.chat.ChatApplication;

import java.io.IOException;

/**
 * Image loading through Picasso (memory and disk cache, off the UI thread). A null or empty URL
 * shows the placeholder, if one is given.
 */
public class ImageLoadUtil {

	private static RequestCreator request(ImageView iv, String url) {
		return Picasso.with(iv.getContext()).load(StringUtil.isEmpty(url) ? null : url);
	}

	public static void loadImage(String url, ImageView iv) {
		request(iv, url).into(iv);
	}

	public static void loadImage(String url, ImageView iv, int placeholder) {
		request(iv, url).placeholder(placeholder).error(placeholder).into(iv);
	}

	public static void loadImage(String url, ImageView iv, Callback callback) {
		request(iv, url).into(iv, callback);
	}

	public static void loadImage(String url, ImageView iv, int placeholder, Callback callback) {
		request(iv, url).placeholder(placeholder).error(placeholder).into(iv, callback);
	}

	/**
	 * noPlaceholder true: the view keeps what it shows until the image arrives (a full-size image
	 * loading over its thumbnail).
	 */
	public static void loadImage(String url, ImageView iv, boolean noPlaceholder, Callback callback) {
		RequestCreator r = request(iv, url);
		if (noPlaceholder) {
			r.noPlaceholder();
		}
		r.into(iv, callback);
	}

	public static void loadImage(String url, ImageView iv, int placeholder, Transformation transformation) {
		request(iv, url).placeholder(placeholder).error(placeholder).transform(transformation).into(iv);
	}

	public static void loadCirImage(String url, ImageView iv, int placeholder, int ringWidth) {
		loadCirImage(url, iv, placeholder, ringWidth, null);
	}

	/**
	 * The image cut to a circle (with a white ring ringWidth pixels wide); with no URL, the
	 * placeholder itself is shown as a circle.
	 */
	public static void loadCirImage(String url, ImageView iv, int placeholder, int ringWidth, Callback callback) {
		if (StringUtil.isEmpty(url)) {
			// Set at once, as a bitmap: callers read the drawable right after this call.
			iv.setImageBitmap(ImageUtil.drawCircleWithRing(
					BitmapFactory.decodeResource(iv.getResources(), placeholder), ringWidth));
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		Picasso.with(iv.getContext()).load(url).placeholder(placeholder).error(placeholder)
				.transform(new MyTransForm(url, ringWidth)).into(iv, callback);
	}

	/**
	 * Fetches the image synchronously, from the cache when there. Must not run on the UI thread
	 * (Picasso throws IllegalStateException there); null for no URL or a failed download.
	 */
	public static Bitmap getImage(String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		try {
			return Picasso.with(ChatApplication.mContext).load(url).get();
		} catch (IOException e) {
			return null;
		}
	}
}
