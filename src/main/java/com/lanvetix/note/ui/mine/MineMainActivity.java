/*
 * Shows the signed-in user's profile and opens the account screens from a list of rows. onCreate
 * wires up the views and rows, then calls loadProfile, which fetches the profile for the stored
 * login id and fills the avatar, name, code and signature. The profile is fetched again on two
 * occasions: when onResume finds the static BE_UPFEED flag set, and when the edit screen returns
 * RESULT_OK. onClick reads the current login id on each tap and starts the matching screen; logout
 * clears the stored login before it opens the login screen.
 */
package com.lanvetix.note.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.CommonSingle;
import com.lanvetix.note.ui.find.AddressSelectActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的: the mine tab of MainActivity. Shows my profile and leads to the screens of my account.
 */
public class MineMainActivity extends BaseActivity {

	/** Set to make the profile edit screen reload the profile when it resumes. */
	public static boolean BE_UPDATE = false;
	/** Set after I publish a feed: this screen reloads my profile when it resumes. */
	public static boolean BE_UPFEED = false;

	/**
	 * Request code for the edit screen; onActivityResult reloads the profile only for this code
	 * together with RESULT_OK.
	 */
	private static final int EDIT_REQUEST = 1;
	private ImageView imgUser;
	private TextView userName, myUcode, userSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_main);
		// common_bg is inherited from BaseActivity and sets this screen's background.
		findViewById(R.id.find_parent).setBackgroundResource(common_bg);
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		// btn_pre is hidden on this screen.
		btn_pre.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的");
		imgUser = (ImageView) findViewById(R.id.imgUser);
		userName = (TextView) findViewById(R.id.userName);
		myUcode = (TextView) findViewById(R.id.myUcode);
		userSign = (TextView) findViewById(R.id.userSign);
		// Each id in this list must match a case in onClick; an id that has no case falls through
		// to BaseActivity's onClick.
		int[] rows = { R.id.mine_edit, R.id.mine_single, R.id.mine_contacts, R.id.mine_order, R.id.mine_address,
				R.id.mine_theme, R.id.mine_notice, R.id.mine_pwd, R.id.mine_about, R.id.mine_logout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		loadProfile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BE_UPFEED) {
			// The flag is cleared before the reload so that one set of BE_UPFEED causes exactly
			// one fetch, not one on every resume.
			BE_UPFEED = false;
			loadProfile();
		}
	}

	private void loadProfile() {
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
		HttpCacheUtil.getDatafromUrl("http://api.notes-app.example/api/user/view", params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					// Any code other than 0 leaves the views as they were, and a JSONException is
					// only printed, so a failed fetch shows the previous profile.
					if (jsonObject.getInt("code") == 0) {
						UserModel user = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), UserModel.class);
						// The avatar is requested at the card avatar size in pixels, which goes
						// into whichever URL form is chosen below.
						int wh = getResources().getDimensionPixelSize(R.dimen.msg_card_avatar);
						// An empty u_avatar_path_qn selects the server's own avatar path followed
						// by the size; for example, with a size of 120 px the URL ends in "/120".
						// Any other value goes to QiniuUtil as a square of 120 by 120.
						String url = "".equals(user.getU_avatar_path_qn()) ? "http://api.notes-app.example/image/view/avatar/"
								+ user.getU_avatar_path() + "/" + wh : QiniuUtil.getImageUrl(user.getU_avatar_path_qn(), wh, wh);
						ImageLoadUtil.loadImage(url, imgUser, R.drawable.avatar_default);
						userName.setText(user.getU_name());
						myUcode.setText("记忆号：" + user.getU_code());
						userSign.setText(user.getU_signature());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EDIT_REQUEST && resultCode == RESULT_OK) {
			loadProfile();
		}
	}

	@Override
	public void onClick(View v) {
		// The login id is read anew on each click, so it is the id of whoever is logged in at that
		// moment.
		String uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		switch (v.getId()) {
		case R.id.mine_edit:
			// This screen is started for a result so that saving there can trigger loadProfile
			// through onActivityResult.
			intentToResult(new Intent(this, SettingUserEditActivity.class), EDIT_REQUEST);
			break;
		case R.id.mine_single:
			intentTo(new Intent(this, CommonSingle.class).putExtra("uId", uId));
			break;
		case R.id.mine_contacts:
			intentTo(new Intent(this, SettingMyContactsActivity.class));
			break;
		case R.id.mine_order:
			intentTo(new Intent(this, SettingMineOrderActivity.class));
			break;
		case R.id.mine_address:
			intentTo(new Intent(this, AddressSelectActivity.class).putExtra("uId", uId).putExtra("contact", "1"));
			break;
		case R.id.mine_theme:
			intentTo(new Intent(this, SettingThemeActivity.class));
			break;
		case R.id.mine_notice:
			intentTo(new Intent(this, SettingNotificationActivity.class));
			break;
		case R.id.mine_pwd:
			intentTo(new Intent(this, SettingChangePwdActivity.class));
			break;
		case R.id.mine_about:
			intentTo(new Intent(this, SettingAboutUsActivity.class));
			break;
		case R.id.mine_logout:
			// The stored login is cleared before the login screen opens; this activity itself is
			// not finished here.
			SharedPreferenesManager.ClearLogin();
			intentTo(new Intent(this, LoginActivity.class));
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
