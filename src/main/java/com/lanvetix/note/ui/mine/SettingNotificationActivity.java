/*
 * Shows and saves the user's push notification preferences: a master push switch that is sent to
 * the server, three local switches (sound, vibration, "wurao") and start/end time pickers. The
 * four ToggleButtons are drawn only by the initToggle methods. Each of those methods stores in its
 * isChecked field the opposite of the state it just drew, so a change listener can flip its switch
 * by passing that field back in. The save button posts the master switch as "1" or "2", and only a
 * reply with code 0 lets setdata store it, apply the local switches through setNotice and close
 * the screen.
 */
package com.lanvetix.note.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvetix.note.R;
import com.lanvetix.note.jpush.JpushUtil;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.NoticeSetSP;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingNotificationActivity extends BaseActivity {

	/**
	 * The four switches, in order: master push, sound, vibration and wurao; each one is repainted
	 * only through its matching initToggle method.
	 */
	private ToggleButton toggleBtn = null;
	private ToggleButton toggleBtn1 = null;
	private ToggleButton toggleBtn2 = null;
	private ToggleButton toggleBtn3 = null;

	

	/**
	 * Stored local preferences, read in init with a default of true when nothing has been saved
	 * yet; their only use is to seed isChecked1 to isChecked3.
	 */
	private boolean isvoice;
	private boolean isvibration;
	private boolean iswurao;

	private TextView startTimeValue;
	private TextView endTimeValue;
	/**
	 * The server push flag of the logged-in user, read at startup; only the exact string "2" shows
	 * the master switch off, and any other value, null included, shows it on.
	 */
	private String inputVal;
	/**
	 * Flag sent in the save request, "1" when the master switch shows on and "2" when it shows
	 * off; it is kept in a field so the success callback stores the same value.
	 */
	private String checked;
	/**
	 * Inverted toggle state: each of these four fields holds the opposite of what its switch
	 * shows, which is the state the next tap should draw. For example, a stored flag of "2" sets
	 * isChecked to false, initToggle(false) draws OFF and turns isChecked into true, and the next
	 * tap then draws ON.
	 */
	private Boolean


	isChecked;
	private Boolean isChecked1;
	private Boolean isChecked2;
	private Boolean isChecked3;
	/**
	 * Thumb images drawn over each switch; the initToggle methods move them by rewriting their
	 * RelativeLayout rules.
	 */
	private ImageButton img_toggleBtn;
	private ImageButton img_toggleBtn1;
	private ImageButton img_toggleBtn2;
	private ImageButton img_toggleBtn3;
	private String urlKey;
	private TextView btn_pre, btn_next, title; // UI标题
	/**
	 * Read once when the activity object is constructed, before onCreate, and the same id goes
	 * with every save from this screen.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();
    private View find_parent ;
    /**
     * Row holding the time-range settings, visible only while the master switch shows on.
     */
    private View wuraoset;
    private View starttime;
    private View endtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_notification);
		init();
	}

	private void init() {
        find_parent = (View) findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);
		wuraoset = (View) findViewById(R.id.wuraoset);

		starttime= (View) findViewById(R.id.starttime);
		// The start and end rows share one row layout, so each label and value is looked up inside
		// its own row rather than from the activity.
		TextView   startTimeLabel = (TextView) starttime.findViewById(R.id.left_txt_1);
		startTimeLabel.setText("开始时间");
		startTimeValue = (TextView) starttime.findViewById(R.id.left_txt_2);
		startTimeValue.setTextColor(getResources().getColor(R.color.con_last_msg));
		startTimeValue.setVisibility(View.VISIBLE);
		starttime.setClickable(true);
		starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen timeitem entry is written into the value label as text; items is
				// final so the dialog listener can index it with which.
				final String[] items = getResources().getStringArray(R.array.timeitem);
				new AlertDialog.Builder(SettingNotificationActivity.this)
						.setTitle("请选择开始时间")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								startTimeValue.setText(items[which]);

							}
						})
						.show();

			}
		});


		endtime= (View) findViewById(R.id.endtime);
		TextView   endTimeLabel = (TextView) endtime.findViewById(R.id.left_txt_1);
		endTimeLabel.setText("结束时间");
		endTimeValue = (TextView) endtime.findViewById(R.id.left_txt_2);
		endTimeValue.setTextColor(getResources().getColor(R.color.con_last_msg));
		endTimeValue.setVisibility(View.VISIBLE);
		endtime.setClickable(true);
		endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same picker as the start row, writing into the end value label.
				final String[] items = getResources().getStringArray(R.array.timeitem);
				new AlertDialog.Builder(SettingNotificationActivity.this)
						.setTitle("请选择结束时间")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								endTimeValue.setText(items[which]);

							}
						})
						.show();

			}
		});
		inputVal = SharedPreferenesManager.getCurrentLogin().getU_is_apns_enable();
		// initToggle below sets this same visibility again when it draws the master switch.
		if ("2".equals(inputVal)) {
			isChecked = false;
			wuraoset.setVisibility(View.GONE);
		} else {
			isChecked = true;
			wuraoset.setVisibility(View.VISIBLE);
		}

		// A missing value defaults to true, so on first use all three local switches start on.
		isvoice = NoticeSetSP.getBoolean("isvoice", true);
		isvibration = NoticeSetSP.getBoolean("isvibration", true);
		iswurao = NoticeSetSP.getBoolean("wurao", true);




		// Seeds the inverted fields with the stored states; initToggle1 to initToggle3 then draw
		// these states and invert the fields.
		isChecked1 = isvoice;
		isChecked2 = isvibration;
		isChecked3 = iswurao;

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		title.setText(R.string.setting_notification);
		
		btn_next.setText(R.string.savebtn);
		btn_next.setVisibility(View.VISIBLE);
		// Save sends only the master switch; setNotice writes the three local switches later, and
		// only once the server has accepted.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setChecked();

			}
		});

		toggleBtn = (ToggleButton) findViewById(R.id.toggleBtn);
		img_toggleBtn = (ImageButton) findViewById(R.id.img_toggleBtn);
		urlKey = "http://api.notebook.example/api/user/set_apns_enable";
		// Drawn before the listener is attached, so this first setChecked call cannot fire the
		// listener and flip the state a second time.
		initToggle(isChecked);

		// 开关状态由 isChecked 自行翻转，不使用回调传入的状态
		toggleBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isOpen) {
						// The tap has already changed the checked state to the value that
						// isChecked holds, so setChecked inside initToggle changes nothing and the
						// listener does not fire again.
						initToggle(isChecked);
					}
				});

		toggleBtn1 = (ToggleButton) findViewById(R.id.toggleBtn1);
		img_toggleBtn1 = (ImageButton) findViewById(R.id.img_toggleBtn1);

		initToggle1(isChecked1);

		toggleBtn1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isOpen) {
						initToggle1(isChecked1);
					}
				});
		toggleBtn2 = (ToggleButton) findViewById(R.id.toggleBtn2);
		img_toggleBtn2 = (ImageButton) findViewById(R.id.img_toggleBtn2);

		initToggle2(isChecked2);

		toggleBtn2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isOpen) {
						initToggle2(isChecked2);
					}
				});

		toggleBtn3 = (ToggleButton) findViewById(R.id.toggleBtn3);
		img_toggleBtn3 = (ImageButton) findViewById(R.id.img_toggleBtn3);
		initToggle3(isChecked3);
		toggleBtn3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isOpen) {
						initToggle3(isChecked3);
					}
				});

	}

	private void setChecked(){
		// With no network only a toast appears; nothing is saved and the screen stays open.
		if (!IsNetAvailable()) {
			Toast.makeText(this, "网络出错了", Toast.LENGTH_SHORT).show();
		} else {
			// Maps the inverted field to the server flag: a switch showing ON leaves isChecked
			// false, which gives "1", and a switch showing OFF leaves it true, which keeps "2".
			checked = "2";
			if (!isChecked) {
				checked = "1";
			}
			RequestParams params = BaseRequestParams.getRequestParams();
			params.put("uId", uId + "");
			params.put("apns_enable", checked + "");
			HttpCacheUtil.getDatafromUrl(urlKey, params,

					new FirstCacheHandler() {

						public void onStart() {
							super.onStart();

						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonObject) {

							try {
								// getInt throws JSONException when "code" is missing or not
								// numeric; that exception is only printed, so no save happens and
								// no toast is shown.
								int code = jsonObject.getInt("code");
								if (code == 0) {

									setdata(checked);

								} else {

									// A non-zero code shows the server's message and leaves the
									// screen open so the user can try again.
									String message = jsonObject.getString("message");
									Toast.makeText(SettingNotificationActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
/*
* 保存推送开关及通知设置
* */private void setdata(String s){
	// Reached only after code 0; "uapnsenable" gets the same "1" or "2" value that was sent, then
	// the local switches are applied before the screen closes.
	SharedPreferenesManager.saveVlaueByKey("uapnsenable", s);
	 setNotice(SettingNotificationActivity.this);
	closeActivity();
}

	/**
	 * Draws the master switch for isOpen and then inverts isChecked, so calling it twice with the
	 * field restores the original look; it also shows or hides the time-range row to match.
	 */
	public void initToggle(boolean isOpen) {
		RelativeLayout.LayoutParams lp_down;
		toggleBtn.setChecked(isOpen);
		lp_down = (RelativeLayout.LayoutParams) img_toggleBtn.getLayoutParams();
		if (isOpen) {
			// For ON the thumb is anchored by its left edge and the label moves right; the OFF
			// branch aligns the thumb's right edge with the switch and moves the label left.
			lp_down.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			lp_down.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.img_toggleBtn);
			img_toggleBtn.setLayoutParams(lp_down);
			img_toggleBtn.setImageResource(R.drawable.progress_selector);
			toggleBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			toggleBtn.setBackgroundResource(R.drawable.switch_on);
			toggleBtn.setText("ON");
			isChecked=false;
			wuraoset.setVisibility(View.VISIBLE);
		} else {
			lp_down.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggleBtn);
			lp_down.addRule(RelativeLayout.ALIGN_LEFT,
					-1);
			img_toggleBtn.setLayoutParams(lp_down);
			img_toggleBtn.setImageResource(R.drawable.progress_selector);
			toggleBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			toggleBtn.setBackgroundResource(R.drawable.switch_off);
			toggleBtn.setText("OFF");
			isChecked=true;
			wuraoset.setVisibility(View.GONE);
		}
	}

	/**
	 * Same drawing and inversion as initToggle, for the sound switch, with no change to the
	 * time-range row.
	 */
	public void initToggle1(boolean isOpen) {
		RelativeLayout.LayoutParams lp_phone;
		toggleBtn1.setChecked(isOpen);
		lp_phone = (RelativeLayout.LayoutParams) img_toggleBtn1
				.getLayoutParams();
		if (isOpen) {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.img_toggleBtn1);
			img_toggleBtn1.setLayoutParams(lp_phone);
			img_toggleBtn1.setImageResource(R.drawable.progress_selector);
			toggleBtn1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			toggleBtn1.setBackgroundResource(R.drawable.switch_on);
			toggleBtn1.setText("ON");
			isChecked1 = false;
		} else {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggleBtn1);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					-1);
			img_toggleBtn1.setLayoutParams(lp_phone);
			img_toggleBtn1.setImageResource(R.drawable.progress_selector);
			toggleBtn1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			toggleBtn1.setBackgroundResource(R.drawable.switch_off);
			toggleBtn1.setText("OFF");
			isChecked1 = true;
		}
	}

	/**
	 * Same drawing and inversion, for the vibration switch.
	 */
	public void initToggle2(boolean isOpen) {
		RelativeLayout.LayoutParams lp_phone;
		toggleBtn2.setChecked(isOpen);
		lp_phone = (RelativeLayout.LayoutParams) img_toggleBtn2
				.getLayoutParams();
		if (isOpen) {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.img_toggleBtn2);
			img_toggleBtn2.setLayoutParams(lp_phone);
			img_toggleBtn2.setImageResource(R.drawable.progress_selector);
			toggleBtn2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			toggleBtn2.setBackgroundResource(R.drawable.switch_on);
			toggleBtn2.setText("ON");
			isChecked2 = false;
		} else {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggleBtn2);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					-1);
			img_toggleBtn2.setLayoutParams(lp_phone);
			img_toggleBtn2.setImageResource(R.drawable.progress_selector);
			toggleBtn2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			toggleBtn2.setBackgroundResource(R.drawable.switch_off);
			toggleBtn2.setText("OFF");
			isChecked2 = true;
		}
	}

	/**
	 * Same drawing and inversion, for the wurao switch.
	 */
	public void initToggle3(boolean isOpen) {
		RelativeLayout.LayoutParams lp_phone;
		toggleBtn3.setChecked(isOpen);
		lp_phone = (RelativeLayout.LayoutParams) img_toggleBtn3
				.getLayoutParams();
		if (isOpen) {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.img_toggleBtn3);
			img_toggleBtn3.setLayoutParams(lp_phone);
			img_toggleBtn3.setImageResource(R.drawable.progress_selector);
			toggleBtn3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			toggleBtn3.setBackgroundResource(R.drawable.switch_on);
			toggleBtn3.setText("ON");
			isChecked3 = false;
		} else {
			lp_phone.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggleBtn3);
			lp_phone.addRule(RelativeLayout.ALIGN_LEFT,
					-1);
			img_toggleBtn3.setLayoutParams(lp_phone);
			img_toggleBtn3.setImageResource(R.drawable.progress_selector);
			toggleBtn3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			toggleBtn3.setBackgroundResource(R.drawable.switch_off);
			toggleBtn3.setText("OFF");
			isChecked3 = true;
		}
	}

	/**
	 * Turns the inverted fields back into the shown states before saving. For example, isChecked3
	 * false means the wurao switch shows ON, so iswurao becomes true and setAllowPushDayTime is
	 * chosen over setAllowPushAnyTime.
	 */
	private void setNotice(Context mContext){
		// These locals shadow the fields of the same names, which keep their startup values.
		boolean isvoice,isvibration,iswurao;
		if (isChecked1) {
			isvoice = false;
		} else {
			isvoice = true;
		}
		if (isChecked2) {
			isvibration = false;
		} else {
			isvibration = true;
		}
		if (isChecked3) {
			iswurao = false;
		} else {
			iswurao = true;
		}

        if(iswurao){
            JpushUtil.setAllowPushDayTime();
        }else{
            JpushUtil.setAllowPushAnyTime();
        }
		NoticeSetSP.saveSetting(mContext, isvoice, isvibration, iswurao);
	}
	/**
	 * Returns the number before the first colon, for example "08:30" gives 8; text with no numeric
	 * leading part throws NumberFormatException.
	 */
	private  int hourOf(String time){
        return Integer.parseInt(time.split(":")[0]);
	}

}
