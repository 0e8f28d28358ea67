/*
 * Shared cache of decoded bitmaps keyed by int. It holds WeakReferences so the garbage collector
 * can still free them. Each getter checks cachedBitmap first, and on a miss decodes through
 * UtilFuncs and stores the result. Keys are a resource id, the hashCode of an asset name, file or
 * path, or resId*100 for the flipped image, all in one key space. recycleAll recycles every live
 * bitmap and empties the map.
 */
package com.yj.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceManager {
	private static final String LOGTAG = "[ResourceManager]";
	private static ResourceManager sInstance;
	private Resources resourcesholder = null;
	
	/**
	 * Entries can outlive their bitmaps, so every read goes through cachedBitmap, which treats
	 * collected or recycled bitmaps as misses.
	 */
	private ConcurrentHashMap<Integer, WeakReference<Bitmap>> mBitmaps = new ConcurrentHashMap<Integer, WeakReference<Bitmap>>();
	
	/**
	 * Only the Resources from the first call are kept; later arguments are ignored.
	 */
	public static ResourceManager getInstance(Resources  resources){
		if(sInstance == null){
			sInstance = new ResourceManager(resources);
		}
		
		return sInstance;
	}
	
	private ResourceManager(Resources  resources){
		resourcesholder = resources;
	}
	
	/** The live bitmap cached under key, or null when there is none or it was collected or recycled. */
	private Bitmap cachedBitmap(int key){
		WeakReference<Bitmap> ref = mBitmaps.get(key);
		Bitmap cached = (ref != null) ? ref.get() : null;
		return (cached != null && !cached.isRecycled()) ? cached : null;
	}

	public Drawable getDrawableByResId(int resId){
		Drawable drawable = null;
		try {
			Bitmap cached = cachedBitmap(resId);
			if(cached != null){
				drawable = new BitmapDrawable(cached);
			} else {
				Bitmap bitMap = UtilFuncs.compressImageFromResId(resId, resourcesholder, 1);
				// If decoding gives null, the stored reference reads back as a miss, so the next
				// call tries to decode again.
				mBitmaps.put(resId, new WeakReference<Bitmap>(bitMap));
				drawable = new BitmapDrawable(bitMap);
			}
		} catch(Exception e){
			CLog.e(e, LOGTAG, "");
		}
		
		return drawable;
	}
	
	public Drawable getDrawableFromAssets(String fileName){
		Drawable drawable = null;
		try {
			// The asset name's hashCode serves as the key, so it shares keys with resource ids and
			// file hashes.
			int resId = fileName.hashCode();
			Bitmap cached = cachedBitmap(resId);
			if(cached != null){
				drawable = new BitmapDrawable(cached);
			} else {
				Bitmap bitMap = UtilFuncs.compression(resourcesholder.getAssets().open(fileName), 1);
				mBitmaps.put(resId, new WeakReference<Bitmap>(bitMap));
				drawable = new BitmapDrawable(bitMap);
			}
		} catch(Exception e){
			CLog.e(e, LOGTAG, "");
		}
		
		return drawable;
	}
	
	public Bitmap getBitmapFromAssets(String fileName){
		Bitmap bitMap = null;
		try {
			int resId = fileName.hashCode();
			Bitmap cached = cachedBitmap(resId);
			if(cached != null){
				bitMap = cached;
			} else {
				bitMap = UtilFuncs.compression(resourcesholder.getAssets().open(fileName), 1);
				mBitmaps.put(resId, new WeakReference<Bitmap>(bitMap));
			}
		} catch(Exception e){
			CLog.e(e, LOGTAG, "");
		}
		
		return bitMap;
	}
	
	public Bitmap getFanzhuanBitmapByResId(int resId){
		Bitmap bitMap = null;
		
		try {
			// Multiplying by 100 keeps the flipped image apart from the plain entry for the same
			// id; for example, id 5 uses key 500. Int overflow wraps, but a given id still always
			// maps to the same key.
			int keyId = resId*100;
			Bitmap cached = cachedBitmap(keyId);
			if(cached != null){
				bitMap = cached;
			} else {
				bitMap = UtilFuncs.fanzhuanResId(resourcesholder, resId);
				mBitmaps.put(keyId, new WeakReference<Bitmap>(bitMap));
			}
		} catch(Exception e){
			CLog.e(e, LOGTAG, "");
		}
		
		return bitMap;
	}
	
	
    public Bitmap getBitmapByFile(File bitmapFile, int sampleSize){
		if (bitmapFile != null) {
            try {
                // sampleSize is not part of the key, so a cached bitmap decoded at another sample
                // size is returned unchanged.
                int keyId = bitmapFile.getAbsoluteFile().hashCode();
                Bitmap bitmap = null;
                
                Bitmap cached = cachedBitmap(keyId);
                if(cached != null){
                	bitmap = cached;
                } else {
                	bitmap = UtilFuncs.compression(bitmapFile, sampleSize);
                	mBitmaps.put(keyId, new WeakReference<Bitmap>(bitmap));
                }
                
                return bitmap;
            } catch (Exception e) {
            	CLog.e(e, LOGTAG, "");
            }
        }
        
        return null;
    }
    
    public Bitmap getBitmapByFilePath(String bitmapFilePath, int sampleSize){
        try {
        	// An empty or null path returns null without touching the cache.
        	if(!"".equals(bitmapFilePath) && bitmapFilePath != null) {
        		int keyId = bitmapFilePath.hashCode();
        		Bitmap bitmap = null;
        		
        		Bitmap cached = cachedBitmap(keyId);
        		if(cached != null){
        			bitmap = cached;
                } else {
            		File bitmapFile = new File(bitmapFilePath);
                	// A missing file returns null and stores nothing.
                	if (bitmapFile.exists()) {
                		bitmap = UtilFuncs.compression(bitmapFile, sampleSize);
                    	mBitmaps.put(keyId, new WeakReference<Bitmap>(bitmap));
                	} else{
                		return null;
                	}
                }
        		
        		return bitmap;
        	}
        } catch (Exception e) {
        	CLog.e(e, LOGTAG, "");
        }
        
        return null;
    }
	
	public Bitmap getBitmapByResId(int resId){
		Bitmap bitMap = null;
		try {
			Bitmap cached = cachedBitmap(resId);
			if(cached != null){
				bitMap = cached;
			} else {
				bitMap = UtilFuncs.compressImageFromResId(resId, resourcesholder, 1);
				mBitmaps.put(resId, new WeakReference<Bitmap>(bitMap));
			}
		} catch(Exception e){
			CLog.e(e, LOGTAG, "");
		}
		
		return bitMap;
	}
	
	/**
	 * Every cached bitmap still alive is recycled, including ones already handed out as Bitmap or
	 * BitmapDrawable, so callers must not draw them afterwards.
	 */
	public void recycleAll(){
		try {
			if(mBitmaps != null && mBitmaps.size()>0){
				for (WeakReference<Bitmap> val : mBitmaps.values()) {
					Bitmap cached = val.get();
					if (cached != null && !cached.isRecycled()) {
						cached.recycle();
					}
				}
				System.gc();
				mBitmaps.clear();
			}
		} catch (Exception e) {
			CLog.e(e, LOGTAG, "");
		}
	}

}
