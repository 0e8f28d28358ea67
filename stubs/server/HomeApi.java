/*
 * Part of the stand-in backend (see Backend): the endpoints of feeds, praises, comments, favourites, daily material,
 * contacts, the profile card, the photo wall and reports. (The version check is MineApi's.)
 *
 * Tables (field names as the reading screens parse them):
 * - "feed": f_id, u_id, f_message, f_image_path_qn ("k1|k2"), f_image_path "", f_location_name, f_latitude,
 *   f_longitude, f_ispublic ("1" public, else only its author sees it), f_font, f_weather and f_expression (the
 *   chosen indices as the pair "weather|mood" and "mood|weather", "" if none), f_browse_num, f_created (seconds).
 *   Listed with authorinfo, praise_count, comment_count, is_praised ("1"/"0") and is_favorite ("1"/"2").
 * - "feed_praise": fp_id, f_id, u_id, fp_created. "feed_comment": fc_id, f_id, u_id, fc_message, fc_replyuid,
 *   at_uids, fc_created. "favorite": fa_id, u_id, f_id. "contact": c_id, u_id follows c_uid.
 * - "photo_wall": pw_id, u_id, pw_image_path_qn, pw_image_path, pw_created. "report": uid, tuid, type, contype, content.
 * - "everyday_material": LastMaterial's fields; getLastMaterial lists the newest three (sentence, song, article).
 * Comments and praises on another's feed add a notice (TopicApi.notice, types "11" and "12").
 */
package server;

