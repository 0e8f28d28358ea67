/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, sign-in and share service), which can't be had: the API
 * object.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
