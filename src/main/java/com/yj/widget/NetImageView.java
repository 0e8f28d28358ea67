/*
 * Shows an image from a URL inside an inflated layout, optionally cut to a circle or given rounded
 * corners. The three setImageUrl variants all go through loadImage, which tags the inner ImageView
 * with the URL, shows the default resource while the image is in neither cache, and then either
 * starts a background download or applies the cached bitmap at once. When the download finishes it
 * applies the bitmap only if the tag still holds its URL, shapes it, resizes the view when
 * img_width is set, and stores the bitmap in the cache. The ImageFetcher is static, so every
 * instance shares it, and each attribute-set construction replaces it; only that constructor
 * inflates the inner image that loading needs.
 */
package com.yj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvetix.note.R;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.ChatApplication;
import com.yj.chat.GlobalData;
import com.yj.image.browse.util.ImageFetcher;
import com.yj.image.browse.util.Utils;
import com.yj.main.BaseActivity;
import com.yj.util.ConvertUtil;
import com.yj.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 网络加载图片View
 * 
 */
public class NetImageView extends LinearLayout {
	
    /**
     * Target width in pixels, read from the first img_mark attribute; 0 keeps the layout's own
     * size, while a positive value makes loaded images set the height in proportion.
     */
    public int img_width = 0;
    public   int img_height=0;
	    private Float sweepAngle = 0.0f;
	public static ImageFetcher mImageFetcher;

	public ImageView img;
private Context mContext;
	public NetImageView(Context context) {
		super(context);
		mContext=context;
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		img = (ImageView) LayoutInflater.from(context)
				.inflate(R.layout.image_right_bottom, this, true)
				.findViewById(R.id.image_1);
		// Example: "48dp" becomes "48" and is converted with dip2px, so on a density of 2.0 it
		// gives 96; "fill_parent" takes the screen width, and an empty value gives 0.
		TypedArray a_img_width = context.obtainStyledAttributes(attrs,
				R.styleable.img_mark);
		
		if (a_img_width.getString(0) != null) {
			String str_img_width = a_img_width.getString(0).replace("dp", "");
			if ("fill_parent".equals(str_img_width)) {
				this.img_width = GlobalData.SCREEN_WIDTH;
			} else {
				// The pixel value is turned into a string and parsed back, so an empty string
				// after stripping "dp" parses as 0.
				this.img_width =Integer.valueOf(""
						.equals(str_img_width) ? "0"
						: "" + ConvertUtil.dip2px(
								ChatApplication.mContext,
								Float.valueOf(str_img_width)));
			}
		}
		a_img_width.recycle();
		// The context must be a BaseActivity or the cast throws; the shared fetcher is replaced on
		// each construction.
		mImageFetcher = Utils.getImageFetcher((BaseActivity) mContext);
	}

	 /**
	  * Clears through the fetcher itself, then asks the runtime for a garbage collection; a null
	  * fetcher only skips the clearing.
	  */
	 public static void clearMemoryCaches() {
	        if (mImageFetcher != null) {
	        	mImageFetcher.clearCache();
	        }
	        System.gc();
	    }
	 
	 /**
	  * Clears through the fetcher's image cache object and needs both the fetcher and its cache to
	  * be non-null.
	  */
	 public static void clearCaches() {
	        if (mImageFetcher != null && mImageFetcher.mImageCache != null) {
	            mImageFetcher.mImageCache.clearCache();
	        }
	    }
	/**
	 * Layout params shared by the cache-hit path and the download callback; both write width and
	 * height into them.
	 */
	ViewGroup.LayoutParams para;
	private ImageView mark;
	/**
	 * 是否显示右下角的标记
	 * 
	 * @param mMarkVisiblity
	 */
	public void setMarkVisiblity(Boolean mMarkVisiblity) {

		// GONE also removes the mark from layout, not just from view.
		if (mMarkVisiblity) {
			mark.setVisibility(View.VISIBLE);
		} else {
			mark.setVisibility(View.GONE);
		}

	}
	/**
	 * Plain load: no circle, a corner angle of 0 and a target size of 0.
	 */
	public void setImageUrl(String url, int defaultResouseID) {
		loadImage(url, defaultResouseID, false,0.0f,0);
	}

