/*
 * Stand-in for the app's HTTP backend, which can't be had: a small working replacement on plain JDK
 * (com.sun.net.httpserver) with in-memory data. It listens on 127.0.0.1 port 80 and on 443 (TLS,
 * certificate stubs/server.p12); the hosts file stubs/hosts points every host of the app's URLs here.
 * Each Api class in this package registers the endpoints of one part of the app.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	/** One endpoint: returns the object that is sent as JSON, or a byte[] sent as it is. */
	public interface Api {
		Object call(Req req) throws Exception;
	}

	/** A request: query and form parameters together, and the files of a multipart body. */
	public static final class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Req(String path) {
			this.path = path;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** The address it listens on: 127.0.0.1 unless the setting backend.host names another loopback address. */
	static final String HOST = System.getProperty("backend.host", "127.0.0.1");
	private static Backend instance;
	private final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	private final Map<String, Api> prefixRoutes = new ConcurrentHashMap<String, Api>();
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	/** Uploaded and served files, by key. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Gson gson = new Gson();

	/** Starts the backend once per JVM and returns it. */
	public static synchronized Backend get() {
		if (instance == null) {
			Backend b = new Backend();
			UserApi.register(b);
			QiniuApi.register(b);
			HomeApi.register(b);
			TopicApi.register(b);
			ChatApi.register(b);
			FindApi.register(b);
			MineApi.register(b);
			b.listen();
			instance = b;
		}
		return instance;
	}

	public static void main(String[] args) {
		get();
		System.out.println("backend: listening on " + HOST + ":80 and :443");
	}

	/** Exact path, such as "/api/user/view". */
	public void on(String path, Api api) {
		routes.put(path, api);
	}

	/** Every path that starts with the prefix, such as "/message_image/view/". */
	public void onPrefix(String prefix, Api api) {
		prefixRoutes.put(prefix, api);
	}

	/** A table of rows; created empty on first use. Callers synchronize on the list. */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			tables.putIfAbsent(name, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
			t = tables.get(name);
		}
		return t;
	}

	/** A new row with a fresh id under idKey, added to the table. */
	public Map<String, Object> insert(String table, String idKey) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(idKey, String.valueOf(ids.incrementAndGet()));
		table(table).add(row);
		return row;
	}

	/** The first row whose value under key equals value (compared as text), or null. */
	public Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> t = table(table);
		synchronized (t) {
			for (Map<String, Object> row : t) {
				if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
					return row;
				}
			}
		}
		return null;
	}

	/** An endpoint that removes the row whose key equals the parameter param, or fails (code 1) with missing. */
	public Api remover(final String table, final String key, final String param, final String missing) {
		return new Api() {
			public Object call(Req r) {
				Map<String, Object> row = find(table, key, r.get(param));
				if (row == null) {
					return fail(1, missing);
				}
				table(table).remove(row);
				return ok(null);
			}
		};
	}

	/** A copy of the table's rows, safe to walk while requests go on. */
	public static List<Map<String, Object>> rows(Backend b, String table) {
		List<Map<String, Object>> t = b.table(table);
		synchronized (t) {
			return new ArrayList<Map<String, Object>>(t);
		}
	}

	/** The rows of the requested page (page from 1, perPage rows each, 10 by default). */
	public static List<Map<String, Object>> page(List<Map<String, Object>> list, Req r) {
		return page(list, r, r.getInt("perPage", 10));
	}

	/** Page "page" (from 1) of size n. */
	public static List<Map<String, Object>> page(List<Map<String, Object>> list, Req r, int n) {
		int from = Math.min(list.size(), Math.max(0, (r.getInt("page", 1) - 1) * n));
		return new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + n)));
	}

	/** Now, in seconds, as the app's timestamps are. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A map of one entry, such as {"list": [...]}. */
	public static Map<String, Object> data(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 0);
		m.put("message", "ok");
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	public static Map<String, Object> fail(int code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		return m;
	}

	private void listen() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
			http.createContext("/", this::serve);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", this::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} catch (Exception e) {
			throw new IllegalStateException("backend could not listen on " + HOST + ":80/443", e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		String dir = System.getProperty("stubs.dir", "stubs");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Req req = new Req(path);
			parseForm(ex.getRequestURI().getRawQuery(), req);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), req);
			}
			Api api = routes.get(path);
			if (api == null) {
				for (Map.Entry<String, Api> e : prefixRoutes.entrySet()) {
					if (path.startsWith(e.getKey())) {
						api = e.getValue();
					}
				}
			}
			Object result = api == null ? null : api.call(req);
			if (result == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (result instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) result);
			} else {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void parseForm(String s, Req req) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			req.params.put(k, v);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				req.files.put(m.group(1), data);
			} else {
				req.params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}
}
