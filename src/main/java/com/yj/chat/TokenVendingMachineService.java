/*
 * Blocking HTTP client built on HttpURLConnection. The GET and form POST methods URL-encode their
 * parameters with formEncode. The file method builds a multipart body in memory. All of them go
 * through send, which applies a 30-second connect and read timeout and returns the UTF-8 body only
 * for a 200 response. sendRequest passes that text, or null, to a ResponseHandler to turn it into
 * a Response.
 */
package com.yj.chat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the chat API's requests over HTTP(S): GET with a query, form POST and multipart POST with one
 * file. Each returns the response text, or null when the request fails.
 */
public class TokenVendingMachineService {
	private static final int TIMEOUT = 30000;

	public static Response sendRequest(Request request, ResponseHandler handler) {
		return handler.handleResponse(request.executeRequest());
	}

	public static String executeGetRequest(String url, Map<String, String> params) {
		String query = formEncode(params);
		// The query is joined with "&" if the URL already has a "?", and with "?" otherwise. For
		// example, "a?x=1" plus {"b":"2"} becomes "a?x=1&b=2". Empty or null params leave the URL
		// unchanged.
		return send(url + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query), "GET", null, null);
	}

	public static String executePostRequest(String url, Map<String, String> params) {
		return send(url, "POST", "application/x-www-form-urlencoded",
				formEncode(params).getBytes(StandardCharsets.UTF_8));
	}

	public static String excutePostRequestWithFile(String url, String filePath, Map<String, String> params,
			String mime, String partName) {
		try {
			// A random UUID is used as the boundary, so it is unlikely to occur inside the file
			// bytes.
			String boundary = UUID.randomUUID().toString();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text field becomes its own part, with a null value sent as an empty
					// string.
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n")
							.getBytes(StandardCharsets.UTF_8));
				}
			}
			File file = new File(filePath);
			// An empty or null mime type falls back to application/octet-stream.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: "
					+ (mime == null || mime.length() == 0 ? "application/octet-stream" : mime) + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// The whole file is read into memory before sending, so memory use grows with the file
			// size.
			body.write(readAll(new FileInputStream(file)));
			// The closing boundary gets the trailing "--" that marks the end of the multipart
			// body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return send(url, "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			// Any failure, including a missing file, is logged and gives null, the same as a
			// failed request.
			CLog.e(e);
			return null;
		}
	}

	private static String formEncode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are encoded as UTF-8 form data, where a space becomes "+".
					// For example, {"a":"x y"} gives "a=x+y". A null value is sent as "a=".
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	private static String send(String url, String method, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// The body is written only when one is given, so GET requests send no content.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			CLog.e(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads until end of stream and always closes the stream, including when a read fails.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
