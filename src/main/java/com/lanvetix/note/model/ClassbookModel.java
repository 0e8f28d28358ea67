/*
 * Carries one classbook entry made up of a picture and its size, personal details, school and
 * class, a motto and a promise, and created, updated and deleted dates plus a status. Apart from
 * cb_select, every field is a String that starts null and is stored and returned unchanged, so
 * dates and sizes are never parsed here. cb_select is the only int field and the only one with a
 * starting value.
 */
package com.lanvetix.note.model;

public class ClassbookModel {

	/**
	 * This starts at 1, so a newly built entry counts as selected until setCb_select changes it;
	 * any int is accepted.
	 */
	private int cb_select = 1; // 是否选中标志

	private String cb_id;
	private String u_id; // 用户id
	/**
	 * The owner id and the receiver id are stored independently, and this class does not check
	 * that they differ.
	 */
	private String cb_receive_uid; // 接收者id
	private String cb_image_path; // 图片
	/**
	 * Width and height are text, so a caller must parse them, for example Integer.parseInt("640")
	 * giving 640, before doing arithmetic on the image size; an empty or non-numeric value would
	 * fail at that caller.
	 */
	private String cb_image_width; // 图片宽
	private String cb_image_height; // 图片高
	/**
	 * This second image path is stored alongside cb_image_path, but the two are set separately and
	 * nothing copies one into the other.
	 */
	private String cb_image_path_qn; // 图片七牛路径

	private String cb_realname; // 真实姓名
	private String cb_gender; // 性别
	private String cb_birthday; // 出生日期
	/**
	 * The star-sign value is not derived from cb_birthday here; the caller must set both.
	 */
	private String cb_xingzuo; // 星座
	private String cb_blood_type; // 血型
	private String cb_favorite; // 爱好
	private String cb_email; // 邮箱
	private String cb_mobile; // 绑定手机
	private String cb_qq; // qq号码
	private String cb_school; // 在读学校
	private String cb_class; // 班级
	private String cb_motto; // 座右铭
	private String cb_promise; // 毕业承诺

	/**
	 * The three date fields are plain strings with no enforced format; a null cb_deleted only
	 * means that no value has been set.
	 */
	private String cb_created; // 创建日期
	private String cb_updated; // 更新日期
	private String cb_deleted; // 删除日期
	private String cb_status; // 状态：done正常，stop停用

	public int getCb_select() {
		return cb_select;
	}

	public void setCb_select(int cb_select) {
		this.cb_select = cb_select;
	}

	public String getCb_id() {
		return cb_id;
	}

	public void setCb_id(String cb_id) {
		this.cb_id = cb_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getCb_receive_uid() {
		return cb_receive_uid;
	}

	public void setCb_receive_uid(String cb_receive_uid) {
		this.cb_receive_uid = cb_receive_uid;
	}

	public String getCb_image_path() {
		return cb_image_path;
	}

	public void setCb_image_path(String cb_image_path) {
		this.cb_image_path = cb_image_path;
	}

	public String getCb_image_width() {
		return cb_image_width;
	}

	public void setCb_image_width(String cb_image_width) {
		this.cb_image_width = cb_image_width;
	}

	public String getCb_image_height() {
		return cb_image_height;
	}

	public void setCb_image_height(String cb_image_height) {
		this.cb_image_height = cb_image_height;
	}

	public String getCb_image_path_qn() {
		return cb_image_path_qn;
	}

	public void setCb_image_path_qn(String cb_image_path_qn) {
		this.cb_image_path_qn = cb_image_path_qn;
	}

	public String getCb_realname() {
		return cb_realname;
	}

	public void setCb_realname(String cb_realname) {
		this.cb_realname = cb_realname;
	}

	public String getCb_gender() {
		return cb_gender;
	}

	public void setCb_gender(String cb_gender) {
		this.cb_gender = cb_gender;
	}

	public String getCb_birthday() {
		return cb_birthday;
	}

	public void setCb_birthday(String cb_birthday) {
		this.cb_birthday = cb_birthday;
	}

	public String getCb_xingzuo() {
		return cb_xingzuo;
	}

	public void setCb_xingzuo(String cb_xingzuo) {
		this.cb_xingzuo = cb_xingzuo;
	}

	public String getCb_blood_type() {
		return cb_blood_type;
	}

	public void setCb_blood_type(String cb_blood_type) {
		this.cb_blood_type = cb_blood_type;
	}

	public String getCb_favorite() {
		return cb_favorite;
	}

	public void setCb_favorite(String cb_favorite) {
		this.cb_favorite = cb_favorite;
	}

	public String getCb_email() {
		return cb_email;
	}

	public void setCb_email(String cb_email) {
		this.cb_email = cb_email;
	}

	public String getCb_mobile() {
		return cb_mobile;
	}

	public void setCb_mobile(String cb_mobile) {
		this.cb_mobile = cb_mobile;
	}

	public String getCb_qq() {
		return cb_qq;
	}

	public void setCb_qq(String cb_qq) {
		this.cb_qq = cb_qq;
	}

	public String getCb_school() {
		return cb_school;
	}

	public void setCb_school(String cb_school) {
		this.cb_school = cb_school;
	}

	public String getCb_class() {
		return cb_class;
	}

	public void setCb_class(String cb_class) {
		this.cb_class = cb_class;
	}

	public String getCb_motto() {
		return cb_motto;
	}

	public void setCb_motto(String cb_motto) {
		this.cb_motto = cb_motto;
	}

	public String getCb_promise() {
		return cb_promise;
	}

	public void setCb_promise(String cb_promise) {
		this.cb_promise = cb_promise;
	}

	public String getCb_created() {
		return cb_created;
	}

	public void setCb_created(String cb_created) {
		this.cb_created = cb_created;
	}

	public String getCb_updated() {
		return cb_updated;
	}

	public void setCb_updated(String cb_updated) {
		this.cb_updated = cb_updated;
	}

	public String getCb_deleted() {
		return cb_deleted;
	}

	public void setCb_deleted(String cb_deleted) {
		this.cb_deleted = cb_deleted;
	}

	public String getCb_status() {
		return cb_status;
	}

	public void setCb_status(String cb_status) {
		this.cb_status = cb_status;
	}

}
