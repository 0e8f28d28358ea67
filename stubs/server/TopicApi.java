/*
 * Part of the stand-in backend (see Backend): the endpoints of topics, notices and notes.
 *
 * Rows shared with other parts (field names as the reading screens parse them):
 * - table "notice" (MsgNoticeListActivity reads it; write rows with notice(..) below):
 *   n_id; n_type "10" reply to a topic comment, "11" comment on a feed, "12" praise of a feed,
 *   "13" invitation to fill a class book; u_id = who acted (commenter, praiser, inviter);
 *   u_id2 = who gets the notice; t_id = topic id (10) or feed f_id (11, 12), "" for 13;
 *   n_body = the text shown (HTML); n_created = seconds; n_isread "2" unread, "1" read.
 *   u_name and u_avatar_path_qn of u_id are filled in from table "user" when listed.
 * - table "paper" (notes; FindApi's api/paper/add writes them, listPaper/viewPaper read them):
 *   p_id; send_uid (sendUid); receive_uid (receiveUid); p_message (message); p_type (pType,
 *   "1" plain, "2" encrypted); p_pwd (pPwd); p_hint (pHint); p_font (pFont, a font index, "0"
 *   by default); p_image_path_qn; p_location_name; p_anonymous "1" stranger else "0";
 *   p_created = seconds; p_isread "2" unread, "1" read; p_isdecrypt "2", "1" once decrypted.
 *   deletePaper sets send_del / receive_del to "1" for the side that deleted it.
 * - table "topic": t_id, t_title, t_message, t_created (seconds), u_id, u_name,
 *   t_thumb_path_qn (banner key), tc_thumb_path_qn (list of {thumb_path_qn}).
 * - table "topic_comment": tc_id, t_id, u_id, tc_message, tc_replyuid ("0" for none),
 *   tc_created, tc_thumb_path_qn (list of {thumb_path_qn}).
 */
package server;

