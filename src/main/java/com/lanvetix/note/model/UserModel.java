/*
 * Holds one user's profile, account and login data as strings, with a getter and setter for every
 * field. LoginActivity builds it with Gson from the login response and saves it through
 * SharedPreferenesManager. CoreServiceManager later reads the saved copy's u_id to decide whether
 * chat connects. The class has no logic beyond storing values. Two copies can therefore disagree
 * only in what was set on them.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

/**
 * A user as the server sends it (api/user/view, login, contacts): Gson maps the JSON keys onto the
 * fields of the same name. Every field starts as "", so getters give "" for a key the server left out.
 */
public class UserModel implements Serializable {

	/**
	 * Fixed at 1, so saved copies of the current login read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The class keeps the implicit no-argument constructor, which Gson uses, so these ""
	 * initializers run before any JSON is applied. CoreServiceManager treats an empty u_id in the
	 * stored login as "no one logged in" and then connects no chat at all.
	 */
	private String u_id = "";
	private String u_password = "";
	private String u_name = "";
	private String u_mobile = "";
	private String u_gender = "";
	/**
	 * Age and birthday are separate strings, and nothing here keeps them in agreement.
	 */
	private String u_age = "";
	private String u_birthday = "";
	private String u_signature = "";
	/**
	 * Each image is held as a path and a _qn form in two independent fields; setting one leaves
	 * the other unchanged.
	 */
	private String u_avatar_path = "";
	private String u_avatar_path_qn = "";
	private String u_profile_image = "";
	private String u_profile_image_qn = "";
	private String u_location_name = "";
	private String u_feeling = "";
	private String u_xingzuo = "";
	private String u_job = "";
	private String u_school = "";
	private String u_favorite = "";
	private String u_partner_type = "";
	private String u_is_apns_enable = "";
	private String u_qq = "";
	private String u_weibo = "";
	private String u_weixin = "";
	private String u_accesskey = "";
	private String u_access_id = "";
	private String u_api_token = "";
	private String u_theme = "";
	private String u_code = "";
	private String u_select = "";
	/** "1" for a guide account. */
	private String isguide = "";

	public String getU_id() {
		return u_id;
	}

	/**
	 * Setters accept null and store it over the "" default. The empty-string guarantee therefore
	 * covers only fields never set to null.
	 */
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_password() {
		return u_password;
	}

	public void setU_password(String u_password) {
		this.u_password = u_password;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_mobile() {
		return u_mobile;
	}

	public void setU_mobile(String u_mobile) {
		this.u_mobile = u_mobile;
	}

	public String getU_gender() {
		return u_gender;
	}

	public void setU_gender(String u_gender) {
		this.u_gender = u_gender;
	}

	public String getU_age() {
		return u_age;
	}

	public void setU_age(String u_age) {
		this.u_age = u_age;
	}

	public String getU_birthday() {
		return u_birthday;
	}

	public void setU_birthday(String u_birthday) {
		this.u_birthday = u_birthday;
	}

	public String getU_signature() {
		return u_signature;
	}

	public void setU_signature(String u_signature) {
		this.u_signature = u_signature;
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

	public String getU_profile_image() {
		return u_profile_image;
	}

	public void setU_profile_image(String u_profile_image) {
		this.u_profile_image = u_profile_image;
	}

	public String getU_profile_image_qn() {
		return u_profile_image_qn;
	}

	public void setU_profile_image_qn(String u_profile_image_qn) {
		this.u_profile_image_qn = u_profile_image_qn;
	}

	public String getU_location_name() {
		return u_location_name;
	}

	public void setU_location_name(String u_location_name) {
		this.u_location_name = u_location_name;
	}

	public String getU_feeling() {
		return u_feeling;
	}

	public void setU_feeling(String u_feeling) {
		this.u_feeling = u_feeling;
	}

	public String getU_xingzuo() {
		return u_xingzuo;
	}

	public void setU_xingzuo(String u_xingzuo) {
		this.u_xingzuo = u_xingzuo;
	}

	public String getU_job() {
		return u_job;
	}

	public void setU_job(String u_job) {
		this.u_job = u_job;
	}

	public String getU_school() {
		return u_school;
	}

	public void setU_school(String u_school) {
		this.u_school = u_school;
	}

	public String getU_favorite() {
		return u_favorite;
	}

	public void setU_favorite(String u_favorite) {
		this.u_favorite = u_favorite;
	}

	public String getU_partner_type() {
		return u_partner_type;
	}

	public void setU_partner_type(String u_partner_type) {
		this.u_partner_type = u_partner_type;
	}

	public String getU_is_apns_enable() {
		return u_is_apns_enable;
	}

	public void setU_is_apns_enable(String u_is_apns_enable) {
		this.u_is_apns_enable = u_is_apns_enable;
	}

	public String getU_qq() {
		return u_qq;
	}

	public void setU_qq(String u_qq) {
		this.u_qq = u_qq;
	}

	public String getU_weibo() {
		return u_weibo;
	}

	public void setU_weibo(String u_weibo) {
		this.u_weibo = u_weibo;
	}

	public String getU_weixin() {
		return u_weixin;
	}

	public void setU_weixin(String u_weixin) {
		this.u_weixin = u_weixin;
	}

	public String getU_accesskey() {
		return u_accesskey;
	}

	public void setU_accesskey(String u_accesskey) {
		this.u_accesskey = u_accesskey;
	}

	public String getU_access_id() {
		return u_access_id;
	}

	public void setU_access_id(String u_access_id) {
		this.u_access_id = u_access_id;
	}

	public String getU_api_token() {
		return u_api_token;
	}

	public void setU_api_token(String u_api_token) {
		this.u_api_token = u_api_token;
	}

	public String getU_theme() {
		return u_theme;
	}

	public void setU_theme(String u_theme) {
		this.u_theme = u_theme;
	}

	public String getU_code() {
		return u_code;
	}

	public void setU_code(String u_code) {
		this.u_code = u_code;
	}

	public String getU_select() {
		return u_select;
	}

	public void setU_select(String u_select) {
		this.u_select = u_select;
	}

	/**
	 * Compare the value with "1". A missing key leaves "", which reads as not a guide.
	 */
	public String getIsguide() {
		return isguide;
	}

	public void setIsguide(String isguide) {
		this.isguide = isguide;
	}
}
