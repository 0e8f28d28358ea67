/*
 * Shows a full-screen splash, checks that external storage is mounted, writable and has at least
 * 10 MB free, and then routes the user on. When storage is missing or low, a popup offers to
 * ignore, which starts the normal flow, or to exit. The normal flow posts a delayed C_OK message
 * to MyHandler, and for a registered user checkAccId may fetch the profile over HTTP at the same
 * time and set hasAccID, which the handler polls before leaving. The handler then copies the
 * countries database and opens the guide on a first launch or a changed version, or opens the main
 * screen when the stored version matches.
 */
package com.yj.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.reference.ReCountriesDB;
import com.loopj.android.http.RequestParams;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.GlobalData;
import com.yj.common.BaseRequestParams;
import com.yj.common.YJDataFetch;
import com.yj.handler.FirstCacheHandler;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Message code that MyHandler acts on; the same value drives both the first delayed check and
	 * each retry.
	 */
	private static final int C_OK = 2000;
	RelativeLayout splash_root;
	LayoutInflater inflater;
	PopupWindow pop;
	MyHandler myhandler;

	/**
	 * Written by the network callback in checkAccId and read by MyHandler, both on the main
	 * thread; while it is false for a registered user, the handler keeps waiting instead of
	 * navigating.
	 */
	boolean hasAccID = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the no-title and fullscreen
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		splash_root = (RelativeLayout) findViewById(R.id.splash_root);
		myhandler = new MyHandler();
		// A null path means storage is unmounted or not writable, which the check below treats as
		// no card.
		String sdPath = getExternalStoragePath();

		if (StringUtil.isEmpty(sdPath)) {
			pop("没有检测到你的SD卡，建议你退出并检查你的SD卡是否工作正常");
		} else {
			Long mb = getAvailableStore(sdPath);
			// Example: 5000 free blocks of 4096 bytes give 19 MB, enough to go on; below 10, the
			// popup is shown and nothing is scheduled until the user picks ignore.
			if (mb < 10) {
				pop("你的sd卡剩余空间小于10MB ，建议你退出并清理SD空间");
			} else {
				// Navigation waits at least 3 seconds, and the account check below runs during
				// that delay.
				myhandler.sendEmptyMessageDelayed(C_OK, 3000);
				if (PraiseAndCommonUtil.isRegister()) {
					checkAccId();
				}

			}
		}
	}

	/**
	 * Skips the request when an access id is already stored. Otherwise it fetches the current
	 * user's profile, saves it as the login record, and sets hasAccID only when the reply code is
	 * 0 and the profile has a non-empty access id. Any other reply leaves the flag false, so
	 * MyHandler's retry limit ends the wait.
	 */
	private void checkAccId() {
		hasAccID = StringUtil.isNotEmpty(SharedPreferenesManager.getVlaueByKey(SharedPreferenesManager.ACCESSID));
		if (!hasAccID) {
			RequestParams p = BaseRequestParams.getRequestParams();
			p.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
			HttpCacheUtil.getDatafromUrl("https://api.notes-app.example/api/user/view", p, new FirstCacheHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					int code;
					try {
						code = response.getInt("code");
						if (code == 0) {
							JSONObject data = response
									.getJSONObject("data");
							Gson gson = new Gson();
							UserModel user = gson.fromJson(
									data.toString(), UserModel.class);
							// Overwrites the stored login fields with the server copy, including
							// the access id that later launches check.
							SharedPreferenesManager.saveLogin(user);
							if (StringUtil
									.isNotEmpty(user.getU_access_id())) {
								hasAccID = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject errorResponse) {
					// A failed request ends the splash at once; the pending C_OK message is then
					// removed in onDestroy.
					ToastUtils.show(SplashActivity.this, "网络环境较差,请在网络环境较好时初始化本应用");
					finish();
				}
			});
		}
	}

	/**
	 * Builds a focusable popup with the given message and centres it. Ignore dismisses it and
	 * starts the same delayed flow as the normal path; exit closes the activity.
	 */
	private void pop(String msg) {
		inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.common_update, splash_root,
				false);

		TextView common_update_text = (TextView) popView
				.findViewById(R.id.common_update_text);
		Button common_button_above = (Button) popView
				.findViewById(R.id.common_button_above);
		Button common_button_update = (Button) popView
				.findViewById(R.id.common_button_update);

		common_update_text.setText(msg);
		common_button_above.setText("忽略");
		common_button_update.setText("退出");

		common_button_above.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				pop.dismiss();
				myhandler.sendEmptyMessageDelayed(C_OK, 3000);
				if (PraiseAndCommonUtil.isRegister()) {
					checkAccId();
				}

			}
		});

		common_button_update.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				finish();
			}
		});

		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// Outside touches do not dismiss it, so the user must pick one of the two buttons.
		pop.setOutsideTouchable(false);
		pop.showAtLocation(splash_root, Gravity.CENTER, 0, 0);
	}

	/**
	 * Runs the album fetch off the main thread through AsyncTaskUtils; nothing is done with the
	 * result.
	 */
	private void browseAlbum() {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				YJDataFetch.getInstance().browseAlbum();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}

		};
		AsyncTaskUtils.exe(task);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the splash triggers another fetch.
		browseAlbum();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending C_OK messages stops the handler from navigating or finishing after the
		// activity is gone, and dismissing the popup keeps its window from outliving the activity.
		myhandler.removeCallbacksAndMessages(null);
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		super.onDestroy();
	}

	class MyHandler extends Handler {
		/**
		 * Counts the one-second retries spent waiting for hasAccID; after five, the splash gives
		 * up.
		 */
		int i = 0;


		/**
		 * The no-argument constructor binds to the looper of the creating thread, here the main
		 * thread from onCreate.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case C_OK:

					// Trace for a registered user without an access id: the first message arrives
					// at 3 s with i = 0. Retries at 4, 5, 6 and 7 s raise i to 5, and at 8 s i >=
					// 5, so a toast shows and the activity finishes. Unregistered users go
					// straight to navigation.
					if (!hasAccID && PraiseAndCommonUtil.isRegister()) {
						if(i >= 5){
							ToastUtils.show(SplashActivity.this, "网络环境较差,请在网络环境较好时初始化本应用");
							finish();
						}else {
							i ++;
							sendEmptyMessageDelayed(C_OK, 1000);
						}

				}else {
						// Holds the app version stored at an earlier launch; getVlaueByKey returns
						// an empty string when the key was never written, and that case is handled
						// as a first launch.
						String oldVersion = SharedPreferenesManager.getVlaueByKey("isfirstopen");
						if ("".equals(oldVersion)) {
							ReCountriesDB re = new ReCountriesDB(SplashActivity.this);
							re.copy();
							finish();
							intentTo(new Intent(SplashActivity.this,
									GuideManagerActivity.class));

						} else {
							// Only an exact match with GlobalData.APP_VERSION skips the guide; any
							// other stored version copies the database again and shows the guide
							// again.
							if (oldVersion.equals(GlobalData.APP_VERSION)) {
								finish();
								intentTo(new Intent(SplashActivity.this,
										MainActivity.class));
							} else {
								ReCountriesDB re = new ReCountriesDB(SplashActivity.this);
								re.copy();
								finish();
								intentTo(new Intent(SplashActivity.this,
										GuideManagerActivity.class));

							}
						}
					}

					break;

				default:
					break;
			}
		};

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

	}

	/**
	 * 获取sd卡的安装路径
	 */
	public static String getExternalStoragePath() {
		// Returns null unless the state is mounted and the root directory is writable; otherwise
		// it returns the root path.
		String state = Environment.getExternalStorageState();
		return !Environment.MEDIA_MOUNTED.equals(state)
				|| !Environment.getExternalStorageDirectory().canWrite() ? null
				: Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取Sd 卡可使用空间 单位MB
	 *
	 * @param filePath
	 */
	public static long getAvailableStore(String filePath) {
		StatFs statf = new StatFs(filePath);

		// 获取block的SIZE
		long blocSize = statf.getBlockSize();

		// 可使用的Block的数量
		long availaBlock = statf.getAvailableBlocks();

		// Integer division truncates, so 19.5 MB reports as 19.
		return (availaBlock * blocSize) / 1024 / 1024;

	}

}
