/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: the WeChat handler; setToCircle makes it
 * post to Moments.
 */
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import android.content.Context;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN, appId, appSecret);
	}

	public UMWXHandler setToCircle(boolean circle) {
		platform = circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
		return this;
	}
}
