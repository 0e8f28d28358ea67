/*
 * Screen for writing and sending a short note to one user, either plain (scripType 1) or protected
 * by a password typed into four single-character boxes (scripType 2). onCreate reads the intent
 * extras, binds the views and listeners, and prepares location. onClick then routes every toolbar
 * and header tap. Images come from the camera or photo components or from activity results, are
 * uploaded with QiniuFileUpload, and the returned key is kept in scrip_img_url. Sending either
 * calls toPublishPhoto directly or first opens ContactSelectActivity, whose result resumes the
 * send in onActivityResult. The request is built from shared fields: scrip_img_url, fontType,
 * longitude/latitude, paper_content and targetID.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lanvetix.note.R;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.tusdk.MyTuSdkComponentDelegate;
import com.loopj.android.http.RequestParams;
import com.yj.chat.UtilFuncs;
import com.yj.chat.ui.ExpressCallBack;
import com.yj.chat.ui.ExpressFragment;
import com.yj.common.CommonAndroid;
import com.yj.common.ExpressionUtil;
import com.yj.common.QiniuFileUpload;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.util.FileUtils;
import com.yj.util.FontUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExpressCallBack so the expression fragment can insert into or delete from scrip_text,
 * and AMapLocationListener to receive location fixes while locating is on.
 */
