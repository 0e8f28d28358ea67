/*
 * Declares the URL source for a shared comment screen: endpoints for loading an item, its
 * comments, praise state and photos, plus an Android Context set before use.
 */
package com.lanvetix.note.ui.common.interfaces;

import android.content.Context;

public interface CommonCommentUrlMatcher {
	
	/** 记忆ID获得单一界面所有信息的url**/
	public String getSingleInfoUrl();
	/** 记忆ID获得该单一界面评论列表的url**/
	public String getCommentInfoUrl();
	/** 添加评论的url**/
	public String getAddCommentUrl();
	/** 进入界面的大图url，参数为（图片名，画面宽度）**/
	public String getPhotoUrl(String photoPath,int windowWidth);
	/** 得到点赞信息的url**/
	public String getPraiseUrl();
	/** 点赞url**/
	public String addPraiseUrl();
	/** 取消点赞url**/
	public String removePraiseUrl();
	/**所有图片信息的url**/
	public String allPhotoInfo();
	
	
	public void setContext(Context context);
}
