package com.yj.chat;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks side by side on the thread pool executor instead of one after another.
 */
public class AsyncTaskUtils {

	@SafeVarargs
	public static <P> void exe(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
