/*
 * Loads bitmaps by URL on the ChatApplication executor and reports the results to a caller's
 * Handler as Message codes. It also writes bitmaps as JPEG files into the ACache directory. The
 * overloads funnel into the index variant, and the index travels back in arg1 so a caller can tell
 * which item the result belongs to. putToSD does the writing for both the loader and
 * asyncDownBitmap.
 */
package com.yj.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.yj.chat.ChatApplication;
import com.yj.common.FLFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.afinal.simplecache.ACache;

public class AsyncImageLoaderHandler {
	
	/** 消息-获取数据成功 */
	public static final int SUCCESS = 20000;
	/** 消息-获取数据失败 */
	public static final int DEFEAT = 20001;
	/** 消息-解析数据 */
	public static final int PARSE = 20002;
	/** 消息-解析数据失败 */
	public static final int PARSE_DEFEAT = 20003;
	/** 消息-路径 */
	public static final int PATH = 20004;
	/**
	 * These keep only the values of the most recent asyncLoadImage call; the background runnable
	 * reads its final parameters, not these fields.
	 */
	public String url;
	public int index;

	public AsyncImageLoaderHandler() {

	}

	public void asyncLoadImage(final String url, final Handler handler) {
		// An index of -1 means no position, and the handler receives -1 in arg1.
		asyncLoadImage(url, -1, handler);
	}
	
	public void asyncLoadImage(final String url, ACache mCache,final Handler handler) {
		asyncLoadImage(url, -1, handler);
	}

	public void asyncLoadImage(final String url, final int index,
			final Handler handler) {
		this.url = url;
		this.index = index;

		// 异步发送请求
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// ImageLoadUtil.getImage runs on the worker thread; a null bitmap produces a
				// single DEFEAT message.
				Bitmap drawable = ImageLoadUtil.getImage(url);
				if (drawable != null) {
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					msg.obj = drawable;
					msg.arg1 = index;
					handler.sendMessage(msg);
					Message msgh = handler.obtainMessage();
					// The file is written after SUCCESS is already queued, so the handler can show
					// the bitmap before the path arrives. PATH may carry null if the file could
					// not be opened.
					String path = putToSD(url, drawable);
					msgh.obj = path;
					msgh.what = PATH;
					msgh.arg1 = index;
					handler.sendMessage(msgh);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = DEFEAT;
					msg.arg1 = index;
					handler.sendMessage(msg);
				}
			}
		};
		
		
		ChatApplication.execute(runnable);
	}

	
	/**
	 * 将图片保存到SD卡
	 * @param url
	 * @param bitmap
	 * @param handler
	 */
	public void asyncDownBitmap(final String url, final Bitmap bitmap, final Handler handler)
	{
		ChatApplication.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				String sdPath = AsyncImageLoaderHandler.getExternalStoragePath();
				// Nothing is written unless external storage is mounted and writable.
				if (!StringUtil.isEmpty(sdPath))
				{
					putToSD(url, bitmap);
				}
			}
		});
	}
	
	
	

	/**
	 * This returns the external storage root path only when its state is MEDIA_MOUNTED and the
	 * directory can be written; otherwise it returns null.
	 */
	public static String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * 放到SD卡
	 * 
	 * @param url
	 * @param bitmap
	 */
	public String putToSD(String url, Bitmap bitmap) {
		// The file name comes from FLFile.changeUrlToName, so the same URL maps to the same cache
		// file, which is overwritten on each save.
		String fileName = FLFile.changeUrlToName(url);
		File file = ACache.get().file(fileName);
		String filePath = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The image is always encoded as JPEG at quality 100, whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			filePath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is null when the output file could not be opened.
		return filePath;
	}
	
}
