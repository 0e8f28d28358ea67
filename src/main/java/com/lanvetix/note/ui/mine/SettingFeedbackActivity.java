/*
 * Collects a feedback message and submits it with the current user's id, closing the screen once
 * the server accepts it. A submission first passes checkMsg, which requires a non-empty message,
 * and then a network check before it is posted. A server rejection shows the returned message and
 * leaves the screen open so the user can try again.
 */
package com.lanvetix.note.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SettingFeedbackActivity extends BaseActivity {

	private TextView title;
	private View find_parent;
	private String urlKey;
	private EditText feedback_message;
	private TextView btn_pre;
	private TextView btn_next;
	/**
	 * Taken from the stored login when the activity object is created.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_feedback);

		init();
	}

	private void init() {

		find_parent = (View) findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		btn_pre.setOnClickListener(this);
		title.setText(R.string.setting_feedback);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("提交");
		btn_next.setOnClickListener(this);
		urlKey = "http://api.notes.example/api/feedback/add";

		feedback_message = (EditText) findViewById(R.id.feedback_message);

	}

	// 数据检验
	private boolean checkMsg() {
		// Text made only of whitespace counts as empty, because it is trimmed before the
		// comparison.
		boolean flag = false;
		if (feedback_message.getText().toString().trim().equals("")) {
			Toast.makeText(this, "反馈内容不能为空", 0).show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 提交反馈信息
	/**
	 * uId	反馈人
	 * message
	 */
	private void feedbackAdd() {
		if (checkMsg()) {
			if (!IsNetAvailable()) {
				Toast.makeText(this, "网络出错了", 0).show();
			} else {
				RequestParams params = BaseRequestParams.getRequestParams();
				params.put("uId",uId + "");
				// The trimmed message is sent, which is the same text checkMsg validated.
				params.put("message", feedback_message.getText().toString().trim() + "");
				HttpCacheUtil.getDatafromUrl(urlKey, params, new FirstCacheHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
						try {
							int i = jsonObject.getInt("code");
							// Code 0 means success. Any other code shows the server's message and
							// keeps the typed text, so the user can submit again.
							if (i == 0) {
								Toast.makeText(SettingFeedbackActivity.this, "已成功提交反馈", 0).show();
								closeActivity();
							} else {
								String message = jsonObject.getString("message");
								Toast.makeText(SettingFeedbackActivity.this, message, 0).show();
							}
						} catch (JSONException e) {
							// A malformed response is only logged, and no toast is shown.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pre:
				// Back calls finish() directly here, while a successful submit uses closeActivity.
				finish();
				break;
			case R.id.btn_next:
				feedbackAdd();
				break;
			default:
				break;
		}
	}

}
