/*
 * Stand-in for the Qiniu upload client (qiniu-android-sdk 7.0.9, whose jar clashes with the app's
 * async-http): a small working replacement that posts the file (multipart: token, key, file) to the stand-in
 * backend's upload, off the main thread, and hands the answer (status and JSON body) to the handler on the
 * main thread.
 */
package com.qiniu.android.storage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

import android.os.Handler;
import android.os.Looper;

public final class UploadManager {

	static final String UPLOAD_URL = "http://image.photoapp.example/qiniu/upload";

	/**
	 * options is ignored in this stub, whereas in the Qiniu SDK UploadOptions carries progress,
	 * cancellation and MIME settings; uploads go to the fixed UPLOAD_URL rather than Qiniu's
	 * hosts.
	 */
	public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
			UploadOptions options) {
		new Thread(new Runnable() {
			public void run() {
				byte[] data;
				try {
					data = Files.readAllBytes(file.toPath());
				} catch (Exception e) {
					done(handler, key, new ResponseInfo(-1, "file error: " + e.getMessage()), null);
					return;
				}
				upload(data, key, token, handler);
			}
		}).start();
	}

	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
			UploadOptions options) {
		new Thread(new Runnable() {
			public void run() {
				upload(data, key, token, handler);
			}
		}).start();
	}

	private static void upload(byte[] data, String key, String token, UpCompletionHandler handler) {
		String boundary = "----qiniu" + System.nanoTime();
		ResponseInfo info;
		JSONObject json = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = c.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
					+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key
					+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int status = c.getResponseCode();
			String body;
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			}
			info = new ResponseInfo(status, status == 200 ? null : body);
			try {
				json = new JSONObject(body);
			} catch (Exception e) {
				json = null;
			}
		} catch (Exception e) {
			info = new ResponseInfo(-1, String.valueOf(e));
		}
		done(handler, key, info, json);
	}

	private static void done(final UpCompletionHandler handler, final String key, final ResponseInfo info,
			final JSONObject json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				handler.complete(key, info, json);
			}
		});
	}
}
