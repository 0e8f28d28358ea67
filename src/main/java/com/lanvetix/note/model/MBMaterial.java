/*
 * Flat bean that carries several kinds of record in one shape: bc_ and bm_ fields, an f_ group, a
 * p_ group and a t_ group, plus the user info and a flag. Each group has its own id and created
 * time. Nothing here links one group to another or checks which group is filled, so unused fields
 * stay null or 0. There is no equals or hashCode override, so lists and sets compare instances by
 * reference.
 */
package com.lanvetix.note.model;

public class MBMaterial {
	/**
	 * Set separately from u_id; a caller can fill one without the other, and nothing keeps them in
	 * agreement.
	 */
	private UserModel userInfo;
	private String t_time_show;//计算反馈时间
	private String bc_id;
	private String u_id;
	private String bc_book_id;//书id
	/**
	 * Page index is a string, so sorting by it is lexical ("10" before "2") unless it is parsed
	 * first.
	 */
	private String bc_page_index;//页码
	private String bm_id;
	private String bm_type;//类型
	private String bc_created;//创建时间
	private String bc_updated;
	private String bc_deleted;
	/**
	 * An int, so it reads 0 on a new instance before any setter runs.
	 */
	private int bc_status;//是否被选中
	
	/**
	 * These f_ fields share names with FeedModel but are independent fields here, and no copying
	 * between the two classes happens in this class.
	 */
	private String f_id;
	private String f_message;//text
	private String f_image_path; //本地地址
	private String f_image_path_qn; //网络地址
	private String f_created;
	
	/**
	 * The p_ group pairs with receive_uid, while the t_ group uses send_uid.
	 */
	private String p_id;
	private String receive_uid;
	private String p_message;
	private String p_image_path;
	private String p_image_path_qn;
	/**
	 * p_pwd and p_hint are stored and returned as given, with no checking or transformation in
	 * this class.
	 */
	private String p_pwd;
	private String p_hint;
	private String p_created;
	
	private String t_id;//主题ID
	private String send_uid;//发布者ID
	private String t_topic;
	private String t_message;
	private String t_address;
	private String t_time;
	/**
	 * A count held as a String, so parse it before comparing numerically.
	 */
	private String t_status;//限制次数
	private String t_created;
	/**
	 * Defaults to 0, and this class assigns no meaning to its values.
	 */
	private int flag;

	/**
	 * t_time_show is only stored; this class does not compute it from t_time or any other field.
	 */
	public String getT_time_show() {
		return t_time_show;
	}

	public void setT_time_show(String t_time_show) {
		this.t_time_show = t_time_show;
	}
	
	public UserModel getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserModel userInfo) {
		this.userInfo = userInfo;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getBc_id() {
		return bc_id;
	}
	public void setBc_id(String bc_id) {
		this.bc_id = bc_id;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getBc_book_id() {
		return bc_book_id;
	}
	public void setBc_book_id(String bc_book_id) {
		this.bc_book_id = bc_book_id;
	}
	public String getBc_page_index() {
		return bc_page_index;
	}
	public void setBc_page_index(String bc_page_index) {
		this.bc_page_index = bc_page_index;
	}
	public String getBm_id() {
		return bm_id;
	}
	public void setBm_id(String bm_id) {
		this.bm_id = bm_id;
	}
	public String getBm_type() {
		return bm_type;
	}
	public void setBm_type(String bm_type) {
		this.bm_type = bm_type;
	}
	public String getBc_created() {
		return bc_created;
	}
	public void setBc_created(String bc_created) {
		this.bc_created = bc_created;
	}
	public String getBc_updated() {
		return bc_updated;
	}
	public void setBc_updated(String bc_updated) {
		this.bc_updated = bc_updated;
	}
	public String getBc_deleted() {
		return bc_deleted;
	}
	public void setBc_deleted(String bc_deleted) {
		this.bc_deleted = bc_deleted;
	}
	public int getBc_status() {
		return bc_status;
	}
	public void setBc_status(int bc_status) {
		this.bc_status = bc_status;
	}
	
	public String getF_id() {
		return f_id;
	}
	public void setF_id(String f_id) {
		this.f_id = f_id;
	}
	public String getF_message() {
		return f_message;
	}
	public void setF_message(String f_message) {
		this.f_message = f_message;
	}
	public String getF_image_path() {
		return f_image_path;
	}
	public void setF_image_path(String f_image_path) {
		this.f_image_path = f_image_path;
	}
	public String getF_created() {
		return f_created;
	}
	public void setF_created(String f_created) {
		this.f_created = f_created;
	}
	public String getF_image_path_qn() {
		return f_image_path_qn;
	}
	public void setF_image_path_qn(String f_image_path_qn) {
		this.f_image_path_qn = f_image_path_qn;
	}
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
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
	public String getP_image_path() {
		return p_image_path;
	}
	public void setP_image_path(String p_image_path) {
		this.p_image_path = p_image_path;
	}
	public String getP_pwd() {
		return p_pwd;
	}
	public void setP_pwd(String p_pwd) {
		this.p_pwd = p_pwd;
	}
	public String getP_hint() {
		return p_hint;
	}
	public void setP_hint(String p_hint) {
		this.p_hint = p_hint;
	}
	public String getP_created() {
		return p_created;
	}
	public void setP_created(String p_created) {
		this.p_created = p_created;
	}
	public String getP_image_path_qn() {
		return p_image_path_qn;
	}
	public void setP_image_path_qn(String p_image_path_qn) {
		this.p_image_path_qn = p_image_path_qn;
	}
	public String getT_id() {
		return t_id;
	}
	public void setT_id(String t_id) {
		this.t_id = t_id;
	}
	public String getSend_uid() {
		return send_uid;
	}
	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}
	public String getT_topic() {
		return t_topic;
	}
	public void setT_topic(String t_topic) {
		this.t_topic = t_topic;
	}
	public String getT_message() {
		return t_message;
	}
	public void setT_message(String t_message) {
		this.t_message = t_message;
	}
	public String getT_address() {
		return t_address;
	}
	public void setT_address(String t_address) {
		this.t_address = t_address;
	}
	public String getT_time() {
		return t_time;
	}
	public void setT_time(String t_time) {
		this.t_time = t_time;
	}
	public String getT_status() {
		return t_status;
	}
	public void setT_status(String t_status) {
		this.t_status = t_status;
	}
	public String getT_created() {
		return t_created;
	}
	public void setT_created(String t_created) {
		this.t_created = t_created;
	}
	
}
