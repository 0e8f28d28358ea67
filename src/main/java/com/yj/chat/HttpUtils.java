package com.yj.chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helpers for chat media.
 */
public class HttpUtils {

	/** Saves what the URL answers into dest; returns false (leaving no file) when that fails. */
	public static boolean downloadFile(String url, File dest) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				dest.delete();
				return false;
			}
			Utils.createDirForNewFile(dest.getAbsolutePath());
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			CLog.e(e);
			dest.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
