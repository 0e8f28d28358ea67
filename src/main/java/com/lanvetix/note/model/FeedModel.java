/*
 * Holds one feed post as a mutable, serializable bean with its text, image paths, location,
 * timestamps, counters and attached comment and praise lists. All of it sits in plain fields
 * behind getters and setters. Several PraiseCommentModel methods read or write the same fields as
 * the feed-specific accessors, so f_message, f_image_path_qn and f_created each answer to two
 * names, and f_id has two getter/setter pairs. equals and hashCode rest only on f_id and u_id, so
 * two posts with the same pair compare equal whatever their text, counts or lists hold.
 */
package com.lanvetix.note.model;

import com.lanvetix.note.ui.common.interfaces.PraiseCommentModel;

import java.io.Serializable;
import java.util.List;

public class FeedModel implements PraiseCommentModel,Serializable {
	/**
	 * Fixed value; changing it makes instances serialized under the current value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private UserModel authorinfo;  //动态用户
	private String f_id;   //动态的id
	private String u_id;   //创建动态的用户id
	private String f_message; //动态文字信息
	private String f_image_path;  //本地图片路径
	private String f_image_path_qn; //七牛图片路径
	private String f_location_name; //图片地址
	private String f_latitude;  //维度
	private String f_longitude; //经度
	private String f_created;   //创建时间
	private String f_orgin_created; //原始创建时间
	private String f_updated;   //更新时间
	/**
	 * Starts at "0", so a newly built instance reads as not deleted until a setter or deserialized
	 * data replaces it.
	 */
	private String f_deleted = "0"; //是否删除0否,1是
	private String f_status;   //状态:0=正常;1=在回收站
	private String f_ispublic; //是否公开
	private String f_weather;//天气
	private String f_expression;//表情
	/**
	 * Both counts are strings, so any increment needs a parse and a format back by the caller.
	 */
	private String comment_count; //评论总条数
	private String praise_count;  //点赞总条数
	private String distance;                              //距离
	private String getCredit; //是否获取积分
	private List<FeedCommentModel> commentList;
	private String f_browse_num;//浏览数
	private String f_font;

	private List<PraiseModel> praiseList;

