/*
 * A lazily created single instance supplies the feed-specific endpoints for the comment screen.
 * The add-comment, praise and photo-view URLs are fixed strings, while the single-info,
 * comment-list and praise-info methods return null.
 */
package com.lanvetix.note.ui.common.interfaces.impl;

import android.content.Context;

import com.lanvetix.note.ui.common.interfaces.CommonCommentUrlMatcher;

public class CommonCommentFeedUrlMatcher implements CommonCommentUrlMatcher {

	private static CommonCommentUrlMatcher urlMatcher;
	private CommonCommentFeedUrlMatcher(){}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static CommonCommentUrlMatcher getInstance(){
		if(urlMatcher==null){
			urlMatcher = new CommonCommentFeedUrlMatcher();
		}
		return urlMatcher;
	}
	Context context;
	public void setContext(Context context) {
		this.context = context;
	}
	@Override
	public String getSingleInfoUrl() {
		return null;
	}

	@Override
	public String getCommentInfoUrl() {
		return null;
	}

	@Override
	public String getAddCommentUrl() {
		return "http://api.memo-app.example/api/feed_comment/add";
	}

	@Override
	public String getPhotoUrl(String photoPath,int windowWidth) {
		// Puts photoPath and windowWidth as the last two path segments, so ("a.jpg", 720) ends in
		// a.jpg/720.
		return String.format("http://api.memo-app.example/image/view/feed_image/%s/%d", photoPath,windowWidth);
	}

	@Override
	public String getPraiseUrl() {
		return null;
	}

	@Override
	public String addPraiseUrl() {
		return "http://api.memo-app.example/api/feed/addPraise";
	}

	@Override
	public String removePraiseUrl() {
		return "http://api.memo-app.example/api/feed/removePraise";
	}

	@Override
	public String allPhotoInfo() {
		return "http://api.memo-app.example/api/feed/viewFeed";
	}

}
