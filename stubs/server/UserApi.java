/*
 * Part of the stand-in backend (see Backend): users, logging in and the profile view.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserApi {

	private UserApi() {
	}

	static void register(final Backend b) {
		b.on("/api/user/login", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_mobile", r.get("uMobile"));
				if (u == null || !u.get("u_password").equals(r.get("uPassword"))) {
					return Backend.fail(1, "账号或密码错误");
				}
				return Backend.ok(u);
			}
		});
		b.on("/api/user/view", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
				return u == null ? Backend.fail(1, "用户不存在") : Backend.ok(u);
			}
		});
	}

	/** Creates a user (and the chat account of the same id and password); for tests and tries. */
	public static Map<String, Object> createUser(String mobile, String password, String name) {
		Backend b = Backend.get();
		Map<String, Object> u = b.insert("user", "u_id");
		String id = (String) u.get("u_id");
		u.put("u_mobile", mobile);
		u.put("u_password", password);
		u.put("u_name", name);
		u.put("u_code", "10" + id);
		u.put("u_gender", "1");
		u.put("u_age", "20");
		u.put("u_signature", "");
		u.put("u_birthday", "");
		u.put("u_avatar_path", "");
		u.put("u_avatar_path_qn", "");
		u.put("u_profile_image_qn", "");
		u.put("u_theme", "0");
		u.put("u_is_apns_enable", "1");
		u.put("u_access_id", "acc" + id);
		u.put("u_accesskey", "key" + id);
		u.put("u_api_token", "tok" + id);
		ChatApi.userCreated(u);
		return new LinkedHashMap<String, Object>(u);
	}
}
