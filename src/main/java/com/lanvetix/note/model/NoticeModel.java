/*
 * Holds one record of thirteen String fields plus an int selection status, each read and written
 * only through its getter and setter pair, with no validation or conversion. Every String field
 * starts as the empty string, so a getter returns null only after its setter has been handed null.
 * Unlike several sibling models, the class does not implement Serializable, so it cannot be passed
 * where a Serializable is required.
 */
package com.lanvetix.note.model;

/**
 * 消息
 * 
 */
public class NoticeModel {

	private String n_id = "";
	private String u_id = "";
	private String u_id2 = "";
	private String n_body = "";
	private String n_created = "";
	private String n_type = "";
	/**
	 * The read state is kept as text rather than a boolean, so callers must compare strings, and
	 * the empty default matches no nonempty value.
	 */
	private String n_isread = "";
	private String t_id = "";
	private String n_thumb_path = "";
	private String u_name = "";
	private String u_avatar_path = "";
	private String u_avatar_path_qn = "";
	private String u_status = "";
	/**
	 * Starts at 1 rather than the int default of 0, so code that tests for 0 sees it only after
	 * setSelect_status(0) has been called.
	 */
	private int select_status = 1;


	public int getSelect_status() {
		return select_status;
	}

	public void setSelect_status(int select_status) {
		this.select_status = select_status;
	}

	public String getN_id() {
		return n_id;
	}

	public void setN_id(String n_id) {
		this.n_id = n_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_id2() {
		return u_id2;
	}

	public void setU_id2(String u_id2) {
		this.u_id2 = u_id2;
	}

	public String getN_body() {
		return n_body;
	}

	public void setN_body(String n_body) {
		this.n_body = n_body;
	}

	public String getN_created() {
		return n_created;
	}

	public void setN_created(String n_created) {
		this.n_created = n_created;
	}

	public String getN_type() {
		return n_type;
	}

	public void setN_type(String n_type) {
		this.n_type = n_type;
	}

	public String getN_isread() {
		return n_isread;
	}

	public void setN_isread(String n_isread) {
		this.n_isread = n_isread;
	}

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getN_thumb_path() {
		return n_thumb_path;
	}

	public void setN_thumb_path(String n_thumb_path) {
		this.n_thumb_path = n_thumb_path;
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

	public String getU_status() {
		return u_status;
	}

	public void setU_status(String u_status) {
		this.u_status = u_status;
	}

	public String getU_avatar_path_qn() {
		return u_avatar_path_qn;
	}

	public void setU_avatar_path_qn(String u_avatar_path_qn) {
		this.u_avatar_path_qn = u_avatar_path_qn;
	}

}