	/**
	 * is_praised and headPort have package access, unlike the other fields, so outside code
	 * reaches them only through the interface accessors below.
	 */
	String is_praised;
	private String is_favorite;// 是否收藏过
	String headPort;
	/**
	 * A Boolean wrapper that stays null until set, and unboxing it to boolean while null throws
	 * NullPointerException.
	 */
	private Boolean f_date_is_show;//第一张图片是否显示日期
	private String f_local_img_path;//照片本地路劲
	/**
	 * Defaults to false, but the setter accepts null, after which getIsCamera returns null.
	 */
	private Boolean isCamera = false; // true 表示是拍照

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getF_weather() {
		return f_weather;
	}
	public void setF_weather(String f_weather) {
		this.f_weather = f_weather;
	}
	public String getF_expression() {
		return f_expression;
	}
	public void setF_expression(String f_expression) {
		this.f_expression = f_expression;
	}
	public UserModel getAuthorinfo() {
		return authorinfo;
	}
	public void setAuthorinfo(UserModel authorinfo) {
		this.authorinfo = authorinfo;
	}
	public String getF_image_path_qn() {
		return f_image_path_qn;
	}
	public void setF_image_path_qn(String f_image_path_qn) {
		this.f_image_path_qn = f_image_path_qn;
	}
	/**
	 * Reads the same f_id as getF_id.
	 */
	public String getFeed_id() {
		return f_id;
	}
	/**
	 * Writes f_id, as setF_id does; since f_id feeds hashCode, changing it on an instance already
	 * held in a HashSet or used as a HashMap key leaves that entry unfindable.
	 */
	public void setFeed_id(String f_id) {
		this.f_id = f_id;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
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

	public String getF_location_name() {
		return f_location_name;
	}
	public void setF_location_name(String f_location_name) {
		this.f_location_name = f_location_name;
	}
	public String getF_latitude() {
		return f_latitude;
	}
	public void setF_latitude(String f_latitude) {
		this.f_latitude = f_latitude;
	}
	public String getF_longitude() {
		return f_longitude;
	}
	public void setF_longitude(String f_longitude) {
		this.f_longitude = f_longitude;
	}
	public String getF_created() {
		return f_created;
	}
	public void setF_created(String f_created) {
		this.f_created = f_created;
	}
	public String getF_updated() {
		return f_updated;
	}
	public void setF_updated(String f_updated) {
		this.f_updated = f_updated;
	}
	public String getF_deleted() {
		return f_deleted;
	}
	public void setF_deleted(String f_deleted) {
		this.f_deleted = f_deleted;
	}
	public String getF_ispublic() {
		return f_ispublic;
	}
	public void setF_ispublic(String f_ispublic) {
		this.f_ispublic = f_ispublic;
	}
	public String getF_status() {
		return f_status;
	}
	public void setF_status(String f_status) {
		this.f_status = f_status;
	}
	public List<FeedCommentModel> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<FeedCommentModel> commentList) {
		this.commentList = commentList;
	}
	@Override
	public String getPraise_count() {
		return praise_count;
	}
	@Override
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	@Override
	public String getComment_count() {
		return comment_count;
	}
	@Override
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public Boolean getF_date_is_show() {
		return f_date_is_show;
	}
	public void setF_date_is_show(Boolean f_date_is_show) {
		this.f_date_is_show = f_date_is_show;
	}
	public List<PraiseModel> getPraiseList() {
		return praiseList;
	}
	public void setPraiseList(List<PraiseModel> praiseList) {
		this.praiseList = praiseList;
	}
	public Boolean getIsCamera() {
		return isCamera;
	}
	public void setIsCamera(Boolean isCamera) {
		this.isCamera = isCamera;
	}
	public String getF_local_img_path() {
		return f_local_img_path;
	}
	public void setF_local_img_path(String f_local_img_path) {
		this.f_local_img_path = f_local_img_path;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGetCredit() {
		return getCredit;
	}
	public void setGetCredit(String getCredit) {
		this.getCredit = getCredit;
	}
	public String getF_orgin_created() {
		return f_orgin_created;
	}
	public void setF_orgin_created(String f_orgin_created) {
		this.f_orgin_created = f_orgin_created;
	}
	
	public void setF_id(String f_id) {
		this.f_id = f_id;
	}
	@Override
	public String getIs_praised() {
		return is_praised;
	}
	@Override
	public void setIs_praised(String is_praised) {
		this.is_praised = is_praised;
	}
	public String getF_id() {
		return f_id;
	}
	@Override
	public String getHeadPort() {
		return headPort;
	}
	@Override
	public void setHeadPort(String path) {
		this.headPort = path;
	}
	/**
	 * Interface view of the post text: it reads and writes f_message, so setIntroduce also changes
	 * what getF_message returns.
	 */
	@Override
	public String getIntroduce() {
		return f_message;
	}
	@Override
	public void setIntroduce(String introduce) {
		this.f_message = introduce;
	}
	/**
	 * Returns f_created, the same value as getF_created.
	 */
	@Override
	public String getPhotoCreate() {
		return f_created;
	}

	/**
	 * getPhoto and setPhoto share f_image_path_qn with getF_image_path_qn and setF_image_path_qn,
	 * and f_image_path is not touched.
	 */
	@Override
	public String getPhoto() {
		return f_image_path_qn;
	}

	@Override
	public void setPhoto(String path) {
		this.f_image_path_qn = path;
	}

	public String getF_browse_num() {
		return f_browse_num;
	}

	public void setF_browse_num(String f_browse_num) {
		this.f_browse_num = f_browse_num;
	}

	public String getF_font() {
		return f_font;
	}

	public void setF_font(String f_font) {
		this.f_font = f_font;
	}

	/**
	 * Mixes the two identity fields with multiplier 31 in int arithmetic that wraps silently on
	 * overflow; with both fields null, 31*1+0 = 31, then 31*31+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((f_id == null) ? 0 : f_id.hashCode());
		result = prime * result + ((u_id == null) ? 0 : u_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// FeedModel even when the ids match.
		if (getClass() != obj.getClass())
			return false;
		FeedModel other = (FeedModel) obj;
		// Null-safe match: two null f_id values count as equal, while null against non-null does
		// not, and u_id below follows the same rule.
		if (f_id == null) {
			if (other.f_id != null)
				return false;
		} else if (!f_id.equals(other.f_id))
			return false;
		if (u_id == null) {
			if (other.u_id != null)
				return false;
		} else if (!u_id.equals(other.u_id))
			return false;
		return true;
	}


}
