/*
 * Part of the stand-in backend (see Backend): the endpoints of profile, password, theme, feedback, orders and payment,
 * the version check and the download of update packages.
 */
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineApi {

	/** Postage of one order, in yuan. */
	static final String POSTAGE = "8.00";

	private MineApi() {
	}

	static void register(final Backend b) {
		b.on("/api/version/check", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> newest = null;
				List<Map<String, Object>> t = b.table("version");
				synchronized (t) {
					for (Map<String, Object> v : t) {
						String ver = (String) v.get("v_version");
						if (r.get("type").equals(v.get("v_type")) && compare(ver, r.get("version")) > 0
								&& (newest == null || compare(ver, (String) newest.get("v_version")) > 0)) {
							newest = v;
						}
					}
				}
				return newest == null ? Backend.fail(1, "已是最新版本") : Backend.ok(newest);
			}
		});
		b.onPrefix("/download/", new Backend.Api() {
			public Object call(Backend.Req r) {
				return b.files.get(r.path.substring(1));
			}
		});
		b.on("/api/feedback/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "用户不存在");
				}
				if (r.get("message").trim().isEmpty()) {
					return Backend.fail(1, "反馈内容不能为空");
				}
				Map<String, Object> f = b.insert("feedback", "f_id");
				f.put("u_id", r.get("uId"));
				f.put("message", r.get("message"));
				return Backend.ok(null);
			}
		});
		b.on("/api/user/updatePassword", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
				if (u == null || !r.get("oldPassword").equals(u.get("u_password"))) {
					return Backend.fail(1, "原密码错误");
				}
				u.put("u_password", r.get("newPassword"));
				return Backend.ok(null);
			}
		});
		b.on("/api/user/updateUserTheme", new Backend.Api() {
			public Object call(Backend.Req r) {
				return set(b, r, "u_theme", r.get("theme"));
			}
		});
		b.on("/api/user/set_apns_enable", new Backend.Api() {
			public Object call(Backend.Req r) {
				return set(b, r, "u_is_apns_enable", r.get("apns_enable"));
			}
		});
		b.on("/api/user/update", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
				if (u == null) {
					return Backend.fail(1, "用户不存在");
				}
				Map<?, ?> data = new Gson().fromJson(r.get("data"), Map.class);
				if (data == null) {
					return Backend.fail(1, "资料不能为空");
				}
				for (Map.Entry<?, ?> e : data.entrySet()) {
					Object v = e.getValue();
					u.put((String) e.getKey(), v instanceof Double ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
				}
				return Backend.ok(new LinkedHashMap<String, Object>(u));
			}
		});
		b.on("/api/contact/findUserByUCode", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_code", r.get("uCode").trim());
				if (u == null) {
					return Backend.fail(3, "没有找到该用户");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				Map<String, Object> user = new LinkedHashMap<String, Object>(u);
				user.remove("u_password");
				data.put("userInfo", user);
				data.put("contacted", follows(b, r.get("uId"), (String) u.get("u_id")) ? "1" : "0");
				return Backend.ok(data);
			}
		});
		b.on("/api/orders/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null || r.getInt("bookCount", 0) < 1) {
					return Backend.fail(1, "订单信息不完整");
				}
				Map<String, Object> o = b.insert("order", "o_id");
				o.put("u_id", r.get("uId"));
				o.put("o_type", r.get("type"));
				o.put("b_id", r.get("bId"));
				o.put("cb_id", r.get("cbId"));
				o.put("book_theme", r.getInt("theme", 1));
				o.put("o_name", r.get("name"));
				o.put("o_count", r.getInt("bookCount", 1));
				o.put("o_price_single", r.get("priceSingle"));
				o.put("o_price_post", r.get("pricePost"));
				o.put("o_price_final", r.get("priceFinal"));
				o.put("o_contact", r.get("contact"));
				o.put("o_phone", r.get("phone"));
				o.put("o_address", r.get("address"));
				o.put("o_ar_code", r.get("arCode"));
				o.put("o_ar_name", r.get("arName"));
				o.put("o_post", r.get("post"));
				o.put("o_leaveMessage", r.get("leaveMessage"));
				o.put("o_out_trade_no", "JY" + System.currentTimeMillis() + o.get("o_id"));
				o.put("o_status", "1");
				return Backend.ok(tradeNo(o));
			}
		});
		b.on("/api/orders/check", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> o = b.find("order", "o_out_trade_no", r.get("outTradeNo"));
				if (o == null) {
					return Backend.fail(1, "订单不存在");
				}
				return "1".equals(o.get("o_status")) ? Backend.ok(tradeNo(o)) : Backend.fail(2, "订单已支付");
			}
		});
		b.on("/api/orders/listOrders", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> t = b.table("order");
				synchronized (t) {
					for (Map<String, Object> o : t) {
						if (r.get("uId").equals(o.get("u_id"))) {
							mine.add(0, o);
						}
					}
				}
				int per = r.getInt("perPage", 10);
				int from = Math.min(mine.size(), (r.getInt("page", 1) - 1) * per);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("list", new ArrayList<Map<String, Object>>(mine.subList(from, Math.min(mine.size(), from + per))));
				return Backend.ok(data);
			}
		});
		b.on("/api/orders/delete", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<String> ids = Arrays.asList(r.get("oIds").split(","));
				List<Map<String, Object>> t = b.table("order");
				synchronized (t) {
					for (int i = t.size() - 1; i >= 0; i--) {
						if (ids.contains(t.get(i).get("o_id"))) {
							t.remove(i);
						}
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/payment/postPrice", new Backend.Api() {
			public Object call(Backend.Req r) {
				return Backend.ok(POSTAGE);
			}
		});
	}

	/** Publishes a new version of the app whose package the backend serves for download; for tests and tries. */
	public static Map<String, Object> publishVersion(String version, String introduction, byte[] apk) {
		Backend b = Backend.get();
		Map<String, Object> v = b.insert("version", "v_id");
		String key = "download/note_book_" + v.get("v_id") + ".apk";
		b.files.put(key, apk);
		v.put("v_type", "android");
		v.put("v_title", "记忆 " + version);
		v.put("v_version", version);
		v.put("v_userversion", version);
		v.put("v_mustupdate", "0");
		v.put("v_introduction", introduction);
		v.put("v_updateaddress", "http://api.notes.example/" + key);
		v.put("release_time", String.valueOf(System.currentTimeMillis() / 1000));
		return new LinkedHashMap<String, Object>(v);
	}

	private static Object set(Backend b, Backend.Req r, String key, String value) {
		Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
		if (u == null) {
			return Backend.fail(1, "用户不存在");
		}
		u.put(key, value);
		return Backend.ok(null);
	}

	/** Whether the first user follows the second (table "contact", written by contact/add). */
	private static boolean follows(Backend b, String uId, String other) {
		List<Map<String, Object>> t = b.table("contact");
		synchronized (t) {
			for (Map<String, Object> c : t) {
				if (uId.equals(c.get("u_id")) && other.equals(c.get("c_uid"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static Map<String, Object> tradeNo(Map<String, Object> o) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("o_out_trade_no", o.get("o_out_trade_no"));
		return data;
	}

	/** Compares dotted versions such as "1.10" and "1.9" part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
