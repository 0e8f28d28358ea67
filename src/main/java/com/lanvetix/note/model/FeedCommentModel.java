/*
 * Holds one comment on a feed item: its id, the feed id, the author's id and name, the message,
 * created, updated and deleted times, a status, a favourite flag, the replied-to user id, and two
 * attached user models. getUser and getReplyuser never return null; when a model is unset they
 * return a new empty UserModel on each call, so edits to that result are lost unless passed back
 * through a setter.
 */
package com.lanvetix.note.model;

public class FeedCommentModel {

	private String fc_id; // 评论id
	private String f_id; // feed id
	private String u_id; // 评论用户id
	private String fc_message; // 评论内容
	private String fc_created; // 评论时间
	private String fc_updated; // 更新时间
	private String fc_deleted; // 删除时间
	private String fc_status; // done正常，stop停用
	/**
	 * u_name is set separately from user, and nothing here copies one into the other.
	 */
	private String u_name;
	private String is_favorite;
	private UserModel user;
	private UserModel replyuser;

	/**
	 * fc_replyuid and replyuser are set independently, so this id is not checked against the
	 * attached model.
	 */
	private String fc_replyuid;

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getFc_id() {
		return fc_id;
	}

	public void setFc_id(String fc_id) {
		this.fc_id = fc_id;
	}

	public String getFc_message() {
		return fc_message;
	}

	public void setFc_message(String fc_message) {
		this.fc_message = fc_message;
	}

	public String getFc_created() {
		return fc_created;
	}

	public void setFc_created(String fc_created) {
		this.fc_created = fc_created;
	}

	public String getFc_updated() {
		return fc_updated;
	}

	public void setFc_updated(String fc_updated) {
		this.fc_updated = fc_updated;
	}

	public String getFc_deleted() {
		return fc_deleted;
	}

	public void setFc_deleted(String fc_deleted) {
		this.fc_deleted = fc_deleted;
	}

	public String getFc_status() {
		return fc_status;
	}

	public void setFc_status(String fc_status) {
		this.fc_status = fc_status;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public UserModel getUser() {
		return user == null ? new UserModel() : user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public UserModel getReplyuser() {
		return replyuser == null ? new UserModel() : replyuser;
	}

	public void setReplyuser(UserModel replyuser) {
		this.replyuser = replyuser;
	}

	public String getFc_replyuid() {
		return fc_replyuid;
	}

	public void setFc_replyuid(String fc_replyuid) {
		this.fc_replyuid = fc_replyuid;
	}

}
