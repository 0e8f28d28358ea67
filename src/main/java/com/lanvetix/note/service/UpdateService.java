/*
 * Downloads an APK from the "url" extra of the start intent into one fixed file on external
 * storage, and reports each stage through a notification. DownFileUtil posts its results to
 * AgeHandler, which records the stage in DownState and passes the event on. The size message
 * builds the progress notification. Progress messages update the percentage. Completion checks the
 * package and its signatures before offering to install it, and an error shows a failure notice
 * the user can dismiss. notifyDownPlan relies on updateNotify and size, so the size message must
 * arrive before any progress message.
 */
package com.lanvetix.note.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lanvetix.note.R;
import com.yj.util.DownFileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class UpdateService extends Service {

	/**
	 * Static, so it holds only the handler from the latest onStartCommand; each start replaces it.
	 */
	@SuppressLint("HandlerLeak")
	static AgeHandler handler;
	/**
	 * Total byte count from FILE_SIZE_MSG and the divisor in notifyDownPlan. Because that division
	 * is done in float, a zero size does not throw.
	 */
	public Long size = 0l;
	/**
	 * Stage of the download as set by the handler: 0 error, 1 progress, 2 size known, 3 completed.
	 * onDestroy keeps the file only at stage 3.
	 */
	public int DownState = 0;
	String filePath;
	NotificationManager updateNotifyManager;
	Notification updateNotify;
	int percent;
	String notifyTitle, notifyContent;
	int notifyIcon;
	private final String DOWN_FAIL_TITLE = "下载异常";
	private final String DOWN_FAIL_CONTENT = "下载因网络或者未知的原因终止";
	private final String DOWN_SUCCESS_TITLE = "成功下载";
	private final String DOWN_SUCCESS_CONTENT = "点击安装";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("url");
		// Every start writes to the same path, so a new download overwrites any earlier file.
		String path = Environment.getExternalStorageDirectory().getPath() + "/note/update/";
		handler = new AgeHandler(this);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filePath = path + "note_book.apk";
		// Returns at once; size, progress, completion and error all arrive later as messages on
		// handler.
		DownFileUtil.AsyncDownFile(url, filePath, handler);
		// With START_NOT_STICKY the system does not restart the service after killing it, so an
		// interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any stage short of 3 means the file is partial or was rejected, so it is removed.
		if (DownState != 3) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}

	}

	private void initDown(Long size) {
		this.size = size;
		updateNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		updateNotify = new Notification();
		// FLAG_NO_CLEAR keeps the progress notice from being swiped away while the download runs.
		updateNotify.flags = Notification.FLAG_NO_CLEAR;
		updateNotify.icon = R.drawable.ic_launcher;
		updateNotify.tickerText = "开始下载";
		updateNotify.contentView = new RemoteViews(getPackageName(), R.layout.notify_down);

		int id = R.drawable.download;
		Bitmap b = getBitmapFromDrawable(id);
		updateNotify.contentView.setBitmap(R.id.down_notify_iv, "setImageBitmap", b);
		// Every notice in this service uses id 0, so each new one replaces the one before it.
		updateNotifyManager.notify(0, updateNotify);
	}

	private Bitmap getBitmapFromDrawable(int id) {
		Drawable drawable = getResources().getDrawable(id);
		// The cast requires the resource to be a bitmap image.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	private void notifyDownPlan(Long plan) {
		// Example: a plan of 2,500,000 bytes with a size of 10,000,000 gives 0.25 × 100, so 25 and
		// the label "25%".
		percent = (int) (((float) plan / (float) size) * 100);
		updateNotify.icon = R.drawable.ic_launcher;
		updateNotify.contentView.setTextViewText(R.id.down_notify_tv, percent + "%");
		updateNotify.contentView.setProgressBar(R.id.down_notify_pb, 100, percent, false);
		updateNotifyManager.notify(0, updateNotify);
	}

	private void notifyDownSuccess() {
		// A file that fails the signature check is deleted and reported as a download error
		// instead of being offered for install.
		if (!isSignedAsInstalledApp(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			notifyDownError();
			return;
		}
		notifyTitle = DOWN_SUCCESS_TITLE;
		notifyContent = DOWN_SUCCESS_CONTENT;
		notifyIcon = R.drawable.download_success;
		notifyDown(notifyIcon, notifyTitle, notifyContent);
		// The handler sets DownState to 3 only after this method returns.
		stopSelf();

	}

	private boolean isSignedAsInstalledApp(String apkPath) {
		PackageManager pm = getPackageManager();
		// A null result means the file could not be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires both arrays to have the same length, with each pair of
			// Signature objects equal and in the same order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void notifyDownError() {
		notifyTitle = DOWN_FAIL_TITLE;
		notifyContent = DOWN_FAIL_CONTENT;
		notifyIcon = R.drawable.download_fail;

		if (updateNotifyManager == null) {
			updateNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		Notification failNotify = new Notification(notifyIcon, notifyTitle, System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
		failNotify.setLatestEventInfo(this, notifyTitle, notifyContent, pi);
		// Auto-cancel, not FLAG_NO_CLEAR, so the user can dismiss the failure notice.
		failNotify.flags = Notification.FLAG_AUTO_CANCEL;
		// Reuses id 0, so the failure notice replaces the progress notice.
		updateNotifyManager.notify(0, failNotify);
		stopSelf();
	}

	private void notifyDown(int notifyIcon, String notifyTitle, String notifyContent) {
		Notification notifycation = new Notification(notifyIcon, notifyTitle, System.currentTimeMillis());
		Intent notifyIntent = new Intent();
		notifyIntent.setAction(Intent.ACTION_VIEW);
		notifyIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, 0);
		notifycation.setLatestEventInfo(this, notifyTitle, notifyContent, pi);
		notifycation.icon = notifyIcon;
		updateNotifyManager.notify(0, notifycation);
	}

	public class AgeHandler extends Handler {

		/**
		 * Weak reference: once the service is gone, handleMessage finds null and ignores the
		 * message.
		 */
		WeakReference<UpdateService> usR;

		public AgeHandler(UpdateService us) {
			usR = new WeakReference<UpdateService>(us);
		}

		@Override
		public void handleMessage(Message msg) {

			UpdateService us = usR.get();
			if (us != null) {
				switch (msg.what) {
				case DownFileUtil.DOWN_ERROR: // download failed
					us.DownState = 0;
					us.notifyDownError();
					break;
				case DownFileUtil.DOWN_PLAN: // progress
					us.DownState = 1;
					Long plan = msg.getData().getLong("plan");
					us.notifyDownPlan(plan);
					break;
				case DownFileUtil.FILE_SIZE_MSG: // total size known
					us.DownState = 2;
					Long size = msg.getData().getLong("size");
					us.initDown(size);
					break;
				case DownFileUtil.DOWN_SUCCESS_COMPLETION: // download finished
					us.notifyDownSuccess();
					// Set after notifyDownSuccess, even when that method rejected the file and
					// already showed the error notice.
					us.DownState = 3;
					break;
				}
			}

		}
	}

}
