/*
 * Serializable value object for one comment: its id, text, time and replied-to user id, the
 * author's id, name and two avatar paths, the replied-to user's name, and a list of picture
 * models. Getters return the stored values as they are, so the list may be null and the caller
 * receives the same list object rather than a copy.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class Comment implements Serializable {

	/**
	 * This is a fixed serial id; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 3853165412988062660L;
	private String tc_id; // 评论id
	private String tc_message; // 评论内容
	private String tc_created; // 评论时间
	/**
	 * tc_replyuid and reply_u_name describe the same replied-to user, but they are set separately
	 * and nothing keeps them consistent.
	 */
	private String tc_replyuid; // 回复用户id

	private String u_id; // 用户id
	private String u_name; // 用户姓名
	private String u_avatar_path; // 用户头像
	private String u_avatar_path_qn; // 用户头像
	private String reply_u_name; // 回复用户名称

	private java.util.List<TopicThumbsModel> tc_thumb_path_qn;

	public String getTc_id() {
		return tc_id;
	}

	public void setTc_id(String tc_id) {
		this.tc_id = tc_id;
	}

	public String getTc_message() {
		return tc_message;
	}

	public void setTc_message(String tc_message) {
		this.tc_message = tc_message;
	}

	public String getTc_created() {
		return tc_created;
	}

	public void setTc_created(String tc_created) {
		this.tc_created = tc_created;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_avatar_path() {
		return u_avatar_path;
	}

	public void setU_avatar_path(String u_avatar_path) {
		this.u_avatar_path = u_avatar_path;
	}

	public String getTc_replyuid() {
		return tc_replyuid;
	}

	public void setTc_replyuid(String tc_replyuid) {
		this.tc_replyuid = tc_replyuid;
	}

	public String getReply_u_name() {
		return reply_u_name;
	}

	public void setReply_u_name(String reply_u_name) {
		this.reply_u_name = reply_u_name;
	}

	public java.util.List<TopicThumbsModel> getTc_thumb_path_qn() {
		return tc_thumb_path_qn;
	}

	public void setTc_thumb_path_qn(
			java.util.List<TopicThumbsModel> tc_thumb_path_qn) {
		this.tc_thumb_path_qn = tc_thumb_path_qn;
	}

	public String getU_avatar_path_qn() {
		return u_avatar_path_qn;
	}

	public void setU_avatar_path_qn(String u_avatar_path_qn) {
		this.u_avatar_path_qn = u_avatar_path_qn;
	}

}
