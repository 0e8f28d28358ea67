/*
 * Holds one record made of fifteen String fields declared at the top, two more (p_anonymous,
 * p_font) declared between methods, and four after them. It also holds an int selection status and
 * three UserModel references. Where a field sits among the methods does not change behaviour,
 * because all field initializers run in source order before any constructor body. The accessors
 * store and return references exactly as given, copying and checking nothing.
 */
package com.lanvetix.note.model;

/**
 * 纸条
 * 
 */
public class PaperModel {
	private String p_id = "";
	private String u_id = "";
	private String send_uid = "";
	private String receive_uid = "";
	private String p_message = "";
	private String p_created = "";
	private String p_type = "";
	private String p_isread = "";
	private String t_id = "";
	private String p_image_path = "";
	private String p_image_path_qn = "";
	/**
	 * Unlike most String fields here, this one and p_isdecrypt, p_anonymous and p_font have no
	 * initializer and start as null. Callers must guard against null before calling methods on
	 * what their getters return, even though the other String fields default to empty.
	 */
	private String p_location_name;
	private String p_pwd = "";
	private String p_hint = "";
	private String p_isdecrypt;

	/**
	 * Reads a field that is declared just below; Java resolves field names across the whole class
	 * body. It returns null until setP_anonymous is called.
	 */
	public String getP_anonymous() {
		return p_anonymous;
	}

	public void setP_anonymous(String p_anonymous) {
		this.p_anonymous = p_anonymous;
	}

	private String p_anonymous;

	public String getP_font() {
		return p_font;
	}

	public void setP_font(String p_font) {
		this.p_font = p_font;
	}

	private String p_font;

	public String getP_hint() {
		return p_hint;
	}

	public void setP_hint(String p_hint) {
		this.p_hint = p_hint;
	}

	private String u_name = "";
	private String u_avatar_path = "";
	private String u_avatar_path_qn = "";
	private String u_status = "";
	/**
	 * Starts at 1, matching NoticeModel's select_status, rather than the int default of 0.
	 */
	private int select_status = 1;
	/**
	 * The three UserModel references start as null and are set independently. Nothing ties sender
	 * to send_uid or receiver to receive_uid, so a caller that sets one must set the matching one
	 * itself to keep them consistent.
	 */
	private UserModel userInfo;
	private UserModel receiver;
	private UserModel sender;

	public int getSelect_status() {
		return select_status;
	}

	public void setSelect_status(int select_status) {
		this.select_status = select_status;
	}

	public String getP_isdecrypt() {
		return p_isdecrypt;
	}

	public void setP_isdecrypt(String p_isdecrypt) {
		this.p_isdecrypt = p_isdecrypt;
	}

	public UserModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserModel userInfo) {
		this.userInfo = userInfo;
	}

	public UserModel getReceiver() {
		return receiver;
	}

	public void setReceiver(UserModel receiver) {
		// Keeps the caller's object rather than a copy, so later changes made to that UserModel
		// show through getReceiver; setSender and setUserInfo behave the same way.
		this.receiver = receiver;
	}

	public UserModel getSender() {
		return sender;
	}

	public void setSender(UserModel sender) {
		this.sender = sender;
	}

	public String getP_pwd() {
		return p_pwd;
	}

	public void setP_pwd(String p_pwd) {
		this.p_pwd = p_pwd;
	}

	public String getP_image_path_qn() {
		return p_image_path_qn;
	}

	public void setP_image_path_qn(String p_image_path_qn) {
		this.p_image_path_qn = p_image_path_qn;
	}

	public String getP_location_name() {
		return p_location_name;
	}

	public void setP_location_name(String p_location_name) {
		this.p_location_name = p_location_name;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getSend_uid() {
		return send_uid;
	}

	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}

	public String getReceive_uid() {
		return receive_uid;
	}

	public void setReceive_uid(String receive_uid) {
		this.receive_uid = receive_uid;
	}

	public String getP_message() {
		return p_message;
	}

	public void setP_message(String p_message) {
		this.p_message = p_message;
	}

	public String getP_created() {
		return p_created;
	}

	public void setP_created(String p_created) {
		this.p_created = p_created;
	}

	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
	}

	public String getP_isread() {
		return p_isread;
	}

	public void setP_isread(String p_isread) {
		this.p_isread = p_isread;
	}

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getP_image_path() {
		return p_image_path;
	}

	public void setP_image_path(String p_image_path) {
		this.p_image_path = p_image_path;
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

	public String getU_avatar_path_qn() {
		return u_avatar_path_qn;
	}

	public void setU_avatar_path_qn(String u_avatar_path_qn) {
		this.u_avatar_path_qn = u_avatar_path_qn;
	}

	public String getU_status() {
		return u_status;
	}

	public void setU_status(String u_status) {
		this.u_status = u_status;
	}

}
