/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: the share service. openShare "shares" to
 * the panel's first platform (or the one a test names in pick), records what was shared in sharedTo and
 * shared, and answers the listener on the main thread with answer (200 = shared, as the SDK does; a test may
 * set -101, cancelled). Nothing leaves the device.
 */
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UMSocialService {

	/** Test hooks: the platform the user taps (null: the first offered) and the result code. */
	public static SHARE_MEDIA pick;
	public static int answer = 200;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final Map<SHARE_MEDIA, String> webSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private String shareContent;
	/** What the last openShare shared, and where. */
	public SHARE_MEDIA sharedTo;
	public BaseShareContent shared;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		webSites.put(platform, url);
	}

	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		List<SHARE_MEDIA> panel = config.getPlatforms();
		if (panel.isEmpty()) {
			return;
		}
		final SHARE_MEDIA platform = pick != null && panel.contains(pick) ? pick : panel.get(0);
		BaseShareContent content = media.get(platform);
		if (content == null) {
			content = new BaseShareContent(platform);
			content.setShareContent(shareContent);
			content.setTargetUrl(webSites.get(platform));
		}
		final int code = answer;
		if (code == 200) {
			sharedTo = platform;
			shared = content;
		}
		if (listener != null) {
			listener.onStart();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onComplete(platform, code, new SocializeEntity(descriptor));
				}
			});
		}
	}
}
