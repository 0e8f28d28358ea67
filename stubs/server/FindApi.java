/*
 * Part of the stand-in backend (see Backend): the endpoints of notes, memory books, class books, addresses, areas, trysts.
 *
 * Tables (field names as the reading screens parse them):
 * - "paper": written by api/paper/add, one row a recipient (fields as TopicApi lists them).
 * - "book": b_id, u_id, b_title, b_brief, b_created. "book_content": bc_id, bc_book_id, bm_type
 *   (feeds, papers, tryst), bm_id (f_id, p_id or t_id), u_id, bc_created.
 * - "classbook": one entry of the class book of u_id, filled in by cb_receive_uid (cb_* as ClassbookModel).
 * - "address": ca_* as AddressModel. "tryst": t_id, send_uid, receive_uid, t_topic (1..21), t_message,
 *   t_address, t_time (seconds), t_status, t_created; send_del / receive_del "1" once that side deleted it.
 * - read here: "user", "contact" (u_id follows c_uid), "feed" (f_id, u_id, f_message, f_image_path_qn, f_created).
 */
package server;

import static server.Backend.data;
import static server.Backend.now;
import static server.Backend.page;
import static server.Backend.rows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FindApi {

	/** The standard areas: province code:name:city code name,city code name;... */
	private static final String LOCAL = "110000:北京:110100 北京市;310000:上海:310100 上海市;440000:广东:440100 广州,440300 深圳;"
			+ "330000:浙江:330100 杭州,330200 宁波;510000:四川:510100 成都,510700 绵阳";
	private static final String FOREIGN = "US:美国:US-NY 纽约,US-LA 洛杉矶;JP:日本:JP-13 东京,JP-27 大阪";

	private FindApi() {
	}

	static void register(final Backend b) {
		b.on("/api/paper/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				String from = r.get("sendUid");
				if (b.find("user", "u_id", from) == null) {
					return Backend.fail(1, "用户不存在");
				}
				List<String> to = new ArrayList<String>();
				for (String id : r.get("receiveUid").split("\\|")) {
					if (!"anonymous".equals(id) && b.find("user", "u_id", id) != null && !to.contains(id)) {
						to.add(id);
					}
				}
				String stranger = null;
				if (("|" + r.get("receiveUid") + "|").contains("|anonymous|")) {
					List<String> others = new ArrayList<String>();
					for (Map<String, Object> u : rows(b, "user")) {
						String id = (String) u.get("u_id");
						if (!id.equals(from) && !to.contains(id)) {
							others.add(id);
						}
					}
					if (!others.isEmpty()) {
						stranger = others.get((int) (Math.random() * others.size()));
						to.add(stranger);
					}
				}
				if (to.isEmpty()) {
					return Backend.fail(1, "没有收件人");
				}
				for (String id : to) {
					Map<String, Object> p = b.insert("paper", "p_id");
					p.put("u_id", from);
					p.put("send_uid", from);
					p.put("receive_uid", id);
					p.put("p_message", r.get("message"));
					p.put("p_type", r.get("pType").isEmpty() ? "1" : r.get("pType"));
					p.put("p_pwd", r.get("pPwd"));
					p.put("p_hint", r.get("pHint"));
					p.put("p_font", r.get("pFont").isEmpty() ? "0" : r.get("pFont"));
					p.put("p_image_path", "");
					p.put("p_image_path_qn", r.get("p_image_path_qn"));
					p.put("p_location_name", "");
					p.put("longitude", r.get("longitude"));
					p.put("latitude", r.get("latitude"));
					p.put("p_anonymous", id.equals(stranger) ? "1" : "0");
					p.put("p_created", now());
					p.put("p_isread", "2");
					p.put("p_isdecrypt", "2");
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/contact/listAll", new Backend.Api() {
			public Object call(Backend.Req r) {
				String me = r.get("uid");
				String type = r.get("type");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : rows(b, "user")) {
					String id = (String) u.get("u_id");
					boolean following = follows(b, me, id), follower = follows(b, id, me);
					boolean in = "following".equals(type) ? following : "follower".equals(type) ? follower : following && follower;
					if (in && String.valueOf(u.get("u_name")).contains(r.get("keywords"))) {
						Map<String, Object> m = new LinkedHashMap<String, Object>(u);
						m.remove("u_password");
						m.put("u_select", "1");
						list.add(m);
					}
				}
				return Backend.ok(data("list", r.get("page").isEmpty() ? list : page(list, r)));
			}
		});

		b.on("/api/book/listBook", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> bk : rows(b, "book")) {
					if (r.get("uId").equals(bk.get("u_id")) && String.valueOf(bk.get("b_title")).contains(r.get("title"))) {
						list.add(bk);
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		});
		b.on("/api/book/addBook", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (r.get("bTitle").trim().isEmpty() || b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "请填写书名");
				}
				Map<String, Object> bk = b.insert("book", "b_id");
				bk.put("u_id", r.get("uId"));
				bk.put("b_title", r.get("bTitle"));
				bk.put("b_brief", r.get("bBrief"));
				bk.put("b_created", now());
				return Backend.ok(bk.get("b_id"));
			}
		});
		b.on("/api/book/updateBook", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> bk = b.find("book", "b_id", r.get("bId"));
				if (bk == null || r.get("bTitle").trim().isEmpty()) {
					return Backend.fail(1, "书不存在");
				}
				bk.put("b_title", r.get("bTitle"));
				bk.put("b_brief", r.get("bBrief"));
				return Backend.ok(null);
			}
		});
		b.on("/api/book/deleteBook", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> bk = b.find("book", "b_id", r.get("bId"));
				if (bk == null) {
					return Backend.fail(1, "书不存在");
				}
				b.table("book").remove(bk);
				for (Map<String, Object> c : rows(b, "book_content")) {
					if (r.get("bId").equals(c.get("bc_book_id"))) {
						b.table("book_content").remove(c);
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/book/listBookContent", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : rows(b, "book_content")) {
					if (r.get("bId").equals(c.get("bc_book_id")) && r.get("bmType").equals(c.get("bm_type"))) {
						Map<String, Object> m = material(b, r.get("bmType"), (String) c.get("bm_id"), r.get("uId"));
						if (m != null) {
							m.put("bc_id", c.get("bc_id"));
							m.put("flag", 1);
							list.add(m);
						}
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		});
		b.on("/api/book/listBookMatters", new Backend.Api() {
			public Object call(Backend.Req r) {
				String type = r.get("bmType"), me = r.get("uId");
				String table = "feeds".equals(type) ? "feed" : "papers".equals(type) ? "paper" : "tryst";
				String key = "feeds".equals(type) ? "f_id" : "papers".equals(type) ? "p_id" : "t_id";
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : rows(b, table)) {
					boolean mine = "feed".equals(table) ? me.equals(row.get("u_id"))
							: me.equals(row.get("send_uid")) && !"1".equals(row.get("send_del"))
									|| me.equals(row.get("receive_uid")) && !"1".equals(row.get("receive_del"));
					if (mine) {
						Map<String, Object> m = material(b, type, (String) row.get(key), me);
						m.put("flag", inBook(b, r.get("bId"), type, (String) row.get(key)) == null ? 0 : 1);
						list.add(0, m);
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		});
		b.on("/api/book/addBookContent", new Backend.Api() {
			public Object call(Backend.Req r) {
				String type = r.get("bmType");
				if (b.find("book", "b_id", r.get("bId")) == null || material(b, type, r.get("bmId"), r.get("uId")) == null) {
					return Backend.fail(1, "素材不存在");
				}
				if (inBook(b, r.get("bId"), type, r.get("bmId")) != null) {
					return Backend.fail(2, "已添加");
				}
				Map<String, Object> c = b.insert("book_content", "bc_id");
				c.put("bc_book_id", r.get("bId"));
				c.put("bm_type", type);
				c.put("bm_id", r.get("bmId"));
				c.put("u_id", r.get("uId"));
				c.put("bc_created", now());
				return Backend.ok(c.get("bc_id"));
			}
		});
		b.on("/api/book/deleteBookContent", b.remover("book_content", "bc_id", "bcId", "内容不存在"));
		b.on("/api/book/makePrice", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> bk = b.find("book", "b_id", r.get("bId"));
				if (bk == null) {
					return Backend.fail(1, "书不存在");
				}
				int pages = 0;
				for (Map<String, Object> c : rows(b, "book_content")) {
					if (r.get("bId").equals(c.get("bc_book_id"))) {
						pages++;
					}
				}
				return Backend.ok(price(30 + pages, r.getInt("bookCount", 1)));
			}
		});

		b.on("/api/classbook/listClassBook", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> cb : rows(b, "classbook")) {
					if (r.get("uId").equals(cb.get("u_id"))) {
						Map<String, Object> m = new LinkedHashMap<String, Object>(cb);
						m.put("cb_select", 1);
						list.add(0, m);
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		});
		b.on("/api/classbook/view", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> cb = b.find("classbook", "cb_id", r.get("cbId"));
				return cb == null ? Backend.fail(1, "同学录不存在") : Backend.ok(cb);
			}
		});
		b.on("/api/classbook/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null || r.get("cbRealname").trim().isEmpty()) {
					return Backend.fail(1, "请填写姓名");
				}
				Map<String, Object> cb = null;
				for (Map<String, Object> one : rows(b, "classbook")) {
					if (r.get("uId").equals(one.get("u_id")) && r.get("uId2").equals(one.get("cb_receive_uid"))) {
						cb = one;
					}
				}
				if (cb == null) {
					cb = b.insert("classbook", "cb_id");
					cb.put("u_id", r.get("uId"));
					cb.put("cb_receive_uid", r.get("uId2"));
					cb.put("cb_created", now());
				}
				String[] fields = { "cb_realname", "cbRealname", "cb_gender", "cbGender", "cb_birthday", "cbBirthday", "cb_xingzuo",
						"cbXingzuo", "cb_blood_type", "cbBloodType", "cb_favorite", "cbFavorite", "cb_email", "cbEmail", "cb_mobile",
						"cbMobile", "cb_qq", "cbQq", "cb_school", "cbSchool", "cb_class", "cbClass", "cb_motto", "cbMotto",
						"cb_promise", "cbPromise", "cb_image_path_qn", "cbImagePathQn" };
				for (int i = 0; i < fields.length; i += 2) {
					cb.put(fields[i], r.get(fields[i + 1]));
				}
				cb.put("cb_image_path", "");
				cb.put("cb_status", "done");
				return Backend.ok(cb.get("cb_id"));
			}
		});
		b.on("/api/classbook/delete", b.remover("classbook", "cb_id", "cbId", "同学录不存在"));
		b.on("/api/classbook/invite", new Backend.Api() {
			public Object call(Backend.Req r) {
				int n = 0;
				for (String id : r.get("receiveUid").split("\\|")) {
					if (b.find("user", "u_id", id) != null && !id.equals(r.get("uId"))) {
						TopicApi.notice(b, "13", r.get("uId"), id, "", r.get("uName") + " 邀请你填写同学录");
						n++;
					}
				}
				return n == 0 ? Backend.fail(1, "请选择好友") : Backend.ok(null);
			}
		});
		b.on("/api/classbook/makePrice", new Backend.Api() {
			public Object call(Backend.Req r) {
				int entries = 0;
				for (String id : r.get("cbId").split("\\|")) {
					entries += b.find("classbook", "cb_id", id) == null ? 0 : 1;
				}
				return entries == 0 ? Backend.fail(1, "请选择同学录") : Backend.ok(price(20 + 2 * entries, r.getInt("bookCount", 1)));
			}
		});

		b.on("/api/address/listAddress", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> a : rows(b, "address")) {
					if (r.get("uId").equals(a.get("u_id")) && (!"1".equals(r.get("default")) || "1".equals(a.get("ca_default")))) {
						list.add(a);
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		});
		b.on("/api/address/view", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> a = b.find("address", "ca_id", r.get("caId"));
				return a == null ? Backend.fail(1, "地址不存在") : Backend.ok(data("address", a));
			}
		});
		b.on("/api/address/add", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (b.find("user", "u_id", r.get("uId")) == null) {
					return Backend.fail(1, "用户不存在");
				}
				boolean first = b.find("address", "u_id", r.get("uId")) == null;
				Map<String, Object> a = b.insert("address", "ca_id");
				a.put("u_id", r.get("uId"));
				a.put("ca_default", first ? "1" : "0");
				a.put("ca_status", "done");
				return Backend.ok(saveAddress(b, a, r).get("ca_id"));
			}
		});
		b.on("/api/address/update", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> a = b.find("address", "ca_id", r.get("caId"));
				if (a == null) {
					return Backend.fail(1, "地址不存在");
				}
				saveAddress(b, a, r);
				return Backend.ok(null);
			}
		});
		b.on("/api/address/delete", new Backend.Api() {
			public Object call(Backend.Req r) {
				for (String id : r.get("caIds").split("\\|")) {
					Map<String, Object> a = b.find("address", "ca_id", id);
					if (a != null) {
						b.table("address").remove(a);
						Map<String, Object> next = b.find("address", "u_id", a.get("u_id"));
						if ("1".equals(a.get("ca_default")) && next != null) {
							next.put("ca_default", "1");
						}
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/areas/getStandardAreas", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> d = data("locallist", areas(LOCAL));
				d.put("foreignlist", areas(FOREIGN));
				return Backend.ok(d);
			}
		});

		b.on("/api/tryst/receiveList", trystList(b, "receive"));
		b.on("/api/tryst/sendList", trystList(b, "send"));
		b.on("/api/tryst/receiveDelete", trystDelete(b, "receive_del"));
		b.on("/api/tryst/sendDelete", trystDelete(b, "send_del"));
	}

	/** The trysts that user receiveUid received (side "receive") or sendUid sent, newest first. */
	private static Backend.Api trystList(final Backend b, final String side) {
		return new Backend.Api() {
			public Object call(Backend.Req r) {
				String me = r.get(side + "Uid");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : rows(b, "tryst")) {
					if (me.equals(t.get(side + "_uid")) && !"1".equals(t.get(side + "_del"))) {
						list.add(0, material(b, "tryst", (String) t.get("t_id"), me));
					}
				}
				return Backend.ok(data("list", page(list, r)));
			}
		};
	}

	private static Backend.Api trystDelete(final Backend b, final String flag) {
		return new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> t = b.find("tryst", "t_id", r.get("tId"));
				if (t == null) {
					return Backend.fail(1, "约会不存在");
				}
				t.put(flag, "1");
				return Backend.ok(null);
			}
		};
	}

	/** A feed, paper or tryst as a book screen reads it, userInfo = the other side seen by me; null if none. */
	private static Map<String, Object> material(Backend b, String type, String id, String me) {
		boolean feed = "feeds".equals(type), paper = "papers".equals(type);
		Map<String, Object> row = b.find(feed ? "feed" : paper ? "paper" : "tryst", feed ? "f_id" : paper ? "p_id" : "t_id", id);
		if (row == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(row);
		String other = feed ? (String) row.get("u_id") : String.valueOf(me.equals(row.get("send_uid")) ? row.get("receive_uid") : row.get("send_uid"));
		Map<String, Object> u = b.find("user", "u_id", other);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("u_id", other);
		info.put("u_name", u == null ? "" : u.get("u_name"));
		info.put("u_avatar_path_qn", u == null ? "" : u.get("u_avatar_path_qn"));
		m.put("userInfo", info);
		if (row.get("t_time") != null) {
			m.put("t_time_show", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) row.get("t_time")) * 1000)));
		}
		return m;
	}

	/** The row of book bId holding material id of the type, or null. */
	private static Map<String, Object> inBook(Backend b, String bId, String type, String id) {
		for (Map<String, Object> c : rows(b, "book_content")) {
			if (bId.equals(c.get("bc_book_id")) && type.equals(c.get("bm_type")) && id.equals(c.get("bm_id"))) {
				return c;
			}
		}
		return null;
	}

	private static Map<String, Object> saveAddress(Backend b, Map<String, Object> a, Backend.Req r) {
		String[] fields = { "ca_name", "name", "ca_address", "address", "ca_contact", "contact", "ca_phone", "phone", "ca_post", "post",
				"ca_ar_name", "arName", "ca_ar_code", "arCode" };
		for (int i = 0; i < fields.length; i += 2) {
			a.put(fields[i], r.get(fields[i + 1]));
		}
		if ("1".equals(r.get("default"))) {
			for (Map<String, Object> o : rows(b, "address")) {
				if (a.get("u_id").equals(o.get("u_id"))) {
					o.put("ca_default", o == a ? "1" : "0");
				}
			}
		}
		return a;
	}

	private static Map<String, Object> price(int single, int count) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("priceSingle", String.format("%.2f", (double) single));
		m.put("priceAll", String.format("%.2f", (double) single * count));
		m.put("priceFinal", String.format("%.2f", (double) single * count));
		return m;
	}

	private static List<Object> areas(String spec) {
		List<Object> list = new ArrayList<Object>();
		for (String prov : spec.split(";")) {
			String[] p = prov.split(":");
			List<Object> cities = new ArrayList<Object>();
			for (String city : p[2].split(",")) {
				cities.add(area(city.split(" ")[0], city.split(" ")[1], p[0]));
			}
			Map<String, Object> m = area(p[0], p[1], "");
			m.put("cities", cities);
			list.add(m);
		}
		return list;
	}

	private static Map<String, Object> area(String code, String name, String parent) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ar_code", code);
		m.put("ar_name", name);
		m.put("ar_parent_code", parent);
		return m;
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
