/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: an SSO handler; adding it offers its
 * platform in the panel.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {

	protected SHARE_MEDIA platform;
	public final String appId;
	public final String appKey;

	protected UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		this.platform = platform;
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
		SocializeConfig.addHandler(platform);
	}
}
