/*
 * Keeps the URL matcher chosen by a numeric source code and returns it with a Context attached.
 */
package com.lanvetix.note.ui.common.interfaces.impl.factory;

import android.content.Context;

import com.lanvetix.note.ui.common.interfaces.CommonCommentUrlMatcher;
import com.lanvetix.note.ui.common.interfaces.impl.CommonCommentFeedUrlMatcher;

public class CommonCommentFactory {

	private static CommonCommentUrlMatcher urlMatcher;
	private CommonCommentFactory(){}
	
	/**
	 * Only 1 is handled, selecting the feed matcher; other values keep the prior choice.
	 */
	public static void setFrom(int from){
		switch (from) {
		case 1:
			urlMatcher = CommonCommentFeedUrlMatcher.getInstance();
			break;
		}
	}
	
	/**
	 * Requires a prior setFrom(1), or urlMatcher is null and this call throws.
	 */
	public static CommonCommentUrlMatcher getUrlMatcher(Context context){
		urlMatcher.setContext(context);
		return urlMatcher;
	}
}
