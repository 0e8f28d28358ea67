/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, sign-in and share service), which can't be had.
 * handleIntent reads WeChat's answer from the Intent's extras, as WeChat hands it to WXEntryActivity:
 * "_wxapi_command_type" (1 = login, 2 = share), "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr",
 * "_wxapi_baseresp_transaction" and, for a login, "_wxapi_sendauth_resp_token" (the code) and
 * "_wxapi_sendauth_resp_state". An Intent without them is not WeChat's, and nothing is called.
 * WeChat isn't here, so sendReq answers every request refused (ERR_AUTH_DENIED), as WeChat hands a
 * refusal to the app's WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra("_wxapi_command_type", 0) == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
				handler.onResp(resp);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("_wxapi_command_type", req instanceof SendAuth.Req ? 1 : 2)
						.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_AUTH_DENIED)
						.putExtra("_wxapi_baseresp_transaction", req.transaction));
				return true;
			}
		};
	}
}
