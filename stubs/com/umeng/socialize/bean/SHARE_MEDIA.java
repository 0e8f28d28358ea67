/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: the share platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE, WEIXIN, SINA, TENCENT, QZONE, QQ, SMS, EMAIL, RENREN
}
