/*
 * Receives the WeChat SDK's reply after a login or share request, records the outcome in static
 * fields and closes itself. onCreate builds an IWXAPI and passes it the launching intent, and the
 * SDK then calls onResp on this activity. LoginActivity.logincode selects the branch: 1 means a
 * login reply, and any other value means a share reply.
 */
package com.lanvetix.note.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvetix.note.ui.login.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yj.util.UMShareUtils;

public class WXEntryActivity extends Activity implements  IWXAPIEventHandler{
	private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); 
        api.handleIntent(this.getIntent(), this);//用getIntent获取intent并传递
    }

	@Override
    public void onReq(BaseReq baseReq){}

	public static String code;//微信登陆用的code
    @Override
    public void onResp(BaseResp baseResp) {
		if(LoginActivity.logincode == 1){
			// In login mode the reply is cast to SendAuth.Resp. A null code or any non-OK error
			// shows the cancel toast and leaves the previous code unchanged.
			if(((SendAuth.Resp)baseResp).code!=null&&baseResp.errCode == BaseResp.ErrCode.ERR_OK){
				code = ((SendAuth.Resp)baseResp).code;

			}else {
				String result = "授权取消";
				Toast.makeText(this,result,Toast.LENGTH_LONG).show();
			}
		}else{
			// Tigershare becomes 1 only on ERR_OK. Cancel, denial and every other error set it to
			// 2, and only success and cancel show a toast.
			switch (baseResp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					String result = "分享成功";
					UMShareUtils.Tigershare = 1;
					Toast.makeText(this,result,Toast.LENGTH_LONG).show();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "分享被取消";
					Toast.makeText(this,result,Toast.LENGTH_LONG).show();
					UMShareUtils.Tigershare = 2;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					UMShareUtils.Tigershare = 2;
					break;
				default:
					UMShareUtils.Tigershare = 2;
					break;
			}
		}
			// The reset runs after both branches, so the next reply is handled as a share unless
			// logincode is set to 1 again.
			LoginActivity.logincode = 0;
		finish();
	}
}
