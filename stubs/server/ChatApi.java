/*
 * Part of the stand-in backend (see Backend): the chat server's accounts (each user's XMPP account on
 * the stand-in prosody, stubs/prosody.cfg.lua, started here through stubs/prosody-start when it is not
 * running) and the chat media uploads and downloads.
 */
package server;

import com.yj.chat.Constants;
import com.yj.chat.EncryptionByMD5;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class ChatApi {

	/** The keys the app signs its chat API queries with: PostRequest's and GetRequest's (HttpConstants). */
	private static final String POST_SIGN_KEY = "YOUR_SIGN_KEY";
	private static final String GET_SIGN_KEY = "YOUR_SIG_KEY";

	private ChatApi() {
	}

	static void register(final Backend b) {
		run(true, new File(stubsDir(), "prosody-start").getPath());
		upload(b, "image", "image[]");
		upload(b, "sound", "sound");
		upload(b, "file", "Filedata");
	}

	/**
	 * api/message_<type>/upload: stores the file part (and a chat_media row: key, type, uploader, app
	 * version) and answers its key; message_<type>/view/<key>[/<width>] serves the file.
	 */
	private static void upload(final Backend b, final String type, final String part) {
		b.on("/api/message_" + type + "/upload", new Backend.Api() {
			public Object call(Backend.Req r) throws Exception {
				if (!signed(r)) {
					return Backend.fail(403, "sig error");
				}
				byte[] file = r.files.get(part);
				if (file == null || file.length == 0) {
					return Backend.fail(400, "no file");
				}
				String key = "chat-" + type + "-" + UUID.randomUUID().toString().replace("-", "");
				b.files.put(key, file);
				Map<String, Object> row = b.insert("chat_media", "m_id");
				row.put("key", key);
				row.put("type", type);
				row.put("u_id", r.get("_uId"));
				row.put("app_version", r.get(r.params.containsKey("_ts") ? "_app_version" : "app_version"));
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("key", key);
				return Backend.ok(data);
			}
		});
		final String view = "/message_" + type + "/view/";
		b.onPrefix(view, new Backend.Api() {
			public Object call(Backend.Req r) {
				String key = r.path.substring(view.length());
				return b.files.get(key.contains("/") ? key.substring(0, key.indexOf('/')) : key);
			}
		});
	}

	/**
	 * The query signature as the app makes it: PostRequest signs "app_version=..&os_version=..&ts=..",
	 * GetRequest every parameter but sig in order ("_ts", "_app_version", ... among them).
	 */
	private static boolean signed(Backend.Req r) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (r.params.containsKey("_ts")) {
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				if (!e.getKey().equals("sig")) {
					sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
				}
			}
			sb.append(GET_SIGN_KEY);
		} else {
			sb.append("app_version=").append(URLEncoder.encode(r.get("app_version"), "UTF-8"))
					.append("&os_version=").append(URLEncoder.encode(r.get("os_version"), "UTF-8"))
					.append("&ts=").append(URLEncoder.encode(r.get("ts"), "UTF-8")).append(POST_SIGN_KEY);
		}
		return EncryptionByMD5.encodeByMD5(sb.toString()).equals(r.get("sig"));
	}

	/**
	 * Called for each new user: creates the user's chat account, same id and password, anew (an account
	 * of the same id left by an earlier run is deleted first, with its roster).
	 */
	static void userCreated(Map<String, Object> user) {
		String config = new File(stubsDir(), "prosody.cfg.lua").getAbsolutePath();
		run(false, "prosodyctl", "--config", config, "deluser", user.get("u_id") + "@" + Constants.XMPP_DOMAIN);
		run(true, "prosodyctl", "--config", config, "register",
				String.valueOf(user.get("u_id")), Constants.XMPP_DOMAIN, String.valueOf(user.get("u_password")));
	}

	private static File stubsDir() {
		return new File(System.getProperty("stubs.dir", "stubs"));
	}

	/** Runs the command; with report, says so when it fails. */
	private static void run(boolean report, String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0 && report) {
				System.err.println("chat server: " + String.join(" ", cmd) + " failed: " + out);
			}
		} catch (Exception e) {
			System.err.println("chat server: " + e);
		}
	}
}
