/*
 * Starts a dedicated thread running an Android Looper. The constructor blocks on mLock until that
 * thread has prepared its Looper, so getLooper returns it right after construction. quit ends the
 * loop.
 */
package com.yj.chat;

import android.os.Looper;

public class Worker implements Runnable {
	private final static boolean isLog = true;
	private static final String LOGTAG = "[Worker]";

	private final Object mLock = new Object();

	private Looper mLooper = null;

	/**
	 *
	 * 构造函数 创建一个线程 并启动,并等待直到线程完成初始化
	 */
	public Worker(String name) {
		Thread t = new Thread(null, this, name);
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		synchronized (mLock) {
			// Wait until the thread has initialized
			try {
				// The loop re-checks after each wakeup. If wait throws, the error is logged and
				// the constructor can return with mLooper still null.
				while (mLooper == null) {
					mLock.wait();
				}
			} catch (Exception e) {
				CLog.e(e);
			}
		}
	}

	@Override
	public void run() {
		synchronized (mLock) {
			if (mLooper == null) {
				Looper.prepare();
				mLooper = Looper.myLooper();
				mLock.notifyAll();
			}
		}
		// Runs outside the lock so the waiting constructor can proceed; it blocks until quit is
		// called.
		Looper.loop();
	}

	/**
	 * 退出
	 */
	public void quit() {
		if (mLooper != null) {
			mLooper.quit();
		}
	}

	/**
	 * <p>
	 * 获取Looper实例 调用的时机必须在worker线程已启动
	 */
	public Looper getLooper() {
		return mLooper;
	}
}