	private Boolean isCircle = false;
	public void setImageUrlWithCircle(String url, int defaultResouseID,int tragetSize) {
		// Once set, isCircle stays true for this view.
		this.isCircle = true;
		loadImage(url, defaultResouseID, true,0.0f,tragetSize);
	}
	
	public void setImageUrlWithCorner(String url, int defaultResouseID,Float sweepAngle,int tragetSize) {
		// Stored in the field; the download callback receives the angle with its request.
		this.sweepAngle  = sweepAngle;
		loadImage(url, defaultResouseID, false,sweepAngle,tragetSize);
	}
	public void setImageBitmap(Bitmap bitmap) {
		img.setImageBitmap(bitmap);
	}

	/**
	 * Loads a local file through a file URI instead of through the caches.
	 */
	public void setImageBitmap(String path) {
		img.setImageURI(Uri.fromFile(new File(path)));
	}
    /**
     * Needs the static fetcher, which only the attribute-set constructor sets.
     */
    public void RemoveCache(String url) {
        mImageFetcher.mImageCache.removeBitmapFromCache(mContext, url);
    }
	/**
	 * Circle shaping wins over corners, and corners apply only when sweepAngle is above 0; the
	 * same order is used for the default image, cache hits and downloads.
	 */
	private void loadImage(String url, int defaultResouseID,Boolean isCircle,Float sweepAngle,int tragetSize) {
		Bitmap bitmap = null;

		// "".equals(null) is false, so a null url reaches the second check instead of throwing. A
		// missing url shows the default resource, shaped like a loaded image, and clears the tag.
		if ("".equals(url) || url == null) {
			img.setTag(null);
			if (isCircle) {
			   bitmap = BitmapFactory.decodeResource(getResources(), defaultResouseID);
			   Bitmap bitmapC = ImageUtil.getCircleBitmapWithSize(bitmap, tragetSize);
			   BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
			   img.setImageDrawable(bd);
			}else if (sweepAngle > 0.0f) {
			    bitmap = BitmapFactory.decodeResource(getResources(), defaultResouseID);
			    Bitmap bitmapC = ImageUtil.getRoundedCornerBitmap(bitmap,sweepAngle);
			    BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
			    img.setImageDrawable(bd);
			}else {
				img.setImageResource(defaultResouseID);
			}
			return;
		}
		// The tag holds the latest requested URL; later checks and the download callback compare
		// against it.
		img.setTag(url);
		
		// The default image is shown only when the URL is missing from both memory and disk
		// caches.
		if (mImageFetcher.mImageCache.getBitmapFromMemCache(url) == null
                && mImageFetcher.mImageCache.getBitmapFromDiskCache(url) == null) {
			if (isCircle) {
				bitmap = BitmapFactory.decodeResource(getResources(), defaultResouseID);
				   Bitmap bitmapC = ImageUtil.getCircleBitmapWithSize(bitmap, tragetSize);
				   BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
				   img.setImageDrawable(bd);
			}else if (sweepAngle > 0.0f) {
				bitmap = BitmapFactory.decodeResource(getResources(), defaultResouseID);
				Bitmap bitmapC = ImageUtil.getRoundedCornerBitmap(bitmap,sweepAngle);
				   BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
				   img.setImageDrawable(bd);
			}else {
				img.setImageResource(defaultResouseID);
			}
		}
		
		// The same miss check decides whether to download; the task captures this request's
		// shaping values, and a task that cannot be scheduled leaves the default image in place.
		if (mImageFetcher.mImageCache.getBitmapFromMemCache(url) == null
                && mImageFetcher.mImageCache.getBitmapFromDiskCache(url) == null) {
			 try {
			        AsyncTaskUtils.exe(new NetImageDownLoad(isCircle, sweepAngle, tragetSize),
                                new String[]{url});
			    } catch (RejectedExecutionException e) {
			    } catch (Exception e) {
			    }
		} else {
			if (url.equals(img.getTag())) {
				if (mImageFetcher.mImageCache.getBitmapFromMemCache(url) != null){
					bitmap = mImageFetcher.mImageCache.getBitmapFromMemCache(url);
			    }
				// When both caches hold the URL, the disk copy replaces the memory copy.
				if (mImageFetcher.mImageCache.getBitmapFromDiskCache(url) != null){
					bitmap = mImageFetcher.mImageCache.getBitmapFromDiskCache(url);
			    }
				// Example: a 400x300 bitmap with img_width 200 gives height 300*200/400 = 150;
				// multiplying before dividing keeps integer precision.
				if (img_width > 0) {
					para = img.getLayoutParams();
					para.width = img_width;
					para.height = bitmap.getHeight() * img_width
							/ bitmap.getWidth();
					img.setLayoutParams(para);
				}
				 if (isCircle) {
				        Bitmap bm = ImageUtil.getCircleBitmapWithSize(bitmap, tragetSize); 
				        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bm);
					    img.setImageDrawable(bd);
				 }else if (sweepAngle > 0.0f) {
					 Bitmap bitmapC = ImageUtil.getRoundedCornerBitmap(bitmap,sweepAngle);
					 BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
					 img.setImageDrawable(bd);
				}else {
					 BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap); 
					 img.setImageDrawable(bd);
				}
			}
		}

	}

	/**
	 * Each task keeps its own shaping values, so a later call on the same view does not change how
	 * an earlier download is drawn.
	 */
	private class NetImageDownLoad extends AsyncTask<String, Void, Bitmap> {

		private final Boolean isCircle;
		private final Float sweepAngle;
		private final int tragetSize;

		NetImageDownLoad(Boolean isCircle, Float sweepAngle, int tragetSize) {
			this.isCircle = isCircle;
			this.sweepAngle = sweepAngle;
			this.tragetSize = tragetSize;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Set from the request in the background and read in onPostExecute to match the view's
		 * current tag.
		 */
		private String strUrl="";
		@Override
		protected Bitmap doInBackground(String... params) {
			URL myFileUrl;
			Bitmap bmp = null;
			InputStream inputStream = null;
			try {
				strUrl=params[0];
				myFileUrl = new URL(params[0]);
				// The cast expects the URL's content handler to return a stream.
				inputStream = (InputStream) myFileUrl.getContent();
				// Data that cannot be decoded gives a null drawable, which leaves bmp null.
				Drawable d = Drawable.createFromStream(inputStream, "src");
				BitmapDrawable bd = (BitmapDrawable) d;
				if (bd != null) {
					bmp = bd.getBitmap();
				}

			} catch (OutOfMemoryError e) {
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A newer loadImage call, or a null url that cleared the tag, makes this result be
			// dropped.
			if (result != null && strUrl.equals(img.getTag())) {
				if (result != null && strUrl.equals(img.getTag())) {
					if (img_width > 0) {
						para = img.getLayoutParams();
						para.width = img_width;
						para.height = result.getHeight() * img_width
								/ result.getWidth();
						img.setLayoutParams(para);
					}
					 if (isCircle) {
					        // A downloaded circle image uses the size passed to
					        // setImageUrlWithCircle.
					        Bitmap bitmapC = ImageUtil.getCircleBitmapWithSize(result, tragetSize);
					        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
						    img.setImageDrawable(bd);
					 }else if (sweepAngle > 0.0f) {
						 Bitmap bitmapC = ImageUtil.getRoundedCornerBitmap(result,sweepAngle);
					        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmapC); 
						    img.setImageDrawable(bd);
						
					}else {
						  BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), result); 
						    img.setImageDrawable(bd);
					}
					
					// The unshaped bitmap is cached, so a later cache hit reshapes it with that
					// call's values.
					mImageFetcher.mImageCache.addBitmapToCache(strUrl, result);
				}
			}
			super.onPostExecute(result);
		}

		@Override
	    protected void onProgressUpdate(Void... values) {
		    super.onProgressUpdate(values);
		}
	}

	/**
	 * Reads the stream in 1024-byte chunks into a growing buffer until read returns -1, closes the
	 * stream and returns all bytes; an empty stream gives an empty array.
	 */
	private byte[] getBytesFromStream(InputStream inputStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while (len != -1) {
			try {
				len = inputStream.read(buffer);
			} catch (IOException e) {

				e.printStackTrace();
			}
			if (len != -1) {
				baos.write(buffer, 0, len);
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toByteArray();
	}
}
