/*
 * Serializable comment on an album photo, identified by gupc_id together with the photo's gup_id,
 * carrying the author id, the replied-to user id, the message, a status and dates, plus attached
 * user models. Unlike getUser, getReuser and getReplyuser never return null: when unset they
 * return a fresh empty UserModel on each call, so changes made to that object are not kept. The
 * hash comes from gup_id read as an int, so comments on the same photo share a bucket, and equals
 * tells them apart by gupc_id.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gupc_id; // 评论id
	private String gup_id; // 相册照片id
	private String u_id; // 评论者id
	private String re_uid; // 回复用户id
	private String gupc_created; // 创建日期
	private String gupc_deleted; // 删除日期
	private String gupc_status; // 状态：done正常，stop停用
	private String gupc_message;// 评论信息
	private String gupc_updated;

	/**
	 * user may be null, because getUser has no fallback, unlike reuser and replyuser.
	 */
	private UserModel user;// 评论者用户信息
	private String is_comment;
	private UserModel reuser;
	private UserModel replyuser;

	public UserModel getReuser() {
		return reuser == null ? new UserModel() : reuser;
	}

	public void setReuser(UserModel reuser) {
		this.reuser = reuser;
	}

	public UserModel getReplyuser() {
		return replyuser == null ? new UserModel() : replyuser;
	}

	public void setReplyuser(UserModel replyuser) {
		this.replyuser = replyuser;
	}

	public String getGupc_updated() {
		return gupc_updated;
	}

	public void setGupc_updated(String gupc_updated) {
		this.gupc_updated = gupc_updated;
	}

	public String getGupc_message() {
		return gupc_message;
	}

	public void setGupc_message(String gupc_message) {
		this.gupc_message = gupc_message;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getRe_uid() {
		return re_uid;
	}

	public void setRe_uid(String re_uid) {
		this.re_uid = re_uid;
	}

	public String getGupc_status() {
		return gupc_status;
	}

	public void setGupc_status(String gupc_status) {
		this.gupc_status = gupc_status;
	}

	public String getGupc_deleted() {
		return gupc_deleted;
	}

	public void setGupc_deleted(String gupc_deleted) {
		this.gupc_deleted = gupc_deleted;
	}

	public String getGupc_created() {
		return gupc_created;
	}

	public void setGupc_created(String gupc_created) {
		this.gupc_created = gupc_created;
	}

	public String getGupc_id() {
		return gupc_id;
	}

	public void setGupc_id(String gupc_id) {
		this.gupc_id = gupc_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getGup_id() {
		return gup_id;
	}

	public void setGup_id(String gup_id) {
		this.gup_id = gup_id;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	@Override
	public int hashCode() {
		// gup_id must hold decimal int text; "42", for example, hashes to 42. Null or non-numeric
		// text makes parseInt throw NumberFormatException, so such objects cannot be placed in
		// hash-based collections.
		return Integer.parseInt(this.gup_id);
	}

	/**
	 * Equality compares gup_id and gupc_id, so two comments on the same photo are equal only when
	 * gupc_id matches too. A null or non-CommentModel argument is not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CommentModel)) return false;
		CommentModel c = (CommentModel) o;
		return (gup_id == null ? c.gup_id == null : gup_id.equals(c.gup_id))
				&& (gupc_id == null ? c.gupc_id == null : gupc_id.equals(c.gupc_id));
	}
}
