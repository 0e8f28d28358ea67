/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: share content for one platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {

	private final SHARE_MEDIA platform;
	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	public BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getTargetPlatform() {
		return platform;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
