/*
 * Signs a user in with mobile number and password, or hands off to WeChat authorization. The
 * password login posts both values and turns a code 0 response into a UserModel. It saves that
 * user as the current login, then starts chat, then finishes with RESULT_OK. Any other code shows
 * the server's message. A network failure shows a fixed notice. The static logincode tells
 * WXEntryActivity that a WeChat answer belongs to a login, and leaving this screen resets it.
 */
package com.lanvetix.note.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.service.CoreServiceManager;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yj.common.BaseRequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with account (mobile) and password. On success the user is saved as the current login,
 * chat logs in, and the screen finishes with RESULT_OK for callers that wait for it. WeChat login asks
 * WeChat for authorization; its answer reaches WXEntryActivity.
 */
public class LoginActivity extends BaseActivity {

	/** 1 while a WeChat authorization for login is under way; WXEntryActivity reads and resets it. */
	public static int logincode = 0;

	EditText login_account;
	EditText login_password;
	Button btn_login;
	Button btn_wx_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		btn_pre = (android.widget.TextView) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_wx_login = (Button) findViewById(R.id.btn_wx_login);
		btn_wx_login.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared on destroy, so a WeChat answer that arrives after this screen is gone is not
		// taken as a login.
		logincode = 0;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pre:
			closeActivity();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_wx_login:
			// Set before the request so the flag is already 1 when WXEntryActivity receives the
			// answer.
			logincode = 1;
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks WeChat for permission to read the user's profile, not just to
			// identify them.
			req.scope = "snsapi_userinfo";
			WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).sendReq(req);
			break;
		default:
			break;
		}
	}

	private void login() {
		// Only the account is trimmed; the password is sent exactly as typed, including spaces.
		final String account = login_account.getText().toString().trim();
		final String password = login_password.getText().toString();
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			ToastUtils.show(this, "请输入账号和密码");
			return;
		}
		// Disabled to stop a second request while one is in flight. Both callbacks enable it
		// again, whatever the result.
		btn_login.setEnabled(false);
		RequestParams p = BaseRequestParams.getRequestParams();
		p.put("uMobile", account);
		p.put("uPassword", password);
		HttpCacheUtil.getDatafromUrl("https://api.notes-app.example/api/user/login", p, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				btn_login.setEnabled(true);
				try {
					// Any non-zero code counts as failure. If the server sends no message, the
					// fallback text is shown.
					if (response.getInt("code") != 0) {
						ToastUtils.show(LoginActivity.this, response.optString("message", "账号或密码错误"));
						return;
					}
					UserModel user = new Gson().fromJson(response.getJSONObject("data").toString(), UserModel.class);
					// The user must be saved before chat starts. CoreServiceManager reads the
					// stored login's u_id on its own thread to pick or rebuild the connection, so
					// starting first could log in the previous user or no one.
					SharedPreferenesManager.saveLogin(user);
					CoreServiceManager.getInstance().startCoreService();
					setResult(RESULT_OK);
					closeActivity();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				btn_login.setEnabled(true);
				ToastUtils.show(LoginActivity.this, "网络不可用");
			}
		});
	}
}
