/*
 * Holds one saved address for a user as plain strings: owner id, label, street, contact name and
 * phone, postal code, a default flag, province code and name, and a status. Every field starts
 * null, and each getter returns exactly what its setter stored, with no parsing or checks.
 */
package com.lanvetix.note.model;

public class AddressModel {
	private String ca_id;
	private String u_id; // 所有者id
	private String ca_name; // 名称
	private String ca_address; // 街道地址
	private String ca_contact; // 联系人
	private String ca_phone; // 联系人电话
	private String ca_post; // 邮政编码
	/**
	 * The default flag is kept as text, so callers compare it against "1" or "0" rather than a
	 * boolean; any other value is stored unchanged.
	 */
	private String ca_default; // 是否默认：1是，0否
	/**
	 * The province code and name are set separately, and nothing here keeps the name in step with
	 * the code.
	 */
	private String ca_ar_code; // 省编码
	private String ca_ar_name; // 省名称
	private String ca_status; // 状态：done正常，stop停用

	public String getCa_id() {
		return ca_id;
	}

	public void setCa_id(String ca_id) {
		this.ca_id = ca_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getCa_name() {
		return ca_name;
	}

	public void setCa_name(String ca_name) {
		this.ca_name = ca_name;
	}

	public String getCa_address() {
		return ca_address;
	}

	public void setCa_address(String ca_address) {
		this.ca_address = ca_address;
	}

	public String getCa_contact() {
		return ca_contact;
	}

	public void setCa_contact(String ca_contact) {
		this.ca_contact = ca_contact;
	}

	public String getCa_phone() {
		return ca_phone;
	}

	public void setCa_phone(String ca_phone) {
		this.ca_phone = ca_phone;
	}

	public String getCa_post() {
		return ca_post;
	}

	public void setCa_post(String ca_post) {
		this.ca_post = ca_post;
	}

	public String getCa_default() {
		return ca_default;
	}

	public void setCa_default(String ca_default) {
		this.ca_default = ca_default;
	}

	public String getCa_ar_code() {
		return ca_ar_code;
	}

	public void setCa_ar_code(String ca_ar_code) {
		this.ca_ar_code = ca_ar_code;
	}

	public String getCa_ar_name() {
		return ca_ar_name;
	}

	public void setCa_ar_name(String ca_ar_name) {
		this.ca_ar_name = ca_ar_name;
	}

	public String getCa_status() {
		return ca_status;
	}

	public void setCa_status(String ca_status) {
		this.ca_status = ca_status;
	}

}