import static server.Backend.data;
import static server.Backend.now;
import static server.Backend.page;
import static server.Backend.rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TopicApi {

	private TopicApi() {
	}

	/** Adds a notice of type nType from one user to another (see the field list above). */
	static Map<String, Object> notice(Backend b, String nType, String fromUid, String toUid, String tId, String body) {
		Map<String, Object> n = b.insert("notice", "n_id");
		n.put("n_type", nType);
		n.put("u_id", fromUid);
		n.put("u_id2", toUid);
		n.put("t_id", tId);
		n.put("n_body", body);
		n.put("n_created", now());
		n.put("n_isread", "2");
		return n;
	}

	static void register(final Backend b) {
		b.on("/api/topic/getHotTopicList", new Backend.Api() {
			public Object call(Backend.Req r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : rows(b, "topic")) {
					list.add(0, topicInfo(b, t));
				}
				return Backend.ok(data("list", list));
			}
		});
		b.on("/api/topic/topicview", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> t = b.find("topic", "t_id", r.get("tid"));
				if (t == null) {
					return Backend.fail(1, "话题不存在");
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : rows(b, "topic_comment")) {
					if (r.get("tid").equals(c.get("t_id")) && (r.get("tu_id").isEmpty() || r.get("tu_id").equals(c.get("u_id")))) {
						Map<String, Object> row = withUser(b, c, (String) c.get("u_id"));
						Map<String, Object> ru = b.find("user", "u_id", c.get("tc_replyuid"));
						row.put("reply_u_name", ru == null ? "" : ru.get("u_name"));
						list.add(row);
					}
				}
				Map<String, Object> data = data("list", page(list, r));
				data.put("topicinfo", topicInfo(b, t));
				return Backend.ok(data);
			}
		});
		b.on("/api/topic/addComment", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> t = b.find("topic", "t_id", r.get("tid"));
				if (t == null || b.find("user", "u_id", r.get("uid")) == null) {
					return Backend.fail(1, "话题或用户不存在");
				}
				List<Map<String, Object>> thumbs = new ArrayList<Map<String, Object>>();
				for (int i = 0; r.params.containsKey("t_thumb_path_qn[" + i + "]"); i++) {
					thumbs.add(data("thumb_path_qn", r.get("t_thumb_path_qn[" + i + "]")));
				}
				String reply = r.get("replyuid").isEmpty() ? "0" : r.get("replyuid");
				Map<String, Object> c = b.insert("topic_comment", "tc_id");
				c.put("t_id", r.get("tid"));
				c.put("u_id", r.get("uid"));
				c.put("tc_message", r.get("tc_message"));
				c.put("tc_replyuid", reply);
				c.put("tc_created", now());
				c.put("tc_thumb_path_qn", thumbs);
				if (!"0".equals(reply) && !reply.equals(r.get("uid"))) {
					notice(b, "10", r.get("uid"), reply, r.get("tid"), "在话题《" + t.get("t_title") + "》中回复了你：" + r.get("tc_message"));
				}
				return Backend.ok(c);
			}
		});
		b.on("/api/notice/getNotices", new Backend.Api() {
			public Object call(Backend.Req r) {
				Set<String> types = new HashSet<String>(Arrays.asList(r.get("nType").split("\\|")));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> n : rows(b, "notice")) {
					if (r.get("uId").equals(n.get("u_id2")) && types.contains(n.get("n_type"))) {
						list.add(0, withUser(b, n, (String) n.get("u_id")));
					}
				}
				Map<String, Object> data = data("noticelist", page(list, r));
				data.put("count", list.size());
				return Backend.ok(data);
			}
		});
		b.on("/api/notice/readNotice", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> n = b.find("notice", "n_id", r.get("nId"));
				if (n == null) {
					return Backend.fail(1, "通知不存在");
				}
				n.put("n_isread", "1");
				return Backend.ok(null);
			}
		});
		b.on("/api/notice/readAllNotice", new Backend.Api() {
			public Object call(Backend.Req r) {
				Set<String> types = new HashSet<String>(Arrays.asList(r.get("nType").split("\\|")));
				for (Map<String, Object> n : rows(b, "notice")) {
					if (r.get("uId").equals(n.get("u_id2")) && (r.get("nType").isEmpty() || types.contains(n.get("n_type")))) {
						n.put("n_isread", "1");
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/notice/deleteNotice", new Backend.Api() {
			public Object call(Backend.Req r) {
				for (String id : r.get("nId").split("\\|")) {
					b.table("notice").remove(b.find("notice", "n_id", id));
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/paper/listPaper", new Backend.Api() {
			public Object call(Backend.Req r) {
				if (!r.get("pId").isEmpty()) {
					Map<String, Object> p = b.find("paper", "p_id", r.get("pId"));
					if (p == null) {
						return Backend.fail(1, "纸条不存在");
					}
					if (r.get("myId").equals(p.get("receive_uid"))) {
						p.put("p_isread", "1");
					}
					return Backend.ok(data("list", Arrays.asList(paper(b, p, r.get("myId")))));
				}
				boolean sent = "1".equals(r.get("pKind"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : rows(b, "paper")) {
					if (r.get("uId").equals(p.get(sent ? "send_uid" : "receive_uid")) && !"1".equals(p.get(sent ? "send_del" : "receive_del"))) {
						list.add(0, paper(b, p, r.get("uId")));
					}
				}
				Map<String, Object> data = data("list", page(list, r));
				data.put("count", list.size());
				return Backend.ok(data);
			}
		});
		b.on("/api/paper/decryptPaper", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> p = b.find("paper", "p_id", r.get("pId"));
				if (p == null || !r.get("pPwd").equals(p.get("p_pwd"))) {
					return Backend.fail(1, "密码不正确");
				}
				p.put("p_isdecrypt", "1");
				return Backend.ok(null);
			}
		});
		b.on("/api/paper/deletePaper", new Backend.Api() {
			public Object call(Backend.Req r) {
				for (String id : r.get("pId").split("\\|")) {
					Map<String, Object> p = b.find("paper", "p_id", id);
					if (p != null) {
						p.put(r.get("uId").equals(p.get("send_uid")) ? "send_del" : "receive_del", "1");
					}
				}
				return Backend.ok(null);
			}
		});
		b.on("/api/paper/viewPaper", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> p = b.find("paper", "p_id", r.get("pId"));
				return p == null ? Backend.fail(1, "纸条不存在") : Backend.ok(data("paperInfo", paper(b, p, r.get("myId"))));
			}
		});
		b.onPrefix("/user/avatar/", new Backend.Api() {
			public Object call(Backend.Req r) {
				Map<String, Object> u = b.find("user", "u_id", r.path.split("/")[3]);
				return u == null ? null : b.files.get(String.valueOf(u.get("u_avatar_path_qn")));
			}
		});
	}

	/** A copy of the row with the name and avatar of user uId. */
	private static Map<String, Object> withUser(Backend b, Map<String, Object> row, String uId) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(row);
		Map<String, Object> u = b.find("user", "u_id", uId);
		m.put("u_name", u == null ? "" : u.get("u_name"));
		m.put("u_avatar_path", u == null ? "" : u.get("u_avatar_path"));
		m.put("u_avatar_path_qn", u == null ? "" : u.get("u_avatar_path_qn"));
		return m;
	}

	private static Map<String, Object> topicInfo(Backend b, Map<String, Object> t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(t);
		Set<Object> users = new HashSet<Object>();
		for (Map<String, Object> c : rows(b, "topic_comment")) {
			if (t.get("t_id").equals(c.get("t_id"))) {
				users.add(c.get("u_id"));
			}
		}
		m.put("user_num", String.valueOf(users.size()));
		if (m.get("tc_thumb_path_qn") == null) {
			m.put("tc_thumb_path_qn", new ArrayList<Object>());
		}
		return m;
	}

	/** A copy of the note with defaults and userInfo = the other side, as seen by user me; the PIN stays on the server. */
	private static Map<String, Object> paper(Backend b, Map<String, Object> p, String me) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String[] d : new String[][] { { "p_type", "1" }, { "p_font", "0" }, { "p_isread", "2" }, { "p_isdecrypt", "2" },
				{ "p_anonymous", "0" }, { "p_location_name", "" }, { "p_image_path_qn", "" }, { "p_message", "" }, { "p_hint", "" } }) {
			m.put(d[0], d[1]);
		}
		m.putAll(p);
		m.remove("p_pwd");
		String other = String.valueOf(me.equals(p.get("send_uid")) ? p.get("receive_uid") : p.get("send_uid"));
		Map<String, Object> u = withUser(b, new LinkedHashMap<String, Object>(), other);
		u.put("u_id", other);
		m.put("userInfo", u);
		return m;
	}
}
