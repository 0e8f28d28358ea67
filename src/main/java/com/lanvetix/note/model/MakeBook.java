/*
 * Mutable holder for a book entry: ids, title, brief, creation time, a status code, an int image
 * field and a selection marker.
 */
package com.lanvetix.note.model;

/**
 * 制作书类
 */
public class MakeBook {
	private String b_id; // 书id
	private String u_id; // 用户id
	private String b_title;// 标题
	private String b_brief;// 简介
	private String b_created;// 创建时间
	/**
	 * Status codes are strings, so checks must compare against "0", "1" and so on rather than
	 * ints.
	 */
	private String b_status;// 状态
							// 0：草稿，1：发布，3购买的别人的书，4自己发布的为打印选择页面展示，5显示购买的别人的书和自己发布的书为足迹选择页面展示。
	private int b_image_path;
	/**
	 * As an int it defaults to 0, so a new instance starts unselected.
	 */
	private int b_select; // 是否已经选择。 0表示未选中， 1表示选中

	public int getB_select() {
		return b_select;
	}

	public void setB_select(int b_select) {
		this.b_select = b_select;
	}

	public int getB_image_path() {
		return b_image_path;
	}

	public void setB_image_path(int b_image_path) {
		this.b_image_path = b_image_path;
	}

	public String getB_id() {
		return b_id;
	}

	public void setB_id(String b_id) {
		this.b_id = b_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getB_title() {
		return b_title;
	}

	public void setB_title(String b_title) {
		this.b_title = b_title;
	}

	public String getB_brief() {
		return b_brief;
	}

	public void setB_brief(String b_brief) {
		this.b_brief = b_brief;
	}

	public String getB_created() {
		return b_created;
	}

	public void setB_created(String b_created) {
		this.b_created = b_created;
	}

	public String getB_status() {
		return b_status;
	}

	public void setB_status(String b_status) {
		this.b_status = b_status;
	}

}
