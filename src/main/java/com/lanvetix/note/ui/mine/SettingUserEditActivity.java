/*
 * Runs the screen where the signed-in user views and edits their own profile. init builds every
 * row, the birthday, feeling and location wheel popups and the avatar picker. It then loads the
 * user's profile from the server into both the read-only labels and the hidden edit boxes. Edits
 * move into the edit boxes and the fields birthday, feeling, filename and the location label.
 * getJsondata gathers them when SaveUserInfo posts the update. The shared field choose tells the
 * single onChanged handler which popup's wheels are moving, so each popup sets it before it is
 * shown.
 */
package com.lanvetix.note.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.CityMode;
import com.lanvetix.note.model.LocalMode;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.tusdk.MyTuSdkComponentDelegate;
import com.lanvetix.note.ui.common.adapter.CityDateWheelAdapter;
import com.lanvetix.note.ui.common.adapter.DateWheelAdapter;
import com.lanvetix.note.ui.common.adapter.SingleColumWheelAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuFileUpload;
import com.yj.common.QiniuUtil;
import com.yj.common.Validate;
import com.yj.handler.FirstCacheHandler;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.Register2SPUtil;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.DateTimeUtil;
import com.yj.util.DateUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;
import com.yj.widget.wheel.OnWheelChangedListener;
import com.yj.widget.wheel.OnWheelScrollListener;
import com.yj.widget.wheel.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingUserEditActivity extends BaseActivity implements
		OnWheelChangedListener, OnWheelScrollListener {

	/**
	 * Holds the most recent waiting dialog. setProgress builds a new one on every call and
	 * replaces this reference, and setCloseProgress dismisses only the dialog it points to.
	 */
	private AlertDialog ProgressDialog;

	private View btnUserIcon;
	EditText right_txt_edit;
	private ImageView roundImg;

	private View btnNickName;
	private TextView rtvNickName;

	private View btnGender;
	private TextView rtvGender;

	private View btnAge;
	private TextView rtvAge;
	/**
	 * Birthday text used when saving. A server load leaves it as the slash-separated date from
	 * DateTimeUtil, and the wheels leave it as yyyy-MM-dd. It stays null when neither has run, and
	 * getJsondata then leaves u_birthday out.
	 */
	private String birthday;

	private View btnTel;
	private TextView rtvTel;
	EditText right_tel_edit;

	private View btnJob;
	private TextView rtvJob;
	EditText right_job_edit;

	private View btnSchool;
	private TextView rtvSchool;
	EditText right_school_edit;

	private View btnEmotion;
	private TextView rtvEmotion;

	private View btnHobby;
	private TextView rtvHobby;
	EditText hobbyEditText;

	// 签名
	private View btnSign;
	private TextView rtvSign;
	EditText signedittext;

	// 所在地
	private View btnAddress;
	private TextView section_address;

	/**
	 * Avatar URL built from the loaded profile; a failed upload reloads this image so the old
	 * avatar comes back.
	 */
	private String image_url;

	private PopupWindow pophead;
	private CameraClickListener cameraClickListener;
	/**
	 * Absolute path of the last image picked from the album; the camera path does not update it.
	 */
	private String imagePath = "";
	/**
	 * Qiniu key of a newly uploaded avatar, saved as u_avatar_path_qn; it stays null until an
	 * upload succeeds.
	 */
	private String filename;

	/**
	 * Index order matters: the server gender code minus one gives the index here, so code 1 is
	 * index 0 and code 2 is index 1.
	 */
	private String[] genderStrings = { "男", "女" };
	/**
	 * Filled by showFeelingpop; entry i is the label for feeling code i + 1.
	 */
	private String[] strFeeling = new String[3];

	// title
	private TextView title;
	private TextView user_jiyi_code;

	private TextView btn_pre;
	private TextView btn_next;
	private RelativeLayout find_parent;
	private View change_topic;

	/**
	 * Read from the stored login when the activity object is constructed, before onCreate, and
	 * sent as uId on both the load and the update request.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();

	private String urlKey;

	Gson gson = new GsonBuilder().create();

	// 生日选择
	private PopupWindow pop;
	private WheelView guider_age_year;
	private WheelView guider_age_month;
	private WheelView guider_age_day;

	// 下拉城市
	ArrayList<LocalMode> cList;
	ArrayList<LocalMode> fList;
	String[] inCountry;
	String[] outCountry;
	private CityDateWheelAdapter stateAdapter;
	private WheelView guider_service_state_wv;
	private WheelView guider_service_city_wv;
	private CityDateWheelAdapter cityAdapter;
	private RadioButton guider_service_in;
	private RadioButton guider_service_out;

	int countryIndex;
	int cityIndex;
	private PopupWindow popcity;
	private PopupWindow popfeeling;
	// 情感

	private WheelView guider_feeling;

	// 日期
	private DateWheelAdapter yearAdapter;
	private DateWheelAdapter monthAdapter;
	private DateWheelAdapter dayAdapter;
	List<Integer> days1 = new ArrayList<Integer>();
	private List<Integer> years;
	private List<Integer> monthes;
	private List<Integer> days;

	private SingleColumWheelAdapter feelingAdapter;
	/**
	 * Feeling code sent on save: 0 when nothing is known, otherwise 1 to 3, set from the server or
	 * from the feeling wheel as index + 1.
	 */
	private int feelingItem;
	private int feeling;

	private int yearItem;
	private int monthItem;
	private int dayItem;

	/**
	 * Birthday parts that seed the wheels in showpop; the defaults leave the wheels at their first
	 * items until a server birthday replaces them.
	 */
	private int year = 1900;
	private int day = 1;
	private int month = 1;

	public int currentBut = 1;

	private String country;
	private String city;
	String[] cities;
	/**
	 * Selects the area list: "1" uses cList and inCountry, "2" uses fList and outCountry; getCity,
	 * setState and both wheel listeners read it.
	 */
	private String inOut = "1";

	/**
	 * Routes the shared onChanged: 1 is the birthday wheels, 2 the location popup, 3 the feeling
	 * wheel. Each popup builder and click handler sets it before the wheels can move.
	 */
	private int choose = 0;

	OnWheelScrollListener scrollListener=new OnWheelScrollListener()
	{

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int temp_year = guider_age_year.getCurrentItem() + 1950;
			int temp_month = guider_age_month.getCurrentItem() + 1;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
	};

	/**
	 * Builds the views and starts the profile and area loads through init, then restores a pending
	 * camera capture URI if the activity is being recreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_useredit);
		init();
		// Pairs with onSaveInstanceState: the saved imagePath string is parsed back into a fresh
		// CameraClickListener, so a photo taken while the activity was destroyed can still be
		// found.
		if (savedInstanceState != null) {
			String imagePath = savedInstanceState.getString("imagePath");
			if (imagePath != null && !imagePath.trim().equals("")) {
				cameraClickListener = new CameraClickListener(this, true);
				cameraClickListener.imageUri = Uri.parse(imagePath);
			}
		}
	}

	/**
	 * Wires every profile row. The three popups are built here, before the profile request, and
	 * the order matters. showFeelingpop must fill strFeeling before the profile response maps
	 * feeling codes to labels. showpop must exist before the age row can show pop.
	 */
	private void init() {
		find_parent = (RelativeLayout) this.findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);

		user_jiyi_code = (TextView) findViewById(R.id.user_jiyi_code);
		change_topic = findViewById(R.id.change_topic);
		btn_pre = (TextView) this.findViewById(R.id.btn_pre);
		btn_next = (TextView) this.findViewById(R.id.btn_next);

		title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.setting_editinfo);
		btn_next.setText(R.string.savebtn);
		btn_pre.setClickable(true);
		// Both title buttons go to this activity's onClick, which closes the screen or saves.
		btn_pre.setOnClickListener(this);
		btn_next.setClickable(true);
		btn_next.setOnClickListener(this);
		btn_next.setVisibility(View.VISIBLE);

		// 头像
		btnUserIcon = findViewById(R.id.btnUserIcon);
		roundImg = (ImageView) btnUserIcon.findViewById(R.id.imgUser);
		btnUserIcon.setClickable(true);
		btnUserIcon.setOnClickListener(this);

		// 昵称
		btnNickName = findViewById(R.id.btnNickName);
		((TextView) btnNickName.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_nickname);
		rtvNickName = (TextView) btnNickName.findViewById(R.id.right_txt_1);
		right_txt_edit = (EditText) btnNickName
				.findViewById(R.id.right_txt_edit);
		btnNickName.setClickable(true);
		btnNickName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the nickname label for its edit box, copies the trimmed label text in,
				// puts the cursor at the end and raises the keyboard; saving reads the edit box,
				// not the label.
				rtvNickName.setVisibility(View.GONE);
				right_txt_edit.setText(rtvNickName.getText().toString().trim());
				right_txt_edit.setVisibility(View.VISIBLE);
				right_txt_edit.requestFocus();
				right_txt_edit.setSelection(rtvNickName.getText().toString()
						.trim().length());
				showKeywordMethod(right_txt_edit);
			}
		});

		// 性别
		btnGender = findViewById(R.id.btnGender);
		((TextView) btnGender.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_gender);
		rtvGender = (TextView) btnGender.findViewById(R.id.right_txt_1);
		btnGender.setClickable(true);
		btnGender.setOnClickListener(this);

		// 日期 - 弹出框
		btnAge = findViewById(R.id.btnAge);
		((TextView) btnAge.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_age);
		rtvAge = (TextView) btnAge.findViewById(R.id.right_txt_1);
		btnAge.setClickable(true);
		btnAge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden first so it does not cover the popup. showpop rebuilds
				// the popup so the wheels start at the current year, month and day fields, for
				// example the ones just loaded from the server.
				hideKeywordMethod();
				showpop();
				choose = 1;
				change_topic.setVisibility(View.VISIBLE);
				pop.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
			}
		});
		// Built once up front so pop and the three date wheels exist even if the age row is never
		// tapped.
		showpop();
		// 手机号码
		btnTel = findViewById(R.id.btnTel);
		((TextView) btnTel.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_tel);
		rtvTel = (TextView) btnTel.findViewById(R.id.right_txt_1);
		right_tel_edit = (EditText) btnTel.findViewById(R.id.right_txt_edit);
		// Phone, job and school share one inline-edit handler; nickname, hobby and signature
		// repeat the same steps inline.
		setRightEdit(btnTel, right_tel_edit, rtvTel);

		// 工作
		btnJob = findViewById(R.id.btnJob);
		((TextView) btnJob.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_job);
		rtvJob = (TextView) btnJob.findViewById(R.id.right_txt_1);
		right_job_edit = (EditText) btnJob.findViewById(R.id.right_txt_edit);
		setRightEdit(btnJob, right_job_edit, rtvJob);
		// 学校
		btnSchool = findViewById(R.id.btnSchool);
		((TextView) btnSchool.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_school);
		rtvSchool = (TextView) btnSchool.findViewById(R.id.right_txt_1);
		right_school_edit = (EditText) btnSchool
				.findViewById(R.id.right_txt_edit);
		setRightEdit(btnSchool, right_school_edit, rtvSchool);

		// 情感
		btnEmotion = findViewById(R.id.btnEmotion);
		((TextView) btnEmotion.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_emotion);
		rtvEmotion = (TextView) btnEmotion.findViewById(R.id.right_txt_1);
		btnEmotion.setClickable(true);
		btnEmotion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeywordMethod();
				showFeelingpop();
				choose = 3;
				change_topic.setVisibility(View.VISIBLE);
				popfeeling.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);

			}
		});
		// Must run before getByCodeAndService below, because the profile response indexes
		// strFeeling to set the emotion label.
		showFeelingpop();
		// 兴趣等
		btnHobby = findViewById(R.id.btnHobby);
		hobbyEditText = (EditText) findViewById(R.id.hobbyEditText);
		rtvHobby = (TextView) findViewById(R.id.tvHobby);
		btnHobby.setClickable(true);
		btnHobby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtvHobby.setVisibility(View.GONE);
				hobbyEditText.setText(rtvHobby.getText().toString().trim());
				hobbyEditText.setVisibility(View.VISIBLE);
				hobbyEditText.requestFocus();
				hobbyEditText.setSelection(rtvHobby.getText().toString().trim()
						.length());
				showKeywordMethod(hobbyEditText);
			}
		});

		// 签名
		btnSign = findViewById(R.id.btnSign);
		rtvSign = (TextView) findViewById(R.id.tvSign);
		signedittext = (EditText) findViewById(R.id.signedittext);
		btnSign.setClickable(true);
		btnSign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtvSign.setVisibility(View.GONE);
				signedittext.setText(rtvSign.getText().toString().trim());
				signedittext.setVisibility(View.VISIBLE);
				signedittext.requestFocus();
				signedittext.setSelection(rtvSign.getText().toString().trim()
						.length());
				showKeywordMethod(signedittext);
			}
		});

		// 所在地
		btnAddress = findViewById(R.id.btnAddress);
		((TextView) btnAddress.findViewById(R.id.left_txt_1))
				.setText(R.string.setting_address);
		section_address = (TextView) btnAddress.findViewById(R.id.right_txt_1);
		// Builds the location popup once and starts the area list download; unlike the birthday
		// and feeling popups it is not rebuilt on click, so its wheels keep their last positions.
		showpopcity();
		btnAddress.setClickable(true);
		btnAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeywordMethod();
				choose = 2;
				change_topic.setVisibility(View.VISIBLE);
				popcity.showAtLocation(change_topic, Gravity.CENTER, 0, 0);
			}
		});

		// The profile endpoint is kept in urlKey so onResume can reload it through the same
		// method.
		urlKey = "http://api.notes-app.example/api/user/view";
		getByCodeAndService();
	}

	/**
	 * Makes keyView open the inline editor: it hides textView, copies its trimmed text into
	 * editText, places the cursor after that text and shows the keyboard. The label is not updated
	 * back, so saved values always come from editText.
	 */
	public void setRightEdit(View keyView, final EditText editText,
			final TextView textView) {
		keyView.setClickable(true);
		keyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				textView.setVisibility(View.GONE);
				editText.setText(textView.getText().toString().trim());
				editText.setVisibility(View.VISIBLE);
				editText.requestFocus();
				editText.setSelection(textView.getText().toString().trim()
						.length());
				showKeywordMethod(editText);
			}
		});
	}

	// 获取个人信息
	private void getByCodeAndService() {
		// Loads the current user's profile with uId. Without a network only a toast is shown. On a
		// response code of 0 every label and its matching edit box are filled, and the birthday,
		// feeling and gender are converted for display.
		if (!IsNetAvailable()) {
			Toast.makeText(this, "网络出错了", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = BaseRequestParams.getRequestParams();
			params.put("uId", uId + "");

			HttpCacheUtil.getDatafromUrl(urlKey, params,
					new FirstCacheHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// Shows the waiting dialog when the request starts; setCloseProgress
							// at the end of onSuccess dismisses it.
							setProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									JSONObject userdata = jsonObject
											.getJSONObject("data");
									UserModel user = gson.fromJson(
											userdata.toString(), UserModel.class);

									// Both avatar URLs are sized to the guide_img_sile dimension
									// in pixels, so a 120 px dimension asks for a 120 by 120
									// image.
									int img_wh = getResources()
											.getDimensionPixelSize(
													R.dimen.guide_img_sile);
									// An empty Qiniu path means the avatar is served from the app
									// server by u_avatar_path plus the size; otherwise QiniuUtil
									// builds the URL from the Qiniu key.
									if ("".equals(user.getU_avatar_path_qn())) {
										image_url = "http://api.notes-app.example/image/view/avatar/"
												+ user.getU_avatar_path()
												+ "/" + img_wh;
									} else {
										image_url = QiniuUtil.getImageUrl(
												user.getU_avatar_path_qn(),
												img_wh, img_wh);
									}
									user_jiyi_code.setText(user.getU_code());
									ImageLoadUtil.loadImage(image_url,
											roundImg,
											R.drawable.avatar_default);

									// 昵称
									rtvNickName.setText(user.getU_name());
									right_txt_edit
											.setText(user.getU_name());

									// 性别
									if ("1".equals(user.getU_gender())) {
										user.setU_gender("男");
									} else if ("2".equals(user.getU_gender())) {
										user.setU_gender("女");
									} else {
										user.setU_gender("");
									}
									rtvGender.setText(user.getU_gender());

									// 所在地区
									if (!StringUtil.isEmpty(user
											.getU_location_name())) {
										section_address.setText(user
												.getU_location_name());
									} else {
										section_address.setText("北京市");
									}

									// 个性签名
									signedittext.setText(user.getU_signature());
									if (!StringUtil.isEmpty(user
											.getU_signature())) {
										rtvSign.setText(user.getU_signature());
									}
									// 年龄
									if (!StringUtil.isEmpty(user
											.getU_birthday()) && Validate.isNumeric(user.getU_birthday()) ) {
										birthday = DateTimeUtil.TimeStamp2Date(user.getU_birthday());
										rtvAge.setText(DateUtils
												.getAge(birthday , "岁"));
										String[] temp = birthday.split("/");
										year = Integer.parseInt(temp[0]);
										month = Integer.parseInt(temp[1]);
										day = Integer.parseInt(temp[2]);
									}
									// 情感状态
									if (!StringUtil.isEmpty(user
											.getU_feeling())) {
										System.out.println(user
												.getU_feeling()
												+ strFeeling[1]);
										if ("1".equals(user.getU_feeling())) {
											feeling = 1;
											rtvEmotion.setText(strFeeling[0]);
										} else if ("2".equals(user
												.getU_feeling())) {
											feeling = 2;
											System.out.println(strFeeling[1]);
											rtvEmotion.setText(strFeeling[1]);
										} else if ("3".equals(user
												.getU_feeling())) {
											feeling = 3;
											rtvEmotion.setText(strFeeling[2]);
										}
									}

									// 工作
									rtvJob.setText(user.getU_job());
									right_job_edit.setText(user.getU_job());
									// 学校
									rtvSchool.setText(user.getU_school());
									right_school_edit.setText(user
											.getU_school());

									// 手机号
									rtvTel.setText(user.getU_mobile());
									right_tel_edit
											.setText(user.getU_mobile());

									// 兴趣爱好
									rtvHobby.setText(user.getU_favorite());
									hobbyEditText.setText(user.getU_favorite());

								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
							// Runs for every response, including non-zero codes and caught JSON
							// errors, so the dialog never stays up after a reply.
							setCloseProgress();
						}

					});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraClickListener != null && cameraClickListener.imageUri != null) {
			outState.putString("imagePath", cameraClickListener.imageUri
					.toString());
		}
	}

	private void openCamera() {
		// The camera flow from the base activity hands back the captured file, which goes straight
		// to upload.
		openCameraWithImageFiter(this, true,
				new MyTuCameraFragmentDelegate() {

					@Override
					public void imageHandle(File file) {
						upLoadImg(file.getAbsolutePath());
					}
				});
	}

	public void showSimple() {
		// Album pick with editing: the edited file's path is kept in imagePath and then uploaded
		// the same way as a camera photo.
		openPhotoWithEditMultipleComponent(this,
				new MyTuSdkComponentDelegate() {
					@Override
					public void imageHandle(File file) {
						imagePath = file.getAbsolutePath();
						// 上传七牛
						upLoadImg(imagePath);
					}
				});
	}

	@SuppressLint("InflateParams")
	private void initPopHead() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.common_single_pop, find_parent, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView
				.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView
				.findViewById(R.id.common_single_camera);

		TextView common_single_images = (TextView) popView
				.findViewById(R.id.common_single_images);

		TextView common_single_canel = (TextView) popView
				.findViewById(R.id.common_single_canel);

		common_single_camera.setText(R.string.label_edit_status_take_photo);
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
				pophead.dismiss();
			}
		});
		common_single_images.setText(R.string.label_edit_status_select_photo);
		common_single_images.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSimple();
				pophead.dismiss();
			}
		});
		common_single_pop_root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pophead.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pophead.dismiss();
			}
		});
		// Full width and full phone height so the popup's root covers the screen; focusable and
		// outside-touchable with a background drawable so it can be dismissed from outside.
		pophead = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				WindowUtil.getPhoneHeight(SettingUserEditActivity.this));
		pophead.setFocusable(true);
		pophead.setOutsideTouchable(true);
		pophead.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));
	}

	/**
	 * 压缩头像并上传到七牛
	 * 
	 * @param path
	 */
	private void upLoadImg(String path) {
		// Uploads a new avatar to Qiniu under the "avatar" tag. Missing or empty files are ignored
		// without any message. On success the avatar view shows the uploaded image and filename
		// records its key for the next save.
		final String tag = "avatar";
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {

				@Override
				public void onSuccess(String[] fileKeys) {
					setCloseProgress();
					// Only the first key is used, matching the single compressed file passed in.
					filename = fileKeys[0];
					final String fullUrl = QiniuUtil.getImageUrl(fileKeys[0]);
					ImageLoadUtil.loadImage(fullUrl, roundImg);

					try {
						setCloseProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {
					Toast.makeText(getApplicationContext(), "上传失败",
							Toast.LENGTH_SHORT).show();
					// On failure the previous avatar URL is reloaded and filename keeps its old
					// value, so a later save does not point at the failed image.
					ImageLoadUtil.loadImage(image_url, roundImg,
							R.drawable.avatar_default);
					setCloseProgress();
				}
			};

			// The original is compressed through ImageUtil with 600 and 600 as the size arguments
			// before upload, and only the compressed file is sent.
			QiniuFileUpload qu = new QiniuFileUpload(tag, new File[] { ImageUtil
					.getCompressImage(SettingUserEditActivity.this,file.getAbsolutePath(), 600, 600) }, uhandler);
			qu.startUpload();
		}
	}

	/**
	 * Decodes the content at uri into a Bitmap through the content resolver; a missing file is
	 * logged and null is returned.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	// 保存个人信息
	public String getJsondata() {
		// Builds the update body from the edit boxes, the gender and location labels and the
		// birthday, feeling and filename fields. A JSONException leaves the result null.
		String jsondata = null;
		try {
			JSONObject object = new JSONObject();

			object.put("u_name", right_txt_edit.getText().toString()
					.trim());
			// Gender labels map back to codes: empty becomes "", the first label 1, the second 2;
			// any other label text leaves u_gender out of the object.
			if (rtvGender.getText().toString().trim().equals("")) {
				object.put("u_gender", "");
			} else if (rtvGender.getText().toString().trim().equals("男")) {
				object.put("u_gender", 1);
			} else if (rtvGender.getText().toString().trim().equals("女")) {
				object.put("u_gender", 2);
			}
			// replace('/', '-') lets both birthday forms parse: 1990/5/20 from the server and
			// 1990-05-20 from the wheels both become 1990-05-20. java.sql.Date reads that as local
			// midnight, and dividing its milliseconds by 1000 sends seconds. A null birthday puts
			// null, which org.json treats as removing the key.
			object.put("u_birthday", birthday == null ? null : String.valueOf(java.sql.Date.valueOf(birthday.replace('/', '-')).getTime() / 1000));
			// filename is null unless an upload succeeded, and putting null removes the key, so
			// the avatar field is only sent after a new upload.
			object.put("u_avatar_path_qn", filename);
			object.put("u_signature", signedittext.getText().toString()
					.trim());
			object.put("u_location_name", section_address.getText().toString()
					.trim());
			object.put("u_job", right_job_edit.getText().toString()
					.trim());
			object.put("u_school", right_school_edit.getText().toString()
					.trim());
			System.out.println("22222222211ddd" + feeling);
			// feeling is sent as a number even when it is 0, meaning no state was ever known or
			// picked.
			object.put("u_feeling", feeling);
			object.put("u_favorite", hobbyEditText.getText().toString()
					.trim());
			object.put("u_mobile", right_tel_edit.getText().toString()
					.trim());

			jsondata = object.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsondata;
	}

	// 验证信息
	private boolean checkinfo() {
		// Nickname must be non-empty and at most 30 bytes; signature at most 150 bytes. Lengths
		// are counted with getBytes, which on Android is UTF-8, so one Chinese character costs 3
		// bytes. Ten characters are 30 bytes and pass, eleven are 33 and fail. The first failing
		// rule shows its toast and false is returned.
		boolean suc = false;
		// 昵称限制 最多10个汉字，30个字符

		String nickName = right_txt_edit.getText().toString()
				.trim();
		if (nickName.length() > 0 && !"".equals(nickName)) {
			if (nickName.getBytes().length > 30) {
				Toast.makeText(getApplicationContext(),
						"昵称不能超过10个汉字，30个字符", Toast.LENGTH_SHORT).show();
			} else {
				// 个性签名 最多50个汉字，150个字符
				String signature = signedittext.getText().toString()
						.trim();

				if (signature.getBytes().length > 150) {
					Toast.makeText(getApplicationContext(),
							"个性签名不能超过50个汉字，150个字符", Toast.LENGTH_SHORT).show();
				} else {
					suc = true;
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT)
					.show();
		}

		return suc;
	}

	/**
	 * Saves the profile: network check, then checkinfo. The uId and the JSON from getJsondata go
	 * to the update endpoint. On success the returned user replaces the stored login and the
	 * screen closes with RESULT_OK.
	 */
	private void SaveUserInfo() {
		if (!IsNetAvailable()) {
			Toast.makeText(this, "网络出错了", Toast.LENGTH_SHORT).show();
		} else {

			if (checkinfo()) {
				RequestParams params = BaseRequestParams.getRequestParams();
				params.put("uId", uId + "");
				// String concatenation turns a null getJsondata result into the text null rather
				// than dropping the parameter.
				params.put("data", getJsondata() + "");
				System.out.println("params:" + params.toString());

				HttpCacheUtil.getDatafromUrl("http://api.notes-app.example/api/user/update", params,
						new FirstCacheHandler() {
							@Override
							public void onStart() {
								super.onStart();
								setProgress();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject jsonObject) {
								try {
									int code = jsonObject.getInt("code");
									if (code == 0) {
										JSONObject userdata = jsonObject
												.getJSONObject("data");
										UserModel user = gson.fromJson(
												userdata.toString(),
												UserModel.class);
										// /////////////判断性别是否改变//////////////
										if (!SharedPreferenesManager
												.getCurrentLogin().getU_gender()
												.equals(user.getU_gender())) {
											SharedPreferenesManager
													.saveConfigString(
															"issexchanged", "1");
										}
										// QQ, WeChat and Weibo values are copied from the stored
										// login onto the returned user, so the saved login keeps
										// them whatever the update response carries.
										user.setU_qq(SharedPreferenesManager
												.getCurrentLogin().getU_qq());
										user.setU_weixin(SharedPreferenesManager
												.getCurrentLogin()
												.getU_weixin());
										user.setU_weibo(SharedPreferenesManager
												.getCurrentLogin()
												.getU_weibo());
										SharedPreferenesManager
												.saveLogin(user);

										Intent intent = getIntent();
										// The launching intent is returned with RESULT_OK so the
										// caller can tell a save happened.
										SettingUserEditActivity.this.setResult(
												RESULT_OK, intent);
										SettingUserEditActivity.this
												.closeActivity();

									} else {
										// A non-zero code shows the server's message and keeps the
										// screen open for another try.
										String message = jsonObject.getString("message");
										Toast.makeText(
												SettingUserEditActivity.this,
												message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								setCloseProgress();
							}

						});
			}
		}
	}

	// 下拉城市选择部分代码
	private void showpopcity() {
		// Builds the location popup with a state wheel and a city wheel plus in/out radio buttons.
		// The wheels get no adapters here; setState and setCity supply them once getAllCountry has
		// the area lists.
		choose = 2;
		View addressview = LayoutInflater.from(this).inflate(
				R.layout.setting_usereditaddress, null);
		popcity = new PopupWindow(addressview, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popcity.setOutsideTouchable(true);
		popcity.setFocusable(true);
		popcity.setOutsideTouchable(true);
		popcity.setBackgroundDrawable(new BitmapDrawable());
		popcity.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Each popup hides change_topic on dismiss, mirroring the click handlers that make
				// it visible just before showing.
				change_topic.setVisibility(View.GONE);
			}
		});
		guider_service_state_wv = (WheelView) addressview
				.findViewById(R.id.guider_service_state_wv);

		guider_service_city_wv = (WheelView) addressview
				.findViewById(R.id.guider_service_city_wv);

		guider_service_in = (RadioButton) addressview
				.findViewById(R.id.guider_service_in);
		guider_service_out = (RadioButton) addressview
				.findViewById(R.id.guider_service_out);

		guider_service_in.setOnClickListener(this);
		guider_service_out.setOnClickListener(this);

		// Only the state wheel reports scrolling to this activity, whose onScrollingFinished
		// rebuilds the city list when the state wheel stops.
		guider_service_state_wv.addScrollingListener(this);
		guider_service_state_wv.setVisibleItems(5);
		guider_service_city_wv.setVisibleItems(5);

		// Changing the state resets the city wheel and cityIndex to 0 and shows that state's first
		// city as the address. This reads city index 0, so every area in the list needs at least
		// one city.
		guider_service_state_wv.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				countryIndex = guider_service_state_wv.getCurrentItem();
				guider_service_city_wv.setCurrentItem(0);
				cityIndex = 0;
				// 按国内/国外取对应的列表
				ArrayList<LocalMode> list = inOut.equals("1") ? cList : fList;
				country = list.get(countryIndex).getAr_name();
				city = list.get(countryIndex).getCities().get(cityIndex)
						.getAr_name();
				section_address.setText(city);
			}
		});
		// A city change reads both wheel positions and shows the chosen city's name as the
		// address; country and city keep the names for the code lookups.
		guider_service_city_wv.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				countryIndex = guider_service_state_wv.getCurrentItem();
				cityIndex = guider_service_city_wv.getCurrentItem();
				ArrayList<LocalMode> list = inOut.equals("1") ? cList : fList;
				country = list.get(countryIndex).getAr_name();
				city = list.get(countryIndex).getCities().get(cityIndex)
						.getAr_name();
				section_address.setText(city);
			}
		});

		getAllCountry();
	}

	// 国内外城市列表
	public void initWheel() {
		// Rebuilds both wheels after the in/out switch changes. It does nothing until both area
		// lists have arrived, so tapping a radio button early is harmless.
		if (cList == null || fList == null) {
			return;
		}
		setState();
		// The city wheel is filled from the first state, matching setState, which resets the state
		// wheel to item 0.
		setCity(0); // 城市用
	}

	// 数据获取
	private void getAllCountry() {
		// Downloads the domestic and foreign area lists. onStart is left empty, so this load shows
		// no waiting dialog. A non-zero code only shows a toast, and the wheels stay empty.
		HttpCacheUtil.getDatafromUrl("http://api.notes-app.example/api/areas/getStandardAreas",
				new FirstCacheHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject data = response
										.getJSONObject("data");
								JSONArray jsa = data.getJSONArray("locallist");
								Gson gson = new Gson();
								cList = gson.fromJson(jsa.toString(),
										new TypeToken<ArrayList<LocalMode>>() {
										}.getType());
								JSONArray jsb = data
										.getJSONArray("foreignlist");
								fList = gson.fromJson(jsb.toString(),
										new TypeToken<ArrayList<LocalMode>>() {
										}.getType());
								// initCountry must run first because initNumber calls setState,
								// which hands inCountry or outCountry to the wheel adapter.
								initCountry();
								initNumber();
							} else {
								ToastUtils.show(SettingUserEditActivity.this,
										"网络差较");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initCountry() {
	    // Builds the name arrays shown by the state wheel, in the same order as cList and fList,
	    // so a wheel index is also a list index.
	    inCountry = new String[cList.size()];
		for (int i = 0; i < cList.size(); i++) {
			inCountry[i] = cList.get(i).getAr_name();
		}
		outCountry = new String[fList.size()];
		for (int i = 0; i < fList.size(); i++) {
			outCountry[i] = fList.get(i).getAr_name();
		}
	}

	private String[] getCity(int countryItem) {
		List<CityMode> temp;
		// Returns the city names of one state from the list picked by inOut; countryItem must be a
		// valid index into that list.
		if (inOut.equals("1")) {
			temp = cList.get(countryItem).getCities();
		} else {
			temp = fList.get(countryItem).getCities();
		}
		String[] allCity = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			allCity[i] = temp.get(i).getAr_name();
		}
		return allCity;
	}

	private void initNumber() {
		// Positions the wheels on the country saved at registration. initInOut first picks the
		// list holding that name, and the loop takes the index of the last matching entry. With no
		// match the index stays 0. cityIndex is reused as it stands, which is 0 unless a city
		// wheel change already set it.
		inOut = initInOut();
		setState();
		countryIndex = 0;
		if (inOut.equals("1")) {
			for (int i = 0; i < cList.size(); i++) {
				if (cList
						.get(i)
						.getAr_name()
						.equals(Register2SPUtil.readRegisterInfo(this,
								"country_name"))) {
					countryIndex = i;
				}
			}
		} else {
			for (int i = 0; i < fList.size(); i++) {
				if (fList
						.get(i)
						.getAr_name()
						.equals(Register2SPUtil.readRegisterInfo(this,
								"country_name"))) {
					countryIndex = i;
				}
			}
		}

		this.guider_service_state_wv.setCurrentItem(countryIndex);
		setCity(countryIndex);
		this.guider_service_city_wv.setCurrentItem(cityIndex);
	}

	private String initInOut() {
		// Returns "1" when the registered country name appears in the domestic list, "2" when only
		// the foreign list has it, and "1" when neither does; domestic is checked first, so a name
		// in both lists counts as domestic.
		String countryName = Register2SPUtil.readRegisterInfo(this,
				"country_name");
		for (LocalMode lm : cList) {
			if (lm.getAr_name().equals(countryName)) {
				return "1";
			}
		}
		for (LocalMode lm : fList) {
			if (lm.getAr_name().equals(countryName)) {
				return "2";
			}
		}
		return "1";
	}

	// 国家列表设置
	public void setState() {
		// Both wheels go back to item 0 before the state adapter is swapped, so an old index can
		// never point past the end of a shorter list; the matching radio button is checked to
		// reflect inOut.
		guider_service_state_wv.setCurrentItem(0);
		guider_service_city_wv.setCurrentItem(0);
		if (inOut.equals("1")) {
			stateAdapter = new CityDateWheelAdapter(this, inCountry);
			guider_service_in.setChecked(true);
		} else {
			stateAdapter = new CityDateWheelAdapter(this, outCountry);
			guider_service_out.setChecked(true);
		}

		guider_service_state_wv.setViewAdapter(stateAdapter);
	}

	// 城市设置
	public void setCity(int stateItem) {
		// Replaces the city adapter with the cities of stateItem; the city wheel's current item is
		// not changed here.
		cities = getCity(stateItem);
		cityAdapter = new CityDateWheelAdapter(this, cities);

		guider_service_city_wv.setViewAdapter(cityAdapter);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Only the state wheel is handled: when it stops, its position picks the city list.
		switch (wheel.getId()) {
		case R.id.guider_service_state_wv:
			int item = wheel.getCurrentItem();
			setCity(item);
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	// 省
	private String getAreaCode(String areaName) {
		// Looks up an area code by area name in the list chosen by inOut; returns "" when no name
		// matches. The first match wins.
		if (inOut.equals("1")) {
			for (LocalMode cm : cList) {
				if (cm.getAr_name().equals(areaName)) {
					return cm.getAr_code() + "";
				}
			}
		} else {
			for (LocalMode cm : fList) {
				if (cm.getAr_name().equals(areaName)) {
					return cm.getAr_code() + "";
				}
			}
		}
		return "";
	}

	// 市
	private String getSAreaCode(String areaName, String SareaName) {
		// Finds the area by name, then the city by name inside it, and returns that city's code;
		// "" when either name is absent from the list chosen by inOut.
		if (inOut.equals("1")) {
			for (LocalMode cm : cList) {
				if (cm.getAr_name().equals(areaName)) {
					for (CityMode c : cm.getCities()) {
						if (c.getAr_name().equals(SareaName)) {
							return c.getAr_code();
						}
					}
				}
			}
		} else {
			for (LocalMode cm : fList) {
				if (cm.getAr_name().equals(areaName)) {
					for (CityMode c : cm.getCities()) {
						if (c.getAr_name().equals(SareaName)) {
							return c.getAr_code();
						}
					}
				}
			}
		}
		return "";
	}

	// 生日选择弹出框
	private void showpop() {
		// Rebuilds the birthday popup with year, month and day wheels that all report to
		// onChanged, and positions them at the year, month and day fields. Choose is set to 1 so
		// changes are read as birthday edits.
		choose = 1;
		View view = LayoutInflater.from(this).inflate(
				R.layout.userbirth_date_pop, null);
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				change_topic.setVisibility(View.GONE);
			}
		});

		guider_age_year = (WheelView) view.findViewById(R.id.guider_age_year);
		guider_age_month = (WheelView) view.findViewById(R.id.guider_age_month);
		guider_age_day = (WheelView) view.findViewById(R.id.guider_age_day);
		guider_age_year.addChangingListener(this);

		guider_age_month.addChangingListener(this);

		guider_age_day.addChangingListener(this);

		years = new ArrayList<Integer>();
		monthes = new ArrayList<Integer>();
		days = new ArrayList<Integer>();
		// Years run from 1900 to the current year, so a year's index is year minus 1900: 1990 is
		// index 90. Months are 1 to 12 and days 1 to 31.
		for (int year = 1900; year <= DateUtils
				.getIntYear(System.currentTimeMillis()); year++) {
			years.add(year);
		}
		for (int month = 1; month < 13; month++) {
			monthes.add(month);
		}
		for (int day = 1; day < 32; day++) {
			days.add(day);
		}
		yearAdapter = new DateWheelAdapter(this, years, "年");
		monthAdapter = new DateWheelAdapter(this, monthes, "月");
		dayAdapter = new DateWheelAdapter(this, days, "日");

		guider_age_year.setViewAdapter(yearAdapter);
		guider_age_year.addScrollingListener(scrollListener);
		guider_age_month.setViewAdapter(monthAdapter);
		guider_age_month.addScrollingListener(scrollListener);
		guider_age_day.setViewAdapter(dayAdapter);

		guider_age_year.setVisibleItems(3);
		guider_age_month.setVisibleItems(3);
		guider_age_day.setVisibleItems(3);

		guider_age_year.addChangingListener(this);
		guider_age_year.setCyclic(true);

		guider_age_month.setCyclic(true);

		guider_age_day.setCyclic(true);

		// A zero field falls back to a default, 1990, 1 or 1, so indexOf always finds the value in
		// its list.
		if (year == 0) {
			year = 1990;
		}
		yearItem = years.indexOf(year);
		guider_age_year.setCurrentItem(yearItem);
		if (month == 0) {
			month = 1;
		}
		monthItem = monthes.indexOf(month);
		guider_age_month.setCurrentItem(monthItem);
		if (day == 0) {
			day = 1;
		}
		dayItem = days.indexOf(day);
		guider_age_day.setCurrentItem(dayItem);

	}

	// 情感状态弹出框
	private void showFeelingpop() {
		// Rebuilds the feeling popup with one wheel over the three labels and sets choose to 3.
		// The wheel starts at feeling minus 1, so code 2 selects index 1. A feeling of 0 gives -1
		// and leaves the wheel where it is.
		choose = 3;
		View view = LayoutInflater.from(this).inflate(R.layout.userfeeling_date,
				null);
		popfeeling = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popfeeling.setOutsideTouchable(true);
		popfeeling.setFocusable(true);
		popfeeling.setOutsideTouchable(true);
		popfeeling.setBackgroundDrawable(new BitmapDrawable());
		popfeeling.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				change_topic.setVisibility(View.GONE);
			}
		});

		guider_feeling = (WheelView) view.findViewById(R.id.guider_feeling);

		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				strFeeling[i] = "单身";
			} else if (i == 1) {
				strFeeling[i] = "恋爱中";
			} else if (i == 2) {
				strFeeling[i] = "已婚";
			}
		}
		guider_feeling.addChangingListener(this);

		feelingAdapter = new SingleColumWheelAdapter(this,
				strFeeling);
		guider_feeling.setViewAdapter(feelingAdapter);
		guider_feeling.setCyclic(true);
		guider_feeling.setVisibleItems(3);
		// With feeling 1, the first label is also written to the emotion row.
		if (feeling - 1 == 0) {
			rtvEmotion.setText("单身");
		}
		feelingItem = feeling - 1;
		if (feelingItem >= 0) guider_feeling.setCurrentItem(feelingItem);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The three date wheels and the feeling wheel all report here, so choose decides which
		// fields change.
		if (choose == 1) {
			switch (wheel.getId()) {
			case R.id.guider_age_year:
				year = years.get(newValue);
				break;
			case R.id.guider_age_month:
				month = monthes.get(newValue);
				break;
			case R.id.guider_age_day:
				day = days.get(newValue);
				break;
			}
			// Calendar months start at 0, hence month - 1. The day is clamped to the month's
			// length. With year 2001, month 2 and day 31 the maximum is 28, so day becomes 28 and
			// the day wheel moves to index 27.
			int maxDay = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
			if (day > maxDay) {
				day = maxDay;
				guider_age_day.setCurrentItem(days.indexOf(day));
			}
			String str_year = year + "";
			String str_month = month + "";
			String str_day = day + "";
			// Month and day are zero-padded, giving yyyy-MM-dd such as 2001-02-08, the form
			// getJsondata turns into seconds.
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			birthday = str_year + "-" + str_month + "-" + str_day;
			rtvAge.setText(DateUtils.getAge(birthday,"岁"));
		} else if (choose == 3) {
			switch (wheel.getId()) {
			case R.id.guider_feeling:
				System.out.println("++++++++++" + newValue);
				// The wheel index picks the label, and feeling stores index + 1 so it matches the
				// server codes 1 to 3.
				rtvEmotion.setText(strFeeling[newValue]);
				feeling = newValue + 1;
				break;
			}
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Handles the views registered with this activity as their click listener; the other rows
		// use their own anonymous listeners.
		switch (v.getId()) {
		case R.id.btn_pre:
			this.closeActivity();
			break;
		case R.id.btn_next:
			SaveUserInfo();
			break;
		case R.id.btnUserIcon:
			hideKeywordMethod();
			// The avatar chooser is rebuilt on each tap before being shown centred over the page.
			initPopHead();
			pophead.showAtLocation(find_parent, Gravity.CENTER, 0, 0);
			break;
		case R.id.btnGender: {
			hideKeywordMethod();
			// Without a gender label, index 1 is preselected. Otherwise the label is searched in
			// genderStrings, and a negative search result is made positive with Math.abs before
			// being used as the checked item.
			int selGender = 1;
			if (rtvGender.getText().toString().length() != 0) {
				selGender = Arrays.binarySearch(genderStrings, rtvGender
						.getText().toString());

				if (selGender < 0) {
					selGender = Math.abs(selGender);
				}
			}
			Log.i("selGender", "" + selGender);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(genderStrings, selGender,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the label changes here; getJsondata maps it back to a
									// gender code when saving.
									rtvGender.setText(genderStrings[which]);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null);
			builder.show();
		}
			break;
		case R.id.guider_service_in:
			// The radio buttons switch between domestic and foreign areas, and initWheel then
			// refills both wheels from the chosen list.
			inOut = "1";
			initWheel();
			break;
		case R.id.guider_service_out:
			inOut = "2";
			initWheel();
			break;
		}

	}
	
	//显示等待的进度条
		private void setProgress() {
			// A new dialog is made each time. show() comes before setContentView on its window so
			// the progress layout replaces the content the dialog sets up when shown, and outside
			// taps cannot dismiss it.
			ProgressDialog = new AlertDialog.Builder(this).create();
			ProgressDialog.show();
			ProgressDialog.getWindow().setContentView(R.layout.progress);
			ProgressDialog.setCanceledOnTouchOutside(false);
			
		}
		private void setCloseProgress() {
			// Null before the first request; dismissing an already dismissed dialog is harmless.
			if (ProgressDialog != null) {
				ProgressDialog.dismiss();
			}
		}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the profile when MineMainActivity has raised its update flag, then clears the
		// flag so the next resume does not reload again.
		if (MineMainActivity.BE_UPDATE) {
			getByCodeAndService();
			MineMainActivity.BE_UPDATE = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    private void showKeywordMethod(View focus) {
		
		// Asks the input method to show the keyboard for the given edit box; SHOW_IMPLICIT marks
		// the request as not explicitly made by the user.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
	}
	

	private void hideKeywordMethod() {
		// Hides the keyboard from whichever view has focus; with no focused view there is no
		// window token and nothing is done.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
