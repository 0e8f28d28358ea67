/*
 * Serializable record of twenty-two String fields, each paired with a getter and setter that store
 * and return the value unchanged. No field has an initializer, so every getter returns null until
 * its setter is called. Counts, widths, heights and the background colour are all kept as text, so
 * a caller that needs numbers must parse them. Integer.parseInt on the null default throws
 * NumberFormatException.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class TopicInfoModel implements Serializable {
	/**
	 * Same value as TopicModel's serialVersionUID. The serialized stream also records the class
	 * name, so the two classes are still checked separately. Changing this value makes previously
	 * serialized TopicInfoModel objects unreadable.
	 */
	private static final long serialVersionUID = 3853165412988062660L;
	private String t_id;
	private String t_title;
	private String t_message;
	private String t_thumb_path;
	/**
	 * Independent of t_thumb_path: setting one leaves the other as it was.
	 */
	private String t_thumb_path_qn;
	private String comment_num;
	/**
	 * Width and height arrive as separate strings, so a caller computing an aspect ratio must
	 * parse both and guard against a zero height; for example, "300" and "200" give 1.5.
	 */
	private String t_thumb_width;
	private String t_thumb_height;
	private String t_created;
	private String t_updated;
	private String g_id;
	private String g_title;
	private String g_name;
	private String g_image_path;
	/**
	 * t_count and count are separate fields with no link between them, so setting one leaves the
	 * other unchanged. TopicModel has t_count but no count field.
	 */
	private String t_count;
	private String count;
	/**
	 * Like the thumbnail size, the group image size is two independent strings that must both be
	 * parsed before any arithmetic.
	 */
	private String g_image_width;
	private String g_image_height;
	/**
	 * Kept as text; nothing here checks its format before a caller parses it.
	 */
	private String g_backcolor;
	private String u_id;
	private String u_name;
	private String u_avatar_path;

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getT_title() {
		return t_title;
	}

	public void setT_title(String t_title) {
		this.t_title = t_title;
	}

	public String getT_message() {
		return t_message;
	}

	public void setT_message(String t_message) {
		this.t_message = t_message;
	}

	public String getT_thumb_path() {
		return t_thumb_path;
	}

	public void setT_thumb_path(String t_thumb_path) {
		this.t_thumb_path = t_thumb_path;
	}

	public String getT_thumb_path_qn() {
		return t_thumb_path_qn;
	}

	public void setT_thumb_path_qn(String t_thumb_path_qn) {
		this.t_thumb_path_qn = t_thumb_path_qn;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getT_thumb_width() {
		return t_thumb_width;
	}

	public void setT_thumb_width(String t_thumb_width) {
		this.t_thumb_width = t_thumb_width;
	}

	public String getT_thumb_height() {
		return t_thumb_height;
	}

	public void setT_thumb_height(String t_thumb_height) {
		this.t_thumb_height = t_thumb_height;
	}

	public String getT_created() {
		return t_created;
	}

	public void setT_created(String t_created) {
		this.t_created = t_created;
	}

	public String getT_updated() {
		return t_updated;
	}

	public void setT_updated(String t_updated) {
		this.t_updated = t_updated;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_title() {
		return g_title;
	}

	public void setG_title(String g_title) {
		this.g_title = g_title;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public String getG_image_path() {
		return g_image_path;
	}

	public void setG_image_path(String g_image_path) {
		this.g_image_path = g_image_path;
	}

	public String getT_count() {
		return t_count;
	}

	public void setT_count(String t_count) {
		this.t_count = t_count;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getG_image_width() {
		return g_image_width;
	}

	public void setG_image_width(String g_image_width) {
		this.g_image_width = g_image_width;
	}

	public String getG_image_height() {
		return g_image_height;
	}

	public void setG_image_height(String g_image_height) {
		this.g_image_height = g_image_height;
	}

	public String getG_backcolor() {
		return g_backcolor;
	}

	public void setG_backcolor(String g_backcolor) {
		this.g_backcolor = g_backcolor;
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

}