public class ScripMainActivity extends BaseActivity implements
		ExpressCallBack, AMapLocationListener {

	/**
	 * Intent extra keys. EXTRA_UID is also forwarded to ContactSelectActivity, and a non-empty
	 * CONTACT_ID lets sending skip the contact picker.
	 */
	public static final String EXTRA_TYPE = "scripType";
	public static final String EXTRA_UID = "uId";
	public static final String CONTACT_ID = "targetID";
	/**
	 * 1 gives a plain note with the password and hint rows hidden, 2 an encrypted one; 1 is the
	 * default when the extra is missing.
	 */
	int scripType;//第一个参数
	String uId; //第2个参数
	int keySum = 1;
	/**
	 * 1 while the expression panel is shown, 2 while it is hidden.
	 */
	int emSum = 2;
	/**
	 * Becomes 2 once a contact has been picked; after that, a send tap with an empty targetID does
	 * nothing instead of reopening the picker.
	 */
	int send = 1;
	String targetID;//第三个参数	
	LinearLayout scrip_root;
	private TextView scrip_location_text;
	private ImageView scrip_location_img;
	private TextView password_text_hint;
	private EditText password_text_hint_content;
	private TextView password_text;
	private TextView password_text_content;
	private ImageView scrip_font;
	private ImageView scrip_photo;
	private ImageView scrip_camera;
	private ImageView scrip_keyboard;
	private EditText scrip_text;
	private ImageView scrip_img;
	private ScrollView scrip_scroll;
	LinearLayout password_text_ll; 
	RelativeLayout password_hint_rl;
	public static FrameLayout expContainer;

	/**
	 * Flips on each delete key event in the password boxes, so the focus step back runs only on
	 * alternate events.
	 */
	boolean pwb = false;
	private EditText pw_et1;
	private EditText pw_et2;
	private EditText pw_et3;
	private EditText pw_et4;
	/**
	 * Password boxes in left-to-right order; this index order drives the focus moves and the order
	 * in which characters are joined.
	 */
	List<EditText> pw = new ArrayList<EditText>();
	PopupWindow pop;

	/**
	 * 0 until a font row is tapped, then 1 to 4; passed to FontUtils and sent as pFont.
	 */
	int fontType = 0;
	//字体选择
	private ScrollView font_sv;
	public static final int PHOTO_RESULT = 0x01;
	public static final int CAMERA_RESULT = 0x02;
	private ImageView select_font_1, select_font_2, select_font_3,
			select_font_4;
	private RelativeLayout font_rl_1, font_rl_2, font_rl_3, font_rl_4;

	private AlertDialog ProgressDialog;// 进度条
	private static final int CONTACT_RESULT = 100;
	/**
	 * Upload key returned by QiniuFileUpload, not a full URL; it is null after the image is
	 * deleted, in which case sending needs text.
	 */
	private String scrip_img_url;
	private CameraClickListener cameraClickListener;
	PopupWindow popDel;
	PopupWindow popFriend;
	private ImageView publish_img;
	private SoundPool sp;
	private int music;
	/**
	 * 1 means locating is off and 2 means it is on; toggled by the location icon and checked
	 * before an address is shown.
	 */
	int loaction = 1;
	String address;// 定位地址
	String longitude;
	String latitude;
	/**
	 * Joined password, rebuilt from the boxes on every send of an encrypted note.
	 */
	String paper_content="";
	
	/**
	 * Static, like expContainer, so onDestroy clears it only while it still belongs to this
	 * instance.
	 */
	private static ImageView scrip_emoticon;
	public Handler handler = new Handler();
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	Date curDate = new Date(System.currentTimeMillis());

 
	/**
	 * getDataFromIntent must run before findViews, which reads scripType to set the title.
	 * initdata must run after findViews because it wires the views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.scrip_main);
	 
		getDataFromIntent();
		findViews();
		initdata();

		initBDLocal();
	}

	 

	private void getDataFromIntent() {
		scripType = getIntent().getIntExtra(EXTRA_TYPE, 1);
		uId = getIntent().getStringExtra(EXTRA_UID);
		targetID = getIntent().getStringExtra(CONTACT_ID);
		System.out.println("类型：" + scripType + "   ID:" + uId+"  targetID:"+targetID);
	}

	private void initdata() {
		 
		initTitle();
		viewsAddLister();
		  
	}

	private void findViews() {
		// 定义头部引用
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);

		scrip_location_img = (ImageView) findViewById(R.id.scrip_location_img);
		scrip_location_text = (TextView) findViewById(R.id.scrip_location_text);
		pw_et1 = (EditText) findViewById(R.id.password_et1);
		pw.add(pw_et1);
		pw_et2 = (EditText) findViewById(R.id.password_et2);
		pw.add(pw_et2);
		pw_et3 = (EditText) findViewById(R.id.password_et3);
		pw.add(pw_et3);
		pw_et4 = (EditText) findViewById(R.id.password_et4);
		pw.add(pw_et4);
		// Each box gets a watcher and a key listener that capture the box's own index in sum.
		for (int i = 0; i < pw.size(); i++) {

			final int sum = i;
			pw.get(i).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any edit in a box closes the expression panel and shows both toolbar
					// buttons.
					hideExpressPanel();
					scrip_keyboard.setVisibility(View.VISIBLE);
					scrip_emoticon.setVisibility(View.VISIBLE);
					// A box that reaches one character hands focus to the next one. For example, a
					// character in box index 2 focuses index 3, while index 3, the last box, keeps
					// focus.
					if (s.length() == 1) {
						System.out.println("s:" + s.toString());
						if (sum < pw.size() - 1) {
							int next_index = sum + 1;
							pw.get(next_index).requestFocus();
						}

					}

				}
			});
			
			pw.get(i).setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					// 67 is the platform's delete (backspace) key code. Because pwb alternates,
					// the step back runs on every second delete event, e.g. once for a down/up
					// pair.
					if (keyCode==67) {
						System.out.println("ddd:"+sum);
						if (pwb) {
							pwb=false;
							
						}else {						
							pwb=true;
					 
							// Only an empty box other than the first moves focus back; for
							// example, deleting in an empty box 2 focuses box 1.
							if (sum>0&&(pw.get(sum).getText().toString().equals("")||pw.get(sum).getText().toString()==null)) {
								 
								pw.get(sum-1).requestFocus();
							}
						}
		 
					}
					// Returning false leaves the key event to the EditText, so the character is
					// still removed.
					return false;
				}
			});
		}
		password_text_hint = (TextView) findViewById(R.id.password_text_hint);
		password_text_hint_content = (EditText) findViewById(R.id.password_text_hint_content);
		password_text_hint_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideExpressPanel();
				scrip_keyboard.setVisibility(View.VISIBLE);
				// Editing the hint hides the expression button, and touching the note body shows
				// it again. Returning false keeps the field's normal focus and cursor handling.
				scrip_emoticon.setVisibility(View.GONE);
				return false;
			}
		});
		// 表情选择布局框
		scrip_emoticon = (ImageView) findViewById(R.id.scrip_emoticon);
		// 字体选择布局框
		scrip_font = (ImageView) findViewById(R.id.scrip_font);
		// 相册图片
		scrip_photo = (ImageView) findViewById(R.id.scrip_photo);
		// 照相图片
		scrip_camera = (ImageView) findViewById(R.id.scrip_camera);
		// 收起键盘
		scrip_keyboard = (ImageView) findViewById(R.id.scrip_keyboard);
		scrip_keyboard.setVisibility(View.VISIBLE);
		// 主体布局文件
		scrip_scroll = (ScrollView) findViewById(R.id.scrip_scroll);
		scrip_root = (LinearLayout) findViewById(R.id.scrip_root);
		scrip_root.setBackgroundResource(common_bg);

		password_text_ll = (LinearLayout) findViewById(R.id.password_text_ll);
		password_hint_rl = (RelativeLayout) findViewById(R.id.password_hint_rl);
		
		scrip_img = (ImageView) findViewById(R.id.scrip_img);
		// Tapping the attached image opens the delete popup, which initPop rebuilds on every tap.
		scrip_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonAndroid.hideKeywordMethod(ScripMainActivity.this);
				initPop();
				popDel.showAtLocation(scrip_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		scrip_text = (EditText) findViewById(R.id.scrip_text);

		scrip_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideExpressPanel();
				scrip_keyboard.setVisibility(View.VISIBLE);
				scrip_emoticon.setVisibility(View.VISIBLE);
				return false;
			}
		});

		// A plain note hides both the password row and its hint row; an encrypted note keeps them.
		if (scripType==1) {
			password_text_ll.setVisibility(View.GONE);
			password_hint_rl.setVisibility(View.GONE);
			
			title.setText("普通小纸条");
		}
		else if(scripType==2)
		{
			
			title.setText("加密小纸条");
		}
		// =============================字体选择=======================================
		font_sv = (ScrollView) findViewById(R.id.font_sv);
		select_font_1 = (ImageView) findViewById(R.id.select_font_1);
		select_font_2 = (ImageView) findViewById(R.id.select_font_2);
		select_font_3 = (ImageView) findViewById(R.id.select_font_3);
		select_font_4 = (ImageView) findViewById(R.id.select_font_4);

		font_rl_1 = (RelativeLayout) findViewById(R.id.font_rl_1);
		// Each font row sets fontType, then passes fontSelect one selected background and three
		// plain ones in row order.
		font_rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontType = 1;
				fontSelect(R.drawable.item_select, R.drawable.item,
						R.drawable.item, R.drawable.item);
			}
		});
		font_rl_2 = (RelativeLayout) findViewById(R.id.font_rl_2);
		font_rl_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontType = 2;
				fontSelect(R.drawable.item, R.drawable.item_select,
						R.drawable.item, R.drawable.item);
			}
		});
		font_rl_3 = (RelativeLayout) findViewById(R.id.font_rl_3);
		font_rl_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontType = 3;
				fontSelect(R.drawable.item, R.drawable.item, R.drawable.item_select,
						R.drawable.item);
			}
		});
		font_rl_4 = (RelativeLayout) findViewById(R.id.font_rl_4);
		font_rl_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontType = 4;
				fontSelect(R.drawable.item, R.drawable.item, R.drawable.item,
						R.drawable.item_select);
			}
		});


		// The fragment is committed into exp_container before expContainer is looked up.
		// showExpressPanel and hideExpressPanel depend on expContainer being set here.
		setExpFragment();
		expContainer = (FrameLayout) findViewById(R.id.exp_container);
		
	}
	/**
	 * Passes this activity to ExpressFragment.getInstance, which is how onExpressClick gets called
	 * back.
	 */
	private void setExpFragment(){
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.exp_container, ExpressFragment.getInstance(this)).commit(); 
	}

	// =====================字体=================================================
	private void fontSelect(int rl1, int rl2, int rl3, int rl4) {
		// The backgrounds are set first; then scrip_text switches to the typeface FontUtils
		// returns for the current fontType.
		select_font_1.setBackgroundResource(rl1);
		select_font_2.setBackgroundResource(rl2);
		select_font_3.setBackgroundResource(rl3);
		select_font_4.setBackgroundResource(rl4);
		scrip_text.setTypeface(FontUtils.getFont(this, fontType));

	}
	
	/**
	 * Opens the panel and hides the soft keyboard so the two are not shown together; emSum records
	 * the state.
	 */
	public void showExpressPanel() {
		scrip_emoticon.setImageResource(R.drawable.publish_emoticon);
		expContainer.setVisibility(View.VISIBLE);
		CommonAndroid.hideKeywordMethod(this);
		emSum = 1;
	}
	/**
	 * Only hides the panel and resets the icon. The toolbar buttons are left to each caller, which
	 * sets them differently.
	 */
	public void hideExpressPanel() {
		scrip_emoticon.setImageResource(R.drawable.publish_emoticon);
		expContainer.setVisibility(View.GONE);
		emSum = 2;
	}

	// 初始化标题
	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		btn_next.setText("发送");
		btn_next.setVisibility(View.VISIBLE);
		
	}

	//事件监听
	private void viewsAddLister() {
		// 表头信息
		btn_pre.setOnClickListener(this);
		// All header and toolbar views route to onClick below, which switches on the view id.
		btn_next.setOnClickListener(this);
		scrip_emoticon.setOnClickListener(this);
		scrip_font.setOnClickListener(this);
		scrip_photo.setOnClickListener(this);
		scrip_camera.setOnClickListener(this);
		scrip_keyboard.setOnClickListener(this);
		scrip_location_img.setOnClickListener(this);
		password_hint_rl.setOnClickListener(this);
		password_text_ll.setOnClickListener(this);
	}

	// 显示上传完成的图片
	public void AddListData(String url_qn) {
		// The bare key is kept for the publish request, while the full URL from QiniuUtil is used
		// only for display. The progress dialog is then closed if one exists.
		String fullUrl = QiniuUtil.getImageUrl(url_qn);
		scrip_img_url = url_qn;
		ImageLoadUtil.loadImage(fullUrl, scrip_img);
		try {
			setCloseProgress();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so any header handling there happens before the id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			
			//发布
			String ss = UtilFuncs.convertExpressionToLabel(scrip_text);
			if ("".equals(ss) || ss == null) {
				ToastUtils.show(ScripMainActivity.this, "写点什么吧");	 
				break;
			}
			// For an encrypted note every box must be filled. For example, boxes a, b, c, d give
			// paper_content abcd, while any empty box shows a toast and returns before the
			// keyboard is hidden.
			if (scripType==2) {
				// 每次发送都重新拼接四位密码
				paper_content = "";
				for (int i = 0; i < pw.size(); i++) 
				{
					if ("".equals(pw.get(i).getText().toString())) {
						ToastUtils.show(ScripMainActivity.this, "请填写密码");
						return;
					}else {
						paper_content+=pw.get(i).getText().toString();						
					}
					
				}
				if ("".equals(paper_content)||paper_content==null) {
					ToastUtils.show(ScripMainActivity.this, "请填写密码");
					break;
				}
			}
			// With no receiver, the contact picker opens and the send resumes in onActivityResult
			// under CONTACT_RESULT. With a receiver, the button is disabled until the request
			// finishes, blocking repeat taps.
			if ("".equals(targetID)||targetID==null) {
				if (send==2) {
					break;
				}
				Intent intent = new Intent(this,
						ContactSelectActivity.class);
				intent.putExtra(EXTRA_UID, uId);
				intent.putExtra("contact", "2");
				intentToResult(intent, CONTACT_RESULT);
			}
			else {
				btn_next.setEnabled(false);
				toPublishPhoto();
			}
			CommonAndroid.hideKeywordMethod(this);
			
			break;
		case R.id.scrip_location_img:
			// 定位
			if (loaction == 1) {
				scrip_location_text.setText("定位中...");
				scrip_location_img.setBackgroundResource(R.drawable.icon_locate);
				scrip_location_text.setVisibility(View.VISIBLE);
				loaction = 2;
				startAmap();// 开启定位
			} else {
				scrip_location_img
						.setBackgroundResource(R.drawable.icon_locate);
				scrip_location_text.setVisibility(View.GONE);
				loaction = 1;
				longitude = null;
				latitude = null;
				stopAmap();
			}

			break;
		case R.id.scrip_emoticon:
			// Toggles the expression panel; the keyboard-dismiss button is shown only while the
			// panel is open.
			if (expContainer.isShown()) {
				
				hideExpressPanel();	
				scrip_keyboard.setVisibility(View.GONE);
			} else {
				showExpressPanel();
				scrip_keyboard.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.scrip_camera:
			CommonAndroid.hideKeywordMethod(this);
			openCamera();
			break;
		case R.id.scrip_photo:
			CommonAndroid.hideKeywordMethod(this);
			showSimple(this);
			break;
		case R.id.scrip_font:
			// Opening the font list first closes the panel and the soft keyboard; the dismiss
			// button follows the list's visibility.
			hideExpressPanel();
			CommonAndroid.hideKeywordMethod(this);
			if (font_sv.getVisibility() == View.VISIBLE) {
				font_sv.setVisibility(View.GONE);
				scrip_keyboard.setVisibility(View.GONE);
			} else {
				font_sv.setVisibility(View.VISIBLE);
				scrip_keyboard.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.scrip_keyboard:
			// Dismiss closes the keyboard, the panel and the font list together, hides itself and
			// restores the expression button.
			CommonAndroid.hideKeywordMethod(this);
			if (expContainer.isShown()) {
				
				hideExpressPanel();	
			}
			font_sv.setVisibility(View.GONE);
			scrip_keyboard.setVisibility(View.GONE);
			scrip_emoticon.setVisibility(View.VISIBLE);
			break;
		

		}
	}

	//加密输入框弹窗
	public void initPasswordPop() {

		// Inflates the password popup and appends its four boxes to pw, then wires advance and
		// step-back behaviour to every box in pw.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.password_pop, scrip_root, false);
		
		EditText et1 = (EditText) popView.findViewById(R.id.password_et1);
		pw.add(et1);
		EditText et2 = (EditText) popView.findViewById(R.id.password_et2);
		pw.add(et2);
		EditText et3 = (EditText) popView.findViewById(R.id.password_et3);
		pw.add(et3);
		EditText et4 = (EditText) popView.findViewById(R.id.password_et4);
		pw.add(et4);
		for (int i = 0; i < pw.size(); i++) {
			final int sum =i;
			pw.get(i).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// On one character, the loop looks for the box whose editable is s and focuses
					// the box after this watcher's index, skipping the last position in pw.
					if (s.length() == 1) {
						for (int i = 0; i < pw.size(); i++) {
							if (i<pw.size()-1) {
								if (pw.get(i).getEditableText()==s) {
									int next_index=sum+1;
									pw.get(next_index).requestFocus();
								}
							}
							
						}
					}
				}
			});
			pw.get(i).setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if (keyCode==67) {
						
						System.out.println("ddd:"+sum);
						// Delete in any box after the first moves focus back, first clearing the
						// current box if it holds text.
						if (sum>0) {
							if (pw.get(sum).getText().toString().equals("")||pw.get(sum).getText().toString()==null) {
								pw.get(sum-1).requestFocus();
							}else {
								pw.get(sum).setText("");
								pw.get(sum-1).requestFocus();
							}
							
						}
					}
					return false;
				}
			});
		}
		Button pwCancel = (Button) popView.findViewById(R.id.pw_cancel);
		Button pwok = (Button) popView.findViewById(R.id.pw_ok);
		pwok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK joins all boxes in pw into password_text_content and dismisses the popup; any
				// empty box keeps the popup open with a toast.
				String text="";
				for (int i = 0; i < pw.size(); i++) {
					if ("".equals(pw.get(i).getText().toString())) {
						ToastUtils.show(ScripMainActivity.this, "请填写完密码");
						return;
					}else {
						text+=pw.get(i).getText().toString();						
					}
					
				}
				password_text_content.setText(text);
				pop.dismiss();
			}
		});
		pwCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));

	}

	//发布图文
	private void toPublishPhoto() {
		// The coordinates are null unless a fix arrived while locating was on, since turning
		// location off clears them.
		RequestParams params = new RequestParams();
		params.put("sendUid", uId);	
		params.put("longitude", longitude);	
		params.put("latitude", latitude);	
		params.put("receiveUid", targetID);
		String ss = UtilFuncs.convertExpressionToLabel(scrip_text);
		// The warning shows only when the text and the image key are both empty or null; either
		// one alone is enough to send.
		if ("".equals(ss) && "".equals(scrip_img_url)
				|| ss == null && scrip_img_url == null
				|| "".equals(ss) && scrip_img_url == null
				|| ss == null && "".equals(scrip_img_url)) {
			ToastUtils.show(ScripMainActivity.this, "写点什么吧");
		} else {
			params.put("p_image_path_qn", scrip_img_url);
			params.put("message", ss);
			params.put("pType", scripType);
			// Password and hint are added only for encrypted notes.
			if (scripType==2) {
				params.put("pPwd", paper_content);
				params.put("pHint", password_text_hint_content.getText());
			}
			
			params.put("pFont", fontType);
			String url = "https://api.scrip.example/api/paper/add";
			HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Code 0 counts as success: the launching intent is returned with
						// RESULT_OK and the screen closes. Any other code, or a JSON error,
						// re-enables send.
						int code = response.getInt("code");
						if (code == 0) {
							Intent intent = ScripMainActivity.this
									.getIntent();
							ScripMainActivity.this.setResult(RESULT_OK,
									intent);
							closeActivity();
						} else {
							btn_next.setEnabled(true);
							System.out.println("message"
									+ response.getInt("code"));
						}
						disMissPrograssBarBarrier();
					} catch (JSONException e) {
						btn_next.setEnabled(true);
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A network failure re-enables send so the user can retry, and shows a failure
					// toast.
					btn_next.setEnabled(true);
					System.out.println("responseString:" + responseString);
					ToastUtils.show(ScripMainActivity.this, "发布失败");
					disMissPrograssBarBarrier();
				}
			});
		}

	}

	private void setCloseProgress() {
		// 通过图片编辑组件上传时进度框可能未创建
		if (ProgressDialog != null) {
			ProgressDialog.dismiss();
		}
	}

	
	/**
	 * The filtered camera result file goes straight to upLoadImg; no progress dialog is created on
	 * this path.
	 */
	private void openCamera() {
		openCameraWithImageFiter(this, true, new MyTuCameraFragmentDelegate() {
			@Override
			public void imageHandle(File file) {
				upLoadImg(file.getAbsolutePath());
			}
		});
	}
	
	public void showSimple(Activity activity) {
		openPhotoWithEditMultipleComponent(this, new MyTuSdkComponentDelegate() {
			@Override
			public void imageHandle(File file) {
				// The edited photo file is uploaded the same way as a camera result.
				upLoadImg(file.getAbsolutePath());
			}
		});
	}
	// 调用手机系统相册
	private void getImages() {
		// 使用action调用图库
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentToResult(intent, PHOTO_RESULT);
	}

	// 解码拍摄的图片并按拍摄角度旋转
	  
	 private Bitmap decodeUriAsBitmap(Uri uri){
			Bitmap bitmap = null;
			int degree = CameraClickListener.readPictureDegree(uri.getPath());
			BitmapFactory.Options opts = new BitmapFactory.Options(); 
			// inSampleSize 2 halves each side, e.g. 4000x3000 decodes as 2000x1500, a quarter of
			// the pixels. The rotation degree read from the file is then applied.
			opts.inSampleSize = 2;
			Bitmap cbitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
			if (cbitmap != null) {
				bitmap = CameraClickListener.rotaingImageView(degree, cbitmap);
			}
			// Null when the file could not be decoded; the caller then shows a toast and closes
			// the progress dialog.
			return bitmap;
		}

	// 返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_RESULT:
			// 调用系统相册
			if (resultCode == Activity.RESULT_OK) {

				// The progress dialog is shown before the path lookup and closed on every branch
				// that does not upload. After an upload, AddListData or the upload failure handler
				// closes it.
				setProgress();
				Uri uri = data.getData();
				String path = getImageFile(uri);
				if (path == null || "".equals(path)) {
					Toast.makeText(getApplicationContext(), "请选择照片或拍照",
							Toast.LENGTH_SHORT).show();
					setCloseProgress();
				} else {
					upLoadImg(path);
				}

			}

			break;
		case CAMERA_RESULT:
			// 调用系统相机拍照
			if (resultCode == Activity.RESULT_OK) {
				setProgress();
				// The camera result carries its image in the data extra, which is written to a
				// file before upload.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					String path=FileUtils.bitmap2FilePath(bitmap);
					upLoadImg(path);
				} else {
					Toast.makeText(getApplicationContext(), "请选择照片或拍照",
							Toast.LENGTH_SHORT).show();
					setCloseProgress();
				}

			}

			break;
		case CONTACT_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				// send becomes 2 and the chosen id is stored, then publishing continues without
				// another tap.
				send=2;
				targetID = data.getStringExtra("targetID");	
				toPublishPhoto();
			}
			break;
		case CameraClickListener.REQUEST_TAKE_PICTURE:
			
			// Runs only when cameraClickListener and its imageUri are set; the rotated bitmap is
			// saved through the listener and that file is uploaded.
			if (cameraClickListener!=null&&cameraClickListener.imageUri!=null) {
				setProgress();
				Bitmap bitmap =decodeUriAsBitmap(cameraClickListener.imageUri);
				if (bitmap != null) {
					
					String path=cameraClickListener.saveImage(bitmap);
					upLoadImg(path);
				} else {
					Toast.makeText(getApplicationContext(), "请选择照片或拍照",
							Toast.LENGTH_SHORT).show();
					setCloseProgress();
				}
				
				 
			}
			break;
		default:
			break;
		}
	}

	private void setProgress() {
		// Each call creates a new dialog and replaces the field, so setCloseProgress closes only
		// the latest one.
		ProgressDialog = new AlertDialog.Builder(ScripMainActivity.this)
				.create();
		ProgressDialog.show();
		ProgressDialog.getWindow().setContentView(R.layout.progress);
		ProgressDialog.setCanceledOnTouchOutside(false);
	}

	// 获取图片可用路径
	private String getImageFile(Uri uri) {
		// Queries the DATA column for the picked URI and reads the first row as the file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(index);
		return path;
	}

	// 上传图片
	public void upLoadImg(String path) {

		// Missing or zero-length files are ignored. Otherwise the image is compressed with 600 and
		// 600 passed as limits and uploaded under paper_image, and the first returned key goes to
		// AddListData.
		File file = new File(path);
		if (file.exists() && file.length() > 0) {

			QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {

				@Override
				public void onSuccess(String[] fileNames) {
					AddListData(fileNames[0]);
				}

				@Override
				public void onFailure() {
					setCloseProgress();
					Toast.makeText(getApplicationContext(), "上传失败",
							Toast.LENGTH_SHORT).show();
				}
			};
			QiniuFileUpload qu = new QiniuFileUpload(
					"paper_image",
					new File[] { ImageUtil.getCompressImage(
							ScripMainActivity.this, file.getAbsolutePath(),
							600, 600) }, uhandler);

			qu.startUpload();
		}
	}

	// 初始化自定义对话框
	@SuppressLint("InflateParams")
	private void initPop() {
		View popView;
		System.out.println("ddddddd");
		popView = LayoutInflater.from(this).inflate(
				R.layout.common_single_pop, scrip_root, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView
				.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView
				.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView
				.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView
				.findViewById(R.id.common_single_canel);

		// Reuses the shared single-choice layout. The first entry becomes a delete action that
		// clears both the image view and scrip_img_url, and the second entry is hidden.
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrip_img.setImageDrawable(null);
				scrip_img_url = null;
				popDel.dismiss();
			}
		});
		common_single_images.setVisibility(View.GONE);

		// Tapping the background or cancel only dismisses the popup.
		common_single_pop_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popDel.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popDel.dismiss();
			}
		});

		// Full width and phone height, so the barrier background covers the screen.
		popDel = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				WindowUtil.getPhoneHeight(ScripMainActivity.this));

		popDel.setFocusable(true);
		popDel.setOutsideTouchable(true);
		popDel.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));
	}

	@Override
	public void onExpressClick(boolean isDelete, String imageStr) {
		// Called by the expression fragment: a delete removes the last expression from scrip_text,
		// otherwise imageStr is inserted via mImageGetter.
		if (isDelete) { 
			ExpressionUtil.deleteFromExpressionEt(scrip_text, mImageGetter);
		} else {
			ExpressionUtil.addToExpressionEt(scrip_text, mImageGetter, imageStr);
		}
	}
	
	public void inputKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard rather than forcing it open or closed.
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// ===================高德定位===============================

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Requests location with the same arguments as startAmap, disables GPS, then stops at once.
	 * stopAmap leaves the proxy null, which is why startAmap fetches a fresh instance.
	 */
	private void initBDLocal() {
		// 初始化定位信息
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);

		mLocationManagerProxy.setGpsEnable(false);
		stopAmap();
	}

	// 开启定位
	public void startAmap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		 
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped first. The static views are cleared only if this instance
		// created them, so a newer instance's views stay.
		stopAmap();
		if (expContainer != null && expContainer.getContext() == this) {
			expContainer = null;
		}
		if (scrip_emoticon != null && scrip_emoticon.getContext() == this) {
			scrip_emoticon = null;
		}
		super.onDestroy();
	}

	// 关闭定位
	private void stopAmap() {
		// Removes this listener before destroying the proxy; nulling the field makes a second call
		// harmless.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;

	}

	/**
	 * The plain Location callback is empty; results arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(final Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// A fix with error code 0 stores the coordinates as strings and builds the address as
		// country, then province and city concatenated; the text is updated only while loaction is
		// 2. Any other result writes a failure message into the text whatever loaction is.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			longitude = amapLocation.getLongitude() + "";
			latitude = amapLocation.getLatitude() + "";
			address = amapLocation.getCountry();
			if (amapLocation.getProvince() != null) {
				address += amapLocation.getProvince()
						+ amapLocation.getCity();
				if (loaction == 2) {
					scrip_location_text.setText(address);
				}
			}
		} else {
			address = "地址获取失败";
			scrip_location_text.setText(address);
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	

}
