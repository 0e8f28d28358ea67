/*
 * Serializable album photo record that also implements PraiseCommentModel, so shared UI code can
 * read and update counts, praise state, avatar, introduction, creation time and picture path
 * without knowing the gup_ and gu_ field names. Several interface methods are aliases:
 * getIntroduce and setIntroduce use gup_message, getPhotoCreate returns gup_created, and getPhoto
 * and setPhoto use gu_photo_path_qn. A write through either name is therefore seen through the
 * other.
 */
package com.lanvetix.note.model;

import com.lanvetix.note.ui.common.interfaces.PraiseCommentModel;

import java.io.Serializable;

public class CommentPhotoModel implements Serializable ,PraiseCommentModel {

	private static final long serialVersionUID = 1L;
	
	private String gup_id; // 相册照片id
	private String u_id; // 照片所属者id
	private String gup_created; // 创建日期
	private String gup_updated;
	private String gup_deleted; // 删除日期
	private String gup_status; // 状态：done正常，stop停用
	

	private String gu_photo_width; // 宽
	private String gu_photo_height; // 高
	private String gu_photo_path; // 图片路径
	/**
	 * Counts are strings, so a caller that increments one must parse it, add, and store text
	 * again, for example "3" becomes 4 and is stored as "4"; the setters store whatever text they
	 * are given.
	 */
	private String comment_count; // 评论总数
	private String praise_count; // 点赞总数
	private String gup_message;// 介绍
	private String gu_photo_path_qn; // 图片七牛路径
	/**
	 * The praised state is stored as text exactly as supplied; this class does not interpret its
	 * values.
	 */
	private String is_praised;// 是否被赞过
	/**
	 * headPort is reached only through the interface getter and setter, and it is separate from
	 * both photo paths.
	 */
	private String headPort;// 个人头像

	public String getGu_photo_path_qn() {
		return gu_photo_path_qn;
	}

	public void setGu_photo_path_qn(String gu_photo_path_qn) {
		this.gu_photo_path_qn = gu_photo_path_qn;
	}

	public String getGup_id() {
		return gup_id;
	}

	public void setGup_id(String gup_id) {
		this.gup_id = gup_id;
	}

	@Override
	public String getComment_count() {
		return comment_count;
	}

	@Override
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getGu_photo_height() {
		return gu_photo_height;
	}

	public void setGu_photo_height(String gu_photo_height) {
		this.gu_photo_height = gu_photo_height;
	}

	public String getGup_message() {
		return gup_message;
	}

	public void setGup_message(String gup_message) {
		this.gup_message = gup_message;
	}

	public String getGup_created() {
		return gup_created;
	}

	public void setGup_created(String gup_created) {
		this.gup_created = gup_created;
	}

	public String getGu_photo_width() {
		return gu_photo_width;
	}

	public void setGu_photo_width(String gu_photo_width) {
		this.gu_photo_width = gu_photo_width;
	}

	@Override
	public String getIs_praised() {
		return is_praised;
	}

	@Override
	public void setIs_praised(String is_praised) {
		this.is_praised = is_praised;
	}

	public String getGup_deleted() {
		return gup_deleted;
	}

	public void setGup_deleted(String gup_deleted) {
		this.gup_deleted = gup_deleted;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getGup_updated() {
		return gup_updated;
	}

	public void setGup_updated(String gup_updated) {
		this.gup_updated = gup_updated;
	}

	public String getGu_photo_path() {
		return gu_photo_path;
	}

	public void setGu_photo_path(String gu_photo_path) {
		this.gu_photo_path = gu_photo_path;
	}

	@Override
	public String getPraise_count() {
		return praise_count;
	}

	@Override
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getGup_status() {
		return gup_status;
	}

	public void setGup_status(String gup_status) {
		this.gup_status = gup_status;
	}
	
	@Override
	public String getHeadPort() {
		return headPort;
	}

	@Override
	public void setHeadPort(String headPort) {
		this.headPort = headPort;
	}

	@Override
	public String getIntroduce() {
		return gup_message;
	}

	@Override
	public void setIntroduce(String introduce) {
		this.gup_message = introduce;
	}

	/**
	 * Only a getter exists under this name; the creation time is written through setGup_created.
	 */
	@Override
	public String getPhotoCreate() {
		return this.gup_created;
	}

	/**
	 * This returns gu_photo_path_qn, not gu_photo_path, so setGu_photo_path does not change what
	 * getPhoto reports.
	 */
	@Override
	public String getPhoto() {
		return gu_photo_path_qn;
	}

	@Override
	public void setPhoto(String path) {
		gu_photo_path_qn = path;
	}
}
