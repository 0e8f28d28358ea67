/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, sign-in and share service), which can't be had: a request
 * from WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