import static server.Backend.data;
import static server.Backend.now;
import static server.Backend.page;
import static server.Backend.rows;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeApi {

	private static final Gson gson = new Gson();

	private HomeApi() {
	}

	static void register(final Backend b) {
		material(b, "em_word", "每一个不曾起舞的日子，都是对生命的辜负。", "em_audio_time", "6", "em_audio_path_qn", "qn-material-sentence");
		material(b, "em_music_title", "小幸运", "em_music_author", "田馥甄", "em_audio_time", "265", "em_audio_path_qn", "qn-material-song");
		material(b, "em_word", "写给十年后的自己", "em_url", "http://wap.notes.example/wap/article/1");
		b.on("/api/feed/listFeed", new Backend.Api() {
			public Object call(Backend.Req r) {
				String me = r.get("selfid");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : rows(b, "feed")) {
					if ("1".equals(f.get("f_ispublic")) && (!"2".equals(r.get("fkind")) || follows(b, me, (String) f.get("u_id")))) {
						list.add(0, feed(b, f, me));
					}
				}
				return Backend.ok(data("list", page(list, r, r.getInt("perPage", 10))));
			}
		});
		b.on("/api/feed/listByUId", new Backend.Api() {
			public Object call(Backend.Req r) {
				String uId = r.get("uId"), me = r.get("selfid");
				Map<String, Object> u = b.find("user", "u_id", uId);
				if (u == null) {
					return Backend.fail(1, "用户不存在");
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : rows(b, "feed")) {
					if (uId.equals(f.get("u_id")) && (uId.equals(me) || "1".equals(f.get("f_ispublic")))) {
						list.add(0, feed(b, f, me));
					}
				}
				Map<String, Object> user = user(u);
				user.put("isguanzhu", follows(b, me, uId) ? "1" : "0");
				if ("".equals(user.get("u_birthday"))) {
					user.put("u_birthday", "0"); // a timestamp in seconds, as the timeline reads it; 0 when never set
				}
				Map<String, Object> data = data("list", page(list, r, r.getInt("prePage", 3)));
				data.put("user", user);
				return Backend.ok(data);
			}
		});
		b.on("/api/feed/viewFeed", new Backend.Api() {
			public Object call(Backend.Req r) {
				String fId = r.params.containsKey("fId") ? r.get("fId") : r.get("gupId");
				String me = r.params.containsKey("myId") ? r.get("myId") : r.get("uId");
				Map<String, Object> f = b.find("feed", "f_id", fId);
				if (f == null) {
					return Backend.fail(1, "动态不存在");
				}
				Map<String, Object> data = data("authorinfo", user(b.find("user", "u_id", f.get("u_id"))));
				if (r.params.containsKey("fId")) {
					f.put("f_browse_num", String.valueOf(Integer.parseInt("0" + (f.get("f_browse_num") == null ? "" : f.get("f_browse_num"))) + 1));
					List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> c : rows(b, "feed_comment")) {
						if (fId.equals(c.get("f_id"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(c);
							row.put("user", user(b.find("user", "u_id", c.get("u_id"))));
							row.put("replyuser", user(b.find("user", "u_id", c.get("fc_replyuid"))));
							comments.add(0, row);
						}
					}
					List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> p : rows(b, "feed_praise")) {
						if (fId.equals(p.get("f_id"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(p);
							row.put("user", user(b.find("user", "u_id", p.get("u_id"))));
							praises.add(row);
						}
					}
					data.put("list", page(comments, r, r.getInt("prePage", 10)));
					data.put("praises", praises);
					data.put("feedinfo", feed(b, f, me));
				}
				return Backend.ok(data);
			}
		});
		b.on("/api/feed/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "用户不存在");
				}
				String images = r.get("f_image_path_qn").replaceAll("\\|+$", "");
				if (r.get("message").replace("*@$", "").trim().isEmpty() && images.isEmpty()) {
					return Backend.fail(1, "内容不能为空");
				}
				boolean ew = r.params.containsKey("f_weather") && r.params.containsKey("f_expression");
				Map<String, Object> f = addFeed(r.get("uId"), r.get("message"), images, r.get("fIsPublic"));
				f.put("f_latitude", r.get("latitude"));
				f.put("f_longitude", r.get("longitude"));
				f.put("f_font", r.get("fFont").isEmpty() ? "0" : r.get("fFont"));
				f.put("f_weather", ew ? r.get("f_weather") + "|" + r.get("f_expression") : "");
				f.put("f_expression", ew ? r.get("f_expression") + "|" + r.get("f_weather") : "");
				return Backend.ok(data("feedInfo", gson.toJson(feed(b, f, r.get("uId")))));
			}
		});
		b.on("/api/feed/deleteFeed", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> f = b.find("feed", "f_id", r.get("fId"));
				if (f == null || !r.get("uId").equals(f.get("u_id"))) {
					return Backend.fail(1, "不能删除这条动态");
				}
				b.table("feed").remove(f);
				return Backend.ok(null);
			}
		});
		b.on("/api/feed/addPraise", new Backend.Api() {
			public Object call(Backend.Req r) {
				return praise(b, r, true);
			}
		});
		b.on("/api/feed/removePraise", new Backend.Api() {
			public Object call(Backend.Req r) {
				return praise(b, r, false);
			}
		});
		b.on("/api/feed_comment/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> f = b.find("feed", "f_id", r.get("fId"));
				Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
				if (f == null || u == null || r.get("message").trim().isEmpty()) {
					return Backend.fail(1, "评论失败");
				}
				Map<String, Object> c = b.insert("feed_comment", "fc_id");
				c.put("f_id", r.get("fId"));
				c.put("u_id", r.get("uId"));
				c.put("fc_message", r.get("message"));
				c.put("fc_replyuid", r.get("replyuid"));
				c.put("at_uids", r.get("atUIds"));
				c.put("fc_created", now());
				String owner = (String) f.get("u_id");
				if (!owner.equals(r.get("uId"))) {
					TopicApi.notice(b, "11", r.get("uId"), owner, r.get("fId"), u.get("u_name") + " 评论了你的动态：" + r.get("message"));
				}
				String reply = r.get("replyuid");
				if (!reply.isEmpty() && !reply.equals(owner) && !reply.equals(r.get("uId"))) {
					TopicApi.notice(b, "11", r.get("uId"), reply, r.get("fId"), u.get("u_name") + " 回复了你：" + r.get("message"));
				}
				return Backend.ok(c);
			}
		});
		b.on("/api/favorite/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("feed", "f_id", r.get("fId")) == null || b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "收藏失败");
				}
				if (favorite(b, r.get("uId"), r.get("fId")) == null) {
					Map<String, Object> fa = b.insert("favorite", "fa_id");
					fa.put("u_id", r.get("uId"));
					fa.put("f_id", r.get("fId"));
					fa.put("fa_created", now());
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/favorite/delete", new Backend.Api() {
			public Object call(Backend.Req r) {
				b.table("favorite").remove(favorite(b, r.get("uId"), r.get("fId")));
				return Backend.ok(null);
			}
		});
		b.on("/api/everyday_material/getLastMaterial", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> all = rows(b, "everyday_material");
				return Backend.ok(data("list", all.subList(Math.max(0, all.size() - 3), all.size())));
			}
		});
		b.on("/api/contact/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uid1")) == null || b.find("user", "u_id", r.get("uid2")) == null) {
					return Backend.fail(1, "用户不存在");
				}
				if (!follows(b, r.get("uid1"), r.get("uid2"))) {
					Map<String, Object> c = b.insert("contact", "c_id");
					c.put("u_id", r.get("uid1"));
					c.put("c_uid", r.get("uid2"));
					c.put("c_created", now());
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/contact/remove", new Backend.Api() {
			public Object call(Backend.Req r) {
				for (Map<String, Object> c : rows(b, "contact")) {
					if (r.get("uid1").equals(c.get("u_id")) && r.get("uid2").equals(c.get("c_uid"))) {
						b.table("contact").remove(c);
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/user/getBasicInfo", new Backend.Api() {
			public Object call(Backend.Req r) {
				String uId = r.get("uId"), me = r.get("myId");
				Map<String, Object> u = b.find("user", "u_id", uId);
				if (u == null) {
					return Backend.fail(1, "用户不存在");
				}
				Map<String, Object> last = null;
				int count = 0;
				for (Map<String, Object> f : rows(b, "feed")) {
					if (uId.equals(f.get("u_id")) && (uId.equals(me) || "1".equals(f.get("f_ispublic")))) {
						count++;
						last = f;
					}
				}
				List<Map<String, Object>> wall = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> pw : rows(b, "photo_wall")) {
					if (uId.equals(pw.get("u_id"))) {
						wall.add(0, pw);
					}
				}
				Map<String, Object> data = data("userInfo", gson.toJson(user(u)));
				data.put("feedCount", count);
				data.put("lastFeed", last == null ? "" : gson.toJson(last));
				data.put("isGuanzhu", follows(b, me, uId) ? 1 : 0);
				data.put("photoWall", gson.toJson(wall.subList(0, Math.min(8, wall.size()))));
				return Backend.ok(data);
			}
		});
		b.on("/api/user/uploadProfileImage", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_id", r.get("uId"));
				if (u == null) {
					return Backend.fail(1, "用户不存在");
				}
				u.put("u_profile_image_qn", r.get("u_profile_image_qn"));
				return Backend.ok(null);
			}
		});
		b.on("/api/photo_wall/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null || r.get("pw_image_path_qn").isEmpty()) {
					return Backend.fail(1, "添加失败");
				}
				Map<String, Object> pw = b.insert("photo_wall", "pw_id");
				pw.put("u_id", r.get("uId"));
				pw.put("pw_image_path_qn", r.get("pw_image_path_qn"));
				pw.put("pw_image_path", "");
				pw.put("pw_created", now());
				return Backend.ok(data("pw_id", pw.get("pw_id")));
			}
		});
		b.on("/api/photo_wall/delete", b.remover("photo_wall", "pw_id", "pwId", "照片不存在"));
		b.on("/api/report/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uid")) == null) {
					return Backend.fail(1, "请先登录");
				}
				Map<String, Object> rp = b.insert("report", "r_id");
				for (String k : new String[] { "uid", "tuid", "type", "contype", "content" }) {
					rp.put(k, r.get(k));
				}
				rp.put("r_created", now());
				return Backend.ok(null);
			}
		});
	}

	/** Stores a feed of the user (images: Qiniu keys joined by "|"; isPublic "1" public); for tests and tries too. */
	public static Map<String, Object> addFeed(String uId, String message, String images, String isPublic) {
		Map<String, Object> f = Backend.get().insert("feed", "f_id");
		f.put("u_id", uId);
		f.put("f_message", message);
		f.put("f_image_path_qn", images);
		f.put("f_image_path", "");
		f.put("f_location_name", "");
		f.put("f_ispublic", isPublic);
		f.put("f_font", "0");
		f.put("f_weather", "");
		f.put("f_expression", "");
		f.put("f_browse_num", "0");
		f.put("f_created", now());
		return f;
	}

	/** A row of daily material (the backend's content, published in threes: sentence, song, article). */
	public static Map<String, Object> material(Backend b, String... kv) {
		Map<String, Object> m = b.insert("everyday_material", "em_id");
		for (String k : new String[] { "em_word", "em_image_path_qn", "em_url", "em_audio_path_qn", "em_audio_time",
				"em_music_author", "em_music_title" }) {
			m.put(k, "");
		}
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object praise(Backend b, Backend.Req r, boolean add) {
		String fId = r.get("fId"), uId = r.get("uId");
		Map<String, Object> f = b.find("feed", "f_id", fId);
		Map<String, Object> u = b.find("user", "u_id", uId);
		if (f == null || u == null) {
			return Backend.fail(1, "操作失败");
		}
		Map<String, Object> mine = null;
		for (Map<String, Object> p : rows(b, "feed_praise")) {
			if (fId.equals(p.get("f_id")) && uId.equals(p.get("u_id"))) {
				mine = p;
			}
		}
		if (add && mine == null) {
			Map<String, Object> p = b.insert("feed_praise", "fp_id");
			p.put("f_id", fId);
			p.put("u_id", uId);
			p.put("fp_created", now());
			if (!uId.equals(f.get("u_id"))) {
				TopicApi.notice(b, "12", uId, (String) f.get("u_id"), fId, u.get("u_name") + " 赞了你的动态");
			}
		} else if (!add && mine != null) {
			b.table("feed_praise").remove(mine);
		}
		Map<String, Object> view = feed(b, f, uId);
		Map<String, Object> data = data("praise_count", view.get("praise_count"));
		data.put("is_praised", view.get("is_praised"));
		return Backend.ok(data);
	}

	/** The feed as the screens read it: the row plus its author, counts and the viewer's praise and favourite. */
	private static Map<String, Object> feed(Backend b, Map<String, Object> f, String viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(f);
		String fId = (String) f.get("f_id");
		int praises = 0, comments = 0;
		boolean praised = false;
		for (Map<String, Object> p : rows(b, "feed_praise")) {
			if (fId.equals(p.get("f_id"))) {
				praises++;
				praised |= viewer.equals(p.get("u_id"));
			}
		}
		for (Map<String, Object> c : rows(b, "feed_comment")) {
			if (fId.equals(c.get("f_id"))) {
				comments++;
			}
		}
		m.put("authorinfo", user(b.find("user", "u_id", f.get("u_id"))));
		m.put("praise_count", String.valueOf(praises));
		m.put("comment_count", String.valueOf(comments));
		m.put("is_praised", praised ? "1" : "0");
		m.put("is_favorite", favorite(b, viewer, fId) == null ? "2" : "1");
		return m;
	}

	/** The user without the password; an empty object for no user. */
	private static Map<String, Object> user(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (u != null) {
			m.putAll(u);
			m.remove("u_password");
		}
		return m;
	}

	private static Map<String, Object> favorite(Backend b, String uId, String fId) {
		for (Map<String, Object> fa : rows(b, "favorite")) {
			if (uId.equals(fa.get("u_id")) && fId.equals(fa.get("f_id"))) {
				return fa;
			}
		}
		return null;
	}

	private static boolean follows(Backend b, String uId, String other) {
		for (Map<String, Object> c : rows(b, "contact")) {
			if (uId.equals(c.get("u_id")) && other.equals(c.get("c_uid"))) {
				return true;
			}
		}
		return false;
	}
}
