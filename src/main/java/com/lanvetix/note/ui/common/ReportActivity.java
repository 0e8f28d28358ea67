/*
 * Runs a report screen where the user picks any of five reason buttons, types a free-text reason,
 * or both, and posts the report to a server. The report type and the reported user's id come from
 * the launching intent, and the reporter id is read from the current login when the activity
 * object is built. Each reason button toggles its own background and a short code fragment, and
 * submitting joins the fragments into one field. A JSON code of 0 returns RESULT_OK with a success
 * extra and closes the screen; any other code shows the server's message. A progress dialog covers
 * the request from start to finish.
 */
package com.lanvetix.note.ui.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class ReportActivity extends BaseActivity {

	/**
	 * 参数代表类型，这四个单选一
	 */
	public static final String EXTRA_KEY_TYPE = "tId";

	/**
	 * Id of the user being reported, read into tuId and sent as "tuid".
	 */
	public static final String EXTRA_KEY_UID = "tuId";

	/**
	 * 举报成功key
	 */
	public static final String EXTRA_KEY_SUCCESS = "SUCCESS";

	/**
	 * 动态
	 */
	public static final String EXTRA_VALUE_TYPE_MSG = "1";

	/**
	 * 动态图片
	 */
	public static final String EXTRA_VALUE_TYPE_FEEDPIC = "2";

	/**
	 * 话题
	 */
	public static final String EXTRA_VALUE_TYPE_TOPIC = "3";

	/**
	 * 个人信息
	 */
	public static final String EXTRA_VALUE_TYPE_PERSON = "4";

	private TextView btn_pre;

	private TextView title;

	private String urlKey;

	private TextView reporttitle;

	private Button reportcontent1, reportcontent2, reportcontent3,
			reportcontent4, reportcontent5;

	private Button cancel_report, add_report;

	/**
	 * getCurrentLogin() is dereferenced during field initialisation, before onCreate runs, so a
	 * logged-in user must exist whenever this activity is created.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id(), tId,
			tuId;

	private EditText otherwhy;

	/**
	 * Each holds "" when its button is unselected, or "n," for button n when selected.
	 */
	private String msg1 = "", msg2 = "", msg3 = "", msg4 = "", msg5 = "";

	/**
	 * True means the matching button is currently unselected, so the next tap selects it.
	 */
	private boolean isChecked1 = true, isChecked2 = true, isChecked3 = true,
			isChecked4 = true, isChecked5 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topicreport);
		init();
	}

	private void init() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.topicreport);
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		urlKey = "http://api.app.example/api/report/add";
		reporttitle = (TextView) findViewById(R.id.reporttitle);
		Intent intentGet = getIntent();
		tId = intentGet.getStringExtra(EXTRA_KEY_TYPE);
		tuId = intentGet.getStringExtra(EXTRA_KEY_UID);

		reporttitle.setText("请选择举报原因");
		reportcontent1 = (Button) findViewById(R.id.reportcontent1);
		reportcontent2 = (Button) findViewById(R.id.reportcontent2);
		reportcontent3 = (Button) findViewById(R.id.reportcontent3);
		reportcontent4 = (Button) findViewById(R.id.reportcontent4);
		reportcontent5 = (Button) findViewById(R.id.reportcontent5);
		otherwhy = (EditText) findViewById(R.id.otherwhy);
		otherwhy.clearFocus();

		// Each tap flips the state. The first tap sets the selected background and msg1 = "1,",
		// and the second tap restores the plain background and "".
		reportcontent1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked1) {
					reportcontent1
							.setBackgroundResource(R.drawable.item_select);
					msg1 = "1,";
					isChecked1 = false;
				} else {
					reportcontent1.setBackgroundResource(R.drawable.item);
					msg1 = "";
					isChecked1 = true;
				}
			}
		});

		reportcontent2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked2) {
					reportcontent2
							.setBackgroundResource(R.drawable.item_select);
					msg2 = "2,";
					isChecked2 = false;
				} else {
					reportcontent2.setBackgroundResource(R.drawable.item);
					msg2 = "";
					isChecked2 = true;
				}
			}
		});

		reportcontent3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked3) {
					reportcontent3
							.setBackgroundResource(R.drawable.item_select);
					msg3 = "3,";
					isChecked3 = false;
				} else {
					reportcontent3.setBackgroundResource(R.drawable.item);
					msg3 = "";
					isChecked3 = true;
				}
			}
		});

		reportcontent4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked4) {
					reportcontent4
							.setBackgroundResource(R.drawable.item_select);
					msg4 = "4,";
					isChecked4 = false;
				} else {
					reportcontent4.setBackgroundResource(R.drawable.item);
					msg4 = "";
					isChecked4 = true;
				}
			}
		});

		reportcontent5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked5) {
					reportcontent5
							.setBackgroundResource(R.drawable.item_select);
					msg5 = "5,";
					isChecked5 = false;
				} else {
					reportcontent5.setBackgroundResource(R.drawable.item);
					msg5 = "";
					isChecked5 = true;
				}
			}
		});

		cancel_report = (Button) findViewById(R.id.cancel_report);
		add_report = (Button) findViewById(R.id.add_report);

		cancel_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		add_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks submission only when no button is selected and the text box is blank.
				// Whitespace-only text counts as blank because of trim().
				if ("".equals(msg1) && "".equals(msg2) && "".equals(msg3)
						&& "".equals(msg4) && "".equals(msg5)
						&& otherwhy.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "请选择举报内容或填写举报原因",
							Toast.LENGTH_SHORT).show();
				} else {
					saveInfo();
				}
			}
		});

	}

	/**
	 * Builds the request from the shared base params plus the report fields and posts it through
	 * HttpCacheUtil. The handler's callbacks drive the progress dialog and the result.
	 */
	private void saveInfo() {

		RequestParams params = BaseRequestParams.getRequestParams();
		// Appending "" turns a null id into the text "null" instead of throwing.
		params.put("uid", uId + "");
		params.put("tuid", tuId + "");
		params.put("type", tId + "");
		// Selected codes are joined in button order regardless of tap order, so selecting buttons
		// 3 then 1 gives "1,3,", with the trailing comma kept.
		params.put("contype", msg1 + msg2 + msg3 + msg4 + msg5);
		params.put("content", otherwhy.getText().toString().trim() + "");
		HttpCacheUtil.getDatafromUrl(urlKey, params,
				new FirstCacheHandler() {

					@Override
					public void onStart() {
						super.onStart();
						setProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						setCloseProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							// Only code 0 is treated as success. A JSON parse error is printed and
							// the screen stays open.
							if (code == 0) {
								resultIntent();
							} else {
								String message = jsonObject
										.getString("message");
								Toast.makeText(ReportActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Reuses the launching intent as the result, so its original extras travel back along with
	 * SUCCESS.
	 */
	private void resultIntent() {
		Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
		Intent intent = getIntent();
		intent.putExtra(EXTRA_KEY_SUCCESS, "success");
		setResult(RESULT_OK, intent);
		setCloseProgress();
		closeActivity();
	}

	/**
	 * A new dialog is created on every setProgress call, and setCloseProgress dismisses whichever
	 * one was created last.
	 */
	private AlertDialog ProgressDialog;

	private void setProgress() {
		ProgressDialog = new AlertDialog.Builder(this).create();
		ProgressDialog.show();
		// The progress layout replaces the window content after show(), so the dialog shows that
		// layout instead of the builder's default content.
		ProgressDialog.getWindow().setContentView(R.layout.progress);
		ProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void setCloseProgress() {
		ProgressDialog.dismiss();

	}

}
