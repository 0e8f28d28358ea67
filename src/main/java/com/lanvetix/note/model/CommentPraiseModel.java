/*
 * Records one praise of an album photo: who gave it (u_id and an optional UserModel), which photo
 * (gup_id), its own gupp_id, dates and a status. Equality and hashing use only gup_id, so two
 * praises of the same photo by different users compare equal, and a hash set of these keeps one
 * entry per photo.
 */
package com.lanvetix.note.model;

public class CommentPraiseModel {

	private String gupp_id;
	private String gup_id; // 相册id
	private String u_id; // 赞者id
	private String gupp_created; // 创建日期
	private String gupp_updated; // 修改日期
	private String gupp_deleted; // 删除日期
	private String gupp_status;// 状态：done正常，stop停用

	/**
	 * user may stay null; nothing here builds a default value.
	 */
	private UserModel user;

	
	@Override
	public boolean equals(Object o) {
		// Only gup_id is compared; gupp_id, u_id, the dates and the status play no part.
		CommentPraiseModel cm = (CommentPraiseModel) o;
		return this.gup_id .equals(cm.getGup_id());
	}
	/**
	 * The hash comes from gup_id, to agree with equals.
	 */
	@Override
	public int hashCode() {
		return gup_id == null ? 0 : gup_id.hashCode();
	}

	public String getGupp_deleted() {
		return gupp_deleted;
	}

	public void setGupp_deleted(String gupp_deleted) {
		this.gupp_deleted = gupp_deleted;
	}

	public String getGupp_status() {
		return gupp_status;
	}

	public void setGupp_status(String gupp_status) {
		this.gupp_status = gupp_status;
	}

	public String getGupp_id() {
		return gupp_id;
	}

	public void setGupp_id(String gupp_id) {
		this.gupp_id = gupp_id;
	}

	public String getGupp_created() {
		return gupp_created;
	}

	public void setGupp_created(String gupp_created) {
		this.gupp_created = gupp_created;
	}

	public String getGupp_updated() {
		return gupp_updated;
	}

	public void setGupp_updated(String gupp_updated) {
		this.gupp_updated = gupp_updated;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public String getGup_id() {
		return gup_id;
	}

	public void setGup_id(String gup_id) {
		this.gup_id = gup_id;
	}

}
