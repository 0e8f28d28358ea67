/*
 * Runnable that loads one image and posts the bitmap as message 0 to an OnCompleteHandler. That
 * handler is bound to the main looper, so onComplete runs on the main thread.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loads one SmartImage off the main thread and hands the bitmap to its OnCompleteHandler on the main
 * thread, unless the task was cancelled.
 */
public class SmartImageTask implements Runnable {
	private final Context context;
	private final SmartImage image;
	private final boolean isThumb;
	private OnCompleteHandler onCompleteHandler;
	/**
	 * Volatile so that a cancel call from the main thread is seen by the worker thread running
	 * run.
	 */
	private volatile boolean cancelled;

	public static class OnCompleteHandler extends Handler {
		protected final SmartImageTask mTask;

		public OnCompleteHandler(SmartImageTask task) {
			// Binding to the main looper lets subclasses touch views in onComplete, whichever
			// thread sent the message.
			super(Looper.getMainLooper());
			mTask = task;
		}

		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public void onComplete(Bitmap bitmap) {
		}
	}

	public SmartImageTask(Context context, SmartImage image, boolean isThumb) {
		this.context = context;
		this.image = image;
		this.isThumb = isThumb;
	}

	@Override
	public void run() {
		// The first check skips the load when the task is cancelled before it starts. The second
		// check, after the load, drops the result when cancel came during the load.
		if (image != null && !cancelled) {
			Bitmap bitmap = image.getBitmap(context, isThumb);
			// The handler must be set before run reaches this point, or the bitmap is loaded and
			// then discarded.
			if (!cancelled && onCompleteHandler != null) {
				onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(0, bitmap));
			}
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		onCompleteHandler = handler;
	}

	public void cancel() {
		cancelled = true;
	}
}
