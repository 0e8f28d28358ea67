/*
 * Part of the stand-in backend (see Backend): Qiniu's upload tokens, the upload that the Qiniu stand-in
 * client posts, and the image paths that serve the stored files.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class QiniuApi {

	/** Every upload key starts with this, so the image host serves it at "/" + key. */
	static final String KEY_PREFIX = "qn-";
	/** Issued tokens and the key each one may upload. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private QiniuApi() {
	}

	static void register(final Backend b) {
		b.on("/api/qiniu/getUploadToken", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "用户不存在");
				}
				String type = r.get("uploadType").replaceAll("[^A-Za-z0-9_]", "");
				List<Object> data = new ArrayList<Object>();
				for (int i = 0; i < r.getInt("count", 1); i++) {
					String key = KEY_PREFIX + type + "-" + UUID.randomUUID().toString().replace("-", "");
					String token = UUID.randomUUID().toString();
					tokens.put(token, key);
					Map<String, Object> one = new LinkedHashMap<String, Object>();
					one.put("token", token);
					one.put("fileName", key);
					data.add(one);
				}
				return Backend.ok(data);
			}
		});
		b.on("/qiniu/upload", new Backend.Api() {
			public Object call(Backend.Req r) {
				String key = r.get("key");
				byte[] file = r.files.get("file");
				if (!key.equals(tokens.get(r.get("token")))) {
					return Backend.fail(401, "bad token");
				}
				if (file == null || file.length == 0) {
					return Backend.fail(400, "no file");
				}
				b.files.put(key, file);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("key", key);
				return Backend.ok(data);
			}
		});
		// http://image.*.example/<key>, with or without Qiniu's ?imageView2/imageMogr2 processing (served as stored).
		b.onPrefix("/" + KEY_PREFIX, new Backend.Api() {
			public Object call(Backend.Req r) {
				return b.files.get(r.path.substring(1));
			}
		});
		// http://api.*.example/image/view/<feed_image|avatar|profile_image|classbook_image>/<key>[/<width>]
		b.onPrefix("/image/view/", new Backend.Api() {
			public Object call(Backend.Req r) {
				String[] parts = r.path.substring("/image/view/".length()).split("/");
				return parts.length < 2 ? null : b.files.get(parts[1]);
			}
		});
	}
}
