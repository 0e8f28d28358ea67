/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: the share panel's platforms. A platform
 * that needs an SSO handler (QQ, QZone, WeChat, Moments) is offered only once its handler was added to the
 * SDK.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private static final Set<SHARE_MEDIA> handlers = Collections.synchronizedSet(EnumSet.noneOf(SHARE_MEDIA.class));
	private static final Set<SHARE_MEDIA> NEED_HANDLER = EnumSet.of(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
	private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public static void addHandler(SHARE_MEDIA platform) {
		handlers.add(platform);
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		order.clear();
		order.addAll(Arrays.asList(platforms));
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	/** The platforms the panel offers, in order. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA p : order) {
			if (!removed.contains(p) && (!NEED_HANDLER.contains(p) || handlers.contains(p))) {
				list.add(p);
			}
		}
		return list;
	}
}
