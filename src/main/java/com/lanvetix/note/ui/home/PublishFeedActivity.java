/*
 * Runs the screen where a user writes and publishes a feed post, either as a stack of image and
 * text blocks or as a themed template with one image and one caption. Each block is a PublishModel
 * in viewList, and its ImageView and EditText are added as a pair to publish_content. Images come
 * from the camera or photo components into photoList as local paths. On publish, the text, font,
 * visibility, optional weather and expression choice, and any location fix go into RequestParams.
 * Local images are uploaded through QiniuFileUpload first, then feedAdd posts everything and
 * returns the server's feedInfo to the caller.
 */
package com.lanvetix.note.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.Publish;
import com.lanvetix.note.model.PublishModel;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.tusdk.MyTuSdkComponentDelegate;
import com.lanvetix.note.ui.mine.MineMainActivity;
import com.lanvetix.note.ui.mine.adapter.SettingThemeAdapter;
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
import com.yj.widget.HorizontalListView;
import com.yj.widget.SwitchButton;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFeedActivity extends BaseActivity implements
		SwitchButton.ButtonStateChangeLister ,ExpressCallBack , AMapLocationListener {
	
	/**
	 * Intent extra key for the user id; getDataFromIntent reads it and toPublishPhoto2 sends it as
	 * "uId".
	 */
	public static final String EXTRA_UID = "uId";
	/**
	 * Request code used only by getImages for the system gallery picker.
	 */
	public static final int PHOTO_RESULT = 1 ;
	public static final int CAMERA_RESULT = 2 ;
	/**
	 * Request code for ExpressionWeatherActivity; its result fills wNumb, eNumb, wId and eId in
	 * onActivityResult.
	 */
	public static final int IMAGE_EXPRESSION = 10 ;
	/**
	 * Request code whose RESULT_OK result carries a "path" extra that is uploaded with upLoadImg;
	 * any other result closes the progress dialog.
	 */
	public static final int IMAGE_FILTER = 11 ;
	
	/**
	 * 0 selects the block editor in publish_content; 1 to 4 select the template in
	 * publish_content_mould1 with one of four backgrounds.
	 */
	int themeType = 0; //底图类型
	
	LayoutInflater inflater;
	
	private ScrollView publish_scroll;
	
	private LinearLayout publish_content;
	private LinearLayout publish_content_mould1;
	
	/**
	 * Image of the template layout; picked photos are set as its background drawable rather than
	 * its image.
	 */
	private ImageView img_model ;		//第一模板
	private EditText et_model;
	
	private ImageView publish_font;
	private ImageView publish_photo;
	private ImageView publish_camera;
	private ImageView publish_keyboard;
	
	/**
	 * User id from the launching intent, sent unchanged with the publish request.
	 */
	String uId;
	String address; //定位地址
	
	/**
	 * Longitude and latitude stay null until onLocationChanged stores a successful fix as strings.
	 */
	String longitude;
	String latitude;
	
	/**
	 * Created anew by each setProgress call and dismissed through setCloseProgress.
	 */
	private AlertDialog ProgressDialog;
	
	private SwitchButton publish_switch_button;
	
	private TextView publish_location_text;
	private ImageView publish_location_img;
	
	private TextView publish_public_private;
	
	/**
	 * EditText that receives emoticons from onExpressClick; it is reassigned when a block is
	 * created or touched.
	 */
	EditText mInputEt; 
	
	/**
	 * Null whenever location updates are stopped; startAmap sets it again and stopAmap or onStop
	 * clear it.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private TextView publish_time;
	
	/**
	 * Delete prompt built once by initPop and shown when any block image is tapped.
	 */
	PopupWindow pop;	//删除图片弹窗
	/**
	 * Camera or album prompt for the template image, rebuilt by initPopFindPhoto on each tap.
	 */
	PopupWindow popFindPhoto; //打开相机或相册
	
	/**
	 * Target image size in pixels from dimension resources; image handlers refresh it before
	 * scaling or building sized URLs.
	 */
	int img_width ;
	int img_height ;
	
	/**
	 * 1 means public and 2 means private; it follows the switch button through onOpen and onClose.
	 */
	int isPublic;
	
	LinearLayout publish_root;
	
	/**
	 * ImageView the delete prompt acts on; deleteView matches it against each block's image and
	 * then resets it to null.
	 */
	private ImageView delete_img;
	private ImageView delete_img_t;
	
	ImageView expression_img;		//表情
	ImageView weather_img;			//天气
	
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy clears it only while it
	 * still holds this instance's view.
	 */
	public static FrameLayout expContainer;		//表情界面
	
	HorizontalListView horizontallistview_mine; //背景
	private SettingThemeAdapter mAdapter; //主题 适配器
	
	//字体选择
	LinearLayout font_ll; //字体
	private ScrollView font_sl;// 字体滑动栏
	
	private ImageView select_font_1;
	private ImageView select_font_2;
	private ImageView select_font_3;
	private ImageView select_font_4;
	
	private RelativeLayout font_rl_1;
	private RelativeLayout font_rl_2;
	private RelativeLayout font_rl_3;
	private RelativeLayout font_rl_4;
	
	/**
	 * 添加真实数据的集合
	 */
	private List<PublishModel> viewList = new ArrayList<PublishModel>();
	
	private ListView publish_content_lv;
	
	private ImageView publish_emoticon;
	
	Gson gson = new GsonBuilder().create();
	Type collectionType = new TypeToken<Publish>() {
	}.getType();

	int keySum =1;		//键盘操作
	/**
	 * Set to 1 while the emoticon panel is shown and to 2 while it is hidden.
	 */
	int emSum =2;		//表情操作
	
	/**
	 * Drawable ids and numbers returned by the weather and expression picker; -1 means no choice
	 * was made yet.
	 */
	int wId = -1;
	int eId =-1;
	
	int wNumb = -1;
	int eNumb =-1;
	
	/**
	 * Location toggle: 1 means off and 2 means locating, and only state 2 lets a fix update the
	 * address label.
	 */
	int loaction = 1;	
	/**
	 * Font number sent as "fFont"; 0 keeps the default typeface, and 1 to 4 are applied through
	 * FontUtils.getFont.
	 */
	int fontType = 0;
	
	private List<Publish> publishList = new ArrayList<Publish>();
	
	boolean delete_b =false;
	
	/**
	 * Used to post scrolling and dialog closing so they run after the views just added have been
	 * laid out.
	 */
	public Handler handler = new Handler();
	
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
	/**
	 * Read once when the activity is constructed; findViews shows it in publish_time as
	 * yyyy-MM-dd.
	 */
	Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

	/**
	 * 图片集合
	 */
	private List<String> photoList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: findViews must fill the view fields before initdata attaches
		// listeners and creates the first block, and location starts only after the views exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_main);
		getDataFromIntent();
		initPop();
		findViews();
		initdata();
		initBDLocal();
	}

	/**
	 * 获取传参
	 */
	private void getDataFromIntent() {	
		uId = getIntent().getStringExtra(EXTRA_UID);
	}
	
	private void initdata() {
		initTitle();
		viewsAddLister();
		// Creates block 0 with no image and an empty path; later code reads viewList.get(0)
		// without checking, so at least one block must always exist in block mode.
		addLinearLayout2(null,"");
	}
	
	private void findViews() {
		inflater = LayoutInflater.from(getApplicationContext());
		
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		expression_img  = (ImageView) findViewById(R.id.expression_img);
		
		weather_img  = (ImageView) findViewById(R.id.weather_img);
		
		weather_img.setOnClickListener(this);
		
		publish_location_img = (ImageView) findViewById(R.id.publish_location_img);
		
		publish_switch_button = (SwitchButton) findViewById(R.id.publish_switch_button);

		publish_location_text = (TextView) findViewById(R.id.publish_location_text);

		publish_public_private = (TextView) findViewById(R.id.publish_public_private);

		publish_emoticon = (ImageView) findViewById(R.id.publish_emoticon);

		publish_font = (ImageView) findViewById(R.id.publish_font);

		publish_photo = (ImageView) findViewById(R.id.publish_photo);

		publish_camera = (ImageView) findViewById(R.id.publish_camera);

		publish_keyboard = (ImageView) findViewById(R.id.publish_keyboard);
		publish_keyboard.setVisibility(View.VISIBLE);
		
		publish_scroll = (ScrollView) findViewById(R.id.publish_scroll);

		publish_content = (LinearLayout) findViewById(R.id.publish_content);
		
		publish_content_mould1 = (LinearLayout) findViewById(R.id.publish_content_mould1);
		
		img_model = (ImageView)findViewById(R.id.mould1_img1);
		et_model = (EditText) findViewById(R.id.mould1_et1);

		publish_time = (TextView) findViewById(R.id.publish_time);
		publish_time.setText(formatter.format(curDate));
		
		publish_root = (LinearLayout) findViewById(R.id.publish_root);
		
		publish_root.setBackgroundResource(common_bg);
		
		System.out.println("ddddddddd:"+publish_content.getChildCount());
		
		//字体
		font_sl = (ScrollView) findViewById(R.id.font_sl);
		font_ll =(LinearLayout) findViewById(R.id.font_ll);
		
		horizontallistview_mine = (HorizontalListView) findViewById(R.id.horizontallistview_mine);
		// Five themes map by position to home_bg1 through home_bg5.
		String[] titles = { "主题一", "主题二",
				"主题三", "主题四", "主题五"};
		int[] ids = { R.drawable.home_bg1,
				R.drawable.home_bg2,R.drawable.home_bg3, R.drawable.home_bg4,
			    R.drawable.home_bg5};
		boolean[] selects = new boolean[5];
		mAdapter = new SettingThemeAdapter(getApplicationContext(), titles, ids,
				selects);
		horizontallistview_mine.setAdapter(mAdapter);
		horizontallistview_mine.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap clears the content of the chosen mode before switching to it.
				themeType = position;
				clearData(themeType);
				// Positions 1 to 4 set the template background one step ahead in the list, so
				// position 2 uses home_bg3; position 0 rebuilds a fresh first block instead.
				if(position > 0){
					if (position == 1) {
						publish_content_mould1.setBackgroundResource(R.drawable.home_bg2);
					}else if(position == 2){
						publish_content_mould1.setBackgroundResource(R.drawable.home_bg3);
					}else if(position == 3 ){
						publish_content_mould1.setBackgroundResource(R.drawable.home_bg4);
					}else if(position == 4){
						publish_content_mould1.setBackgroundResource(R.drawable.home_bg5);
					}
					contentMould1();
				}else{
					addLinearLayout2(null,"");
				}
				// Hands the same selects array back to the adapter and redraws the list.
				mAdapter.setbSelect(selects);
				mAdapter.notifyDataSetChanged();
			}
		});
		
		
		
		
		select_font_1 = (ImageView) findViewById(R.id.select_font_1);
		select_font_2 = (ImageView) findViewById(R.id.select_font_2);
		select_font_3 = (ImageView) findViewById(R.id.select_font_3);
		select_font_4 = (ImageView) findViewById(R.id.select_font_4);
		
		font_rl_1 = (RelativeLayout) findViewById(R.id.font_rl_1);
		// Each of the four font rows sets fontType and highlights only its own indicator; for
		// example, row 3 gives fontType 3 with item_select on the third indicator only.
		font_rl_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontType = 1;
				fontSelect(R.drawable.item_select,R.drawable.item,R.drawable.item,R.drawable.item);
			}
		});
		
		font_rl_2 = (RelativeLayout) findViewById(R.id.font_rl_2);
		font_rl_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontType = 2;
				fontSelect(R.drawable.item,R.drawable.item_select,R.drawable.item,R.drawable.item);
			}
		});
		
		font_rl_3 = (RelativeLayout) findViewById(R.id.font_rl_3);
		font_rl_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontType = 3;
				fontSelect(R.drawable.item,R.drawable.item,R.drawable.item_select,R.drawable.item);
			}
		});
		
		font_rl_4 = (RelativeLayout) findViewById(R.id.font_rl_4);
		font_rl_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontType = 4;
				fontSelect(R.drawable.item,R.drawable.item,R.drawable.item,R.drawable.item_select);
			}
		});
	
		// The fragment is added into exp_container before expContainer is looked up, and this
		// activity receives its clicks through onExpressClick.
		setExpFragment();
		expContainer = (FrameLayout) findViewById(R.id.exp_container);
		
		
	}
	
	/**
	 * Takes one background per indicator, then reapplies the font so existing blocks change right
	 * away.
	 */
	private void fontSelect(int rl1,int rl2,int rl3,int rl4){
		select_font_1.setBackgroundResource(rl1);
		select_font_2.setBackgroundResource(rl2);
		select_font_3.setBackgroundResource(rl3);
		select_font_4.setBackgroundResource(rl4);
		textFont();
	}
	
	/**
	 * Applies the current font to every block's EditText; blocks created later get it in
	 * addLinearLayout or addLinearLayout2.
	 */
	private void textFont(){
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).getEdText().setTypeface(FontUtils.getFont(this,fontType));
		}
	}
	
	//第一个模板
	private void contentMould1(){
		// Switches to the template by hiding the block editor; addLinearLayout2 does the reverse.
		publish_content.setVisibility(View.GONE);
		publish_content_mould1.setVisibility(View.VISIBLE);
		
		img_model.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The album or camera prompt is rebuilt on each tap, so its listeners always
				 // refer to the newest popFindPhoto.
				 initPopFindPhoto();
				 popFindPhoto.showAtLocation(publish_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	
		et_model.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the caption closes the font panel and shows the collapse button.
				font_sl.setVisibility(View.GONE);
				publish_keyboard.setVisibility(View.VISIBLE);
			}
		});


		ImageView img2 = (ImageView)findViewById(R.id.mould1_img2);
		EditText et2 = (EditText) findViewById(R.id.mould1_et2);
		
	}
	
	
	/**
	 * Snapshots the template view, including its background photo and caption, into one bitmap
	 * that is saved to a file. photoList is then reduced to that path alone and the path is copied
	 * to block 0, so toPublishPhoto2 uploads exactly this image.
	 */
	private void uploadImgMould(View testrl){
		testrl.setDrawingCacheEnabled(true);
		// Measures with UNSPECIFIED specs and then lays out at the view's current width and height
		// so the drawing cache has a size to render.
		testrl.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		testrl.layout(0, 0,testrl.getWidth(),testrl.getHeight());
		System.out.println("width:"+testrl.getMeasuredWidth());
		testrl.buildDrawingCache();
	     
		 Bitmap cacheBitmap = testrl.getDrawingCache();
		
		 Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		
		 String path = FileUtils.bitmap2FilePath(bitmap);
		 System.out.println("path:"+path);
		 photoList.clear();
		 photoList.add(path);
		 viewList.get(0).setImgUrl(path);
	}
	
	@SuppressLint("InflateParams")
	private void initPopFindPhoto(){
		View popView =  LayoutInflater.from(this).inflate(R.layout.common_single_pop, publish_root, false);
		TextView common_single_camera =  (TextView) popView.findViewById(R.id.common_single_camera);
		TextView common_single_images =  (TextView) popView.findViewById(R.id.common_single_images);
		TextView common_single_canel =  (TextView) popView.findViewById(R.id.common_single_canel);
		
		common_single_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
				popFindPhoto.dismiss();
			}
		});
		
		common_single_images.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				openPhoto();
				popFindPhoto.dismiss();
			}
		});
		
		common_single_canel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popFindPhoto.dismiss();
			}
		});
		// Covers the full screen width and the phone height; focus and outside touch let it take
		// input and be dismissed from outside.
		popFindPhoto = new PopupWindow(popView, LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(this));
		popFindPhoto.setFocusable(true); 
		popFindPhoto.setOutsideTouchable(true); 
		popFindPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}

	
	private void setExpFragment() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.exp_container, ExpressFragment.getInstance(this))
				.commit();
	}
	
	/**
	 * Also hides the soft keyboard so the panel and the keyboard are not shown together.
	 */
	public void showExpressPanel(){
		publish_emoticon.setImageResource(R.drawable.publish_emoticon);
		expContainer.setVisibility(View.VISIBLE);
		CommonAndroid.hideKeywordMethod(this);
		
		emSum =1;
	}
	
	public void hideExpressPanel(){
		publish_emoticon.setImageResource(R.drawable.publish_emoticon);
		expContainer.setVisibility(View.GONE);
		emSum =2;
	}
	
	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText(R.string.common_publish_photo_publish);
		
	}
	
	/**
	 * Adds a block whose image is loaded from an uploaded key (url_qn) rather than from a local
	 * bitmap; the image view is added before the text so the 2i+1 and 2i+2 child layout holds.
	 */
	private void addLinearLayout(String url_qn) {
		
		img_width = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_width);
		img_height = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		ViewGroup.LayoutParams vlp2  = 
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER_HORIZONTAL;
		
		final EditText mEditText = new EditText(this);
		final ImageView mImageView = new ImageView(this);
		mEditText.setLayoutParams(vlp2);
		mImageView.setLayoutParams(vlp);
		mEditText.setHint(R.string.common_publish_photo_edittext_hint);
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		mEditText.setTextSize(16);
		mEditText.setGravity(Gravity.BOTTOM);
		// Only a non-zero fontType overrides the default typeface.
		if (fontType != 0) {
			mEditText.setTypeface(FontUtils.getFont(this,fontType));
		}
		mEditText.requestFocus();
		mImageView.setPadding(0, 12, 0, 15);
		// An empty key leaves the image view blank and skips building a remote URL.
		if(!"".equals(url_qn)){
			String fullUrl = QiniuUtil.getImageUrl(url_qn,img_width, img_height);
			ImageLoadUtil.loadImage(fullUrl, mImageView);
		}
		publish_content.addView(mImageView);
		publish_content.addView(mEditText);
		
		System.out.println("list:"+publish_content.getChildCount());
		// The new block becomes the emoticon target at once.
		mInputEt = mEditText;
		PublishModel model = new PublishModel();
		model.setEdText(mEditText);
		model.setIvImage(mImageView);
		model.setImgUrl(url_qn);
		viewList.add(model);
		System.out.println("viewList:"+viewList.get(viewList.size()-1).getImgUrl().toString());
		// Returns false so the EditText still handles the touch itself (focus and cursor) after
		// panels are closed and it is made the emoticon target.
		mEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(expContainer.isShown()){
					hideExpressPanel();
				}
				font_sl.setVisibility(View.GONE);
				mInputEt = mEditText;
				mInputEt.setCursorVisible(true);
				publish_keyboard.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
		// Remembers which image was tapped, so the delete prompt knows the block to remove.
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAndroid.hideKeywordMethod(PublishFeedActivity.this);
				delete_img = (ImageView) v;
				pop.showAtLocation(publish_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
			}
		});
		
	}


	/**
	 * Also reads the switch's starting position so isPublic matches the screen before any toggle.
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		publish_emoticon.setOnClickListener(this);
		publish_font.setOnClickListener(this);
		publish_photo.setOnClickListener(this);
		publish_camera.setOnClickListener(this);
		publish_keyboard.setOnClickListener(this);
		publish_location_img.setOnClickListener(this);
		publish_switch_button.setBscl(this);
		isPublic = publish_switch_button.position == SwitchButton.OPEN ? 1 : 2;
	}

	
	/**
	 * 添加真实数据
	 */
	public void AddListData(String url_qn) {
		// If block 0 has no image yet, the first uploaded image fills block 0's image view (child
		// 1) instead of adding a block; otherwise the last block's cursor is hidden and a new
		// block is appended.
		if("".equals(viewList.get(0).getImgUrl())){
			ImageView imageView = (ImageView) publish_content.getChildAt(1);
			String fullUrl = QiniuUtil.getImageUrl(url_qn,img_width, img_height);
			viewList.get(0).setImgUrl(url_qn);
			ImageLoadUtil.loadImage(fullUrl, imageView);
			viewList.get(0).setIvImage(imageView);
		}else{
			viewList.get(viewList.size() - 1).getEdText().setCursorVisible(false);
			addLinearLayout(url_qn);
		}
		
		// The posted task closes the progress dialog opened by upLoadImg and scrolls to the bottom
		// after the new views are laid out.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setCloseProgress();
				publish_scroll.fullScroll(ScrollView.FOCUS_DOWN);// 滚到最底部
			}
		});

	}


	@Override
	public void onClose() {
		isPublic = 2;
		publish_public_private.setText("私密");
	}


	@Override
	public void onOpen() {
		isPublic = 1;
		publish_public_private.setText("公开");
	}


	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then this switch handles the screen's own controls.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.weather_img:
				Intent intent = new Intent(this,ExpressionWeatherActivity.class);
				intentToResult(intent, IMAGE_EXPRESSION);
				break;
			case R.id.btn_next:
				//发表
				btn_next.setEnabled(false);
				// In template mode the template is turned into an image file before the request is
				// built, so photoList holds that snapshot.
				if(themeType > 0){
					uploadImgMould(publish_content_mould1);
				}
				toPublishPhoto2();
				break;
			case R.id.publish_location_img: // 定位
				// Toggles between locating (loaction 2, updates started) and off (loaction 1,
				// updates stopped and label hidden).
				if (loaction == 1) {
					publish_location_text.setText("定位中...");
					publish_location_img
							.setBackgroundResource(R.drawable.icon_locate);
					publish_location_text.setVisibility(View.VISIBLE);
					loaction = 2;
					startAmap();
				} else {
					publish_location_img
							.setBackgroundResource(R.drawable.icon_locate);
					publish_location_text.setVisibility(View.GONE);
					loaction = 1;
					stopAmap();
				}
	
				break;
			case R.id.publish_emoticon: // 表情
				font_sl.setVisibility(View.GONE);
				// The collapse button appears with the emoticon panel and disappears when it
				// closes.
				if(expContainer.isShown()){
					hideExpressPanel();
					publish_keyboard.setVisibility(View.GONE);
				}else{
					showExpressPanel();
					publish_keyboard.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.publish_camera:
				CommonAndroid.hideKeywordMethod(this);
				openCamera();
				break;
			case R.id.publish_photo: // 相册
				CommonAndroid.hideKeywordMethod(this);
				openPhoto();
				break;
			case R.id.publish_font: //字体
				hideExpressPanel();
				CommonAndroid.hideKeywordMethod(this);
				// Closes the font panel only when it is open with the theme list hidden; otherwise
				// it opens it in font mode and hides the theme list.
				if (font_sl.getVisibility() == View.VISIBLE
						&& horizontallistview_mine.getVisibility() == View.GONE) {
					font_sl.setVisibility(View.GONE);
					publish_keyboard.setVisibility(View.GONE);
				} else {					
					font_sl.setVisibility(View.VISIBLE);
					font_ll.setVisibility(View.VISIBLE);
					horizontallistview_mine.setVisibility(View.GONE);
					publish_keyboard.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.publish_keyboard: //收起输入法
				CommonAndroid.hideKeywordMethod(this);
				font_sl.setVisibility(View.GONE);
				if(expContainer.isShown()){
					hideExpressPanel();
				}
				publish_keyboard.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}
	
	/**
	 * Builds the publish request, uploads any local images, and then calls feedAdd. Weather and
	 * expression are sent only when both were chosen.
	 */
	private void toPublishPhoto2(){
		RequestParams params = new RequestParams();
		params.put("uId", uId); // 用户id
		params.put("longitude", longitude); // 经度
		params.put("latitude", latitude); // 纬度
		params.put("fIsPublic", isPublic); // 是否公开 1公开2私密
		params.put("fFont", fontType); // 字体号
		if (wNumb != -1 && eNumb != -1) {
			params.put("f_weather", wNumb); // 天气
			params.put("f_expression", eNumb); // 表情
		}
		// Block texts are trimmed and joined with "*@$"; for example, "Hi" and "there" become
		// "Hi*@$there". With images it reads the first photoList.size() blocks, and without images
		// it reads block 0 only.
		String meString="" ;
		int len = photoList.size();
		if(len > 0){
			for (int i = 0; i < len; i++) {	
				String ss = UtilFuncs.convertExpressionToLabel(viewList.get(i).getEdText());
				if (i == 0) {
					meString = ss.toString().trim();
				} else {
					meString = meString.toString().trim() + "*@$" + ss.toString().trim();
				}
			}
		}else{
			String ss = UtilFuncs.convertExpressionToLabel(viewList.get(0).getEdText());
			meString = ss.toString().trim();
		}
		
		// A post needs text or an image in block 0; when both are empty the user is prompted and
		// the button is re-enabled.
		if("".equals(meString) && "".equals(viewList.get(0).getImgUrl())){
			ToastUtils.show(this, "写点什么吧");
			btn_next.setEnabled(true);
			return;
		}else{
			params.put("message", meString);
		}

		setProgress();
		if(len > 0){
			// Each local image is compressed into a temporary file before upload.
			final File[] files = new File[len]; 
			for (int i = 0; i < len; i++) {	
				files[i] = ImageUtil.getCompressImage(this, photoList.get(i), 600, 1200);
			}
			QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {
				@Override
				public void onSuccess(String[] fileNames) {
					// Uploaded names are joined with a trailing "|" after each, so ["a","b"]
					// becomes "a|b|".
					String qn = "";
					for (String fn : fileNames) {
						qn += fn + "|";
					}
					
					params.put("f_image_path_qn", qn);
					feedAdd(params);
				}
				
				@Override
				public void onFailure() {
					btn_next.setEnabled(true);
					setCloseProgress();
				}
			};
			QiniuFileUpload qu = new QiniuFileUpload("feed_image", files, uhandler);
			qu.startUpload();
			
		}else{
			feedAdd(params);
		}
	}
	
	/**
	 * Sends the finished parameters; a response code of 0 means success, and any other code
	 * re-enables the button and closes the dialog.
	 */
	private void feedAdd(RequestParams params){
		String url = "http://api.notes.example/api/feed/add";
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						String json = response.getJSONObject("data").getString("feedInfo");
						
						// Removes the local image files once the server has accepted the post.
						for (String s : photoList) {
							File file = new File(s);
							if (file.exists()) {
								file.delete();
							}
						}
						// Marks the feed in MineMainActivity for refresh, then returns the new
						// post's feedInfo JSON under result code 110 before closing.
						MineMainActivity.BE_UPFEED = true;
						Intent intent = getIntent();
						intent.putExtra("feedInfo", json);
						setResult(110, intent);
						setCloseProgress();
						closeActivity();
					} else {
						btn_next.setEnabled(true);
						setCloseProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				btn_next.setEnabled(true);
				setCloseProgress();
			}
		});
	}

	
	/**
	 * Older publish path that sends each block's stored image key directly as the f_image_path_qn
	 * list, with no upload step, and returns RESULT_OK on success.
	 */
	@Deprecated
	private void toPublishPhoto() {
		RequestParams params = new RequestParams();
		params.put("uId", uId); // 用户id
		params.put("longitude", longitude); // 经度
		params.put("latitude", latitude); // 纬度
		params.put("fIsPublic", isPublic); // 是否公开 1公开2私密
		params.put("fFont", fontType); // 字体号
		if (wNumb != -1 && eNumb != -1) {
			params.put("f_weather", wNumb); // 天气
			params.put("f_expression", eNumb); // 表情
		}

		String meString = "";
		ArrayList<String> img_path_arr = new ArrayList<String>();
		for (int i = 0; i < viewList.size(); i++) {			
			// Each block with a non-empty image key adds it to the list, in block order.
			if( i == 0 && !"".equals(viewList.get(i).getImgUrl()) && viewList.size() > 0){
				img_path_arr.add(viewList.get(i).getImgUrl());
			}
			if( i > 0 && !"".equals(viewList.get(i).getImgUrl())){
				img_path_arr.add(viewList.get(i).getImgUrl());
			}
			String ss = UtilFuncs.convertExpressionToLabel(viewList.get(i).getEdText());
			if (i == 0) {
				meString = ss.toString().trim();
			} else {
				meString = meString.toString().trim() + "*@$" + ss.toString().trim();
			}
		}
		
		if("".equals(meString) && "".equals(viewList.get(0).getImgUrl())){
			ToastUtils.show(this, "写点什么吧");
			btn_next.setEnabled(true);
			return;
		}else{
			params.put("f_image_path_qn", img_path_arr);
			params.put("message", meString);
		}

		String url = "http://api.notes.example/api/feed/add";
		System.out.println("params:"+params.toString());
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					System.out.println("111111111");
					int code = response.getInt("code");
					if (code == 0) {
						MineMainActivity.BE_UPFEED = true;
						Intent intent = getIntent();
						setResult(RESULT_OK,intent);
						closeActivity();
					} else {
						System.out.println("message"+response.getInt("code"));
						btn_next.setEnabled(true);
					}
					disMissPrograssBarBarrier();
				} catch (JSONException e) {
					btn_next.setEnabled(true);
					System.out.println("2222222222");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				btn_next.setEnabled(true);
				System.out.println("responseString:"+responseString);
				ToastUtils.show(PublishFeedActivity.this, responseString);
				disMissPrograssBarBarrier();
			}
		});
	}

	/**
	 * Dismisses the dialog stored by the most recent setProgress call, so setProgress must have
	 * run first.
	 */
	private void setCloseProgress(){
		ProgressDialog.dismiss();
	}

	
	private String filename;

	/**
	 * Opens the camera with filters; the delegate receives the resulting file and scales it to the
	 * feed image size.
	 */
	private void openCamera() {

		openCameraWithImageFiter(this, true, new MyTuCameraFragmentDelegate() {

			@Override
			public void imageHandle(File file) {

				img_width = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_width);
				img_height = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);

				Bitmap bitmap = ImageUtil.drawNewBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()),img_width,img_height);
				// In template mode the photo only becomes the template background and photoList is
				// emptied, because uploadImgMould supplies the image at publish time. In block
				// mode the path is kept for upload and shown as a block.
				if(themeType > 0){
					photoList.clear();
					Drawable drawable = new BitmapDrawable(bitmap);
					img_model.setBackground(drawable);
					System.out.println("size:"+photoList.size());
				}else{
					photoList.add(file.getAbsolutePath());
					addListData2(bitmap,file.getAbsolutePath());
				}
			}
		});
	}
	
	/**
	 * Local version of AddListData: the first image fills block 0 if it is empty, and each later
	 * image starts a new block under the last one.
	 */
	public void addListData2(Bitmap bitmap,String imagePath) {		
		if("".equals(viewList.get(0).getImgUrl())){
			ImageView imageView = (ImageView) publish_content.getChildAt(1);
			imageView.setImageBitmap(bitmap);
			viewList.get(0).setImgUrl(imagePath);
			viewList.get(0).setIvImage(imageView);
		}else{
			viewList.get(viewList.size() - 1).getEdText().setCursorVisible(false);
			addLinearLayout2(bitmap,imagePath);
		}

		// Posted so the scroll runs after the new block has been laid out.
		handler.post(new Runnable() {
			@Override
			public void run() {
				publish_scroll.fullScroll(ScrollView.FOCUS_DOWN);// 滚到最底部
			}
		});
	}
	
	/**
	 * Switches back to the block editor and appends one image and text pair, keeping
	 * publish_content children and viewList in the same order. A null bitmap leaves the image
	 * blank, and imagePath is stored as the block's image path.
	 */
	private void addLinearLayout2(Bitmap bitmap,String imagePath) {
		
		publish_content.setVisibility(View.VISIBLE);
		publish_content_mould1.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		ViewGroup.LayoutParams vlp2  = 
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER_HORIZONTAL;
		
		final EditText mEditText = new EditText(this);
		final ImageView mImageView = new ImageView(this);
		mEditText.setLayoutParams(vlp2);
		mImageView.setLayoutParams(vlp);
		mEditText.setHint(R.string.common_publish_photo_edittext_hint);
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		mEditText.setTextSize(16);
		mEditText.setGravity(Gravity.BOTTOM);
		if (fontType != 0) {
			mEditText.setTypeface(FontUtils.getFont(this,fontType));
		}
		mEditText.requestFocus();
		mImageView.setPadding(0, 12, 0, 15);
		if(bitmap != null){
			mImageView.setImageBitmap(bitmap);
		}
		publish_content.addView(mImageView);
		publish_content.addView(mEditText);
		
		mInputEt = mEditText;
		PublishModel model = new PublishModel();
		model.setEdText(mEditText);
		model.setIvImage(mImageView);
		model.setImgUrl(imagePath);
		viewList.add(model);
		
		// Returns false so the EditText keeps its normal touch handling after panels are closed
		// and it becomes the emoticon target.
		mEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(expContainer.isShown()){
					hideExpressPanel();
				}
				font_sl.setVisibility(View.GONE);
				mInputEt = mEditText;
				mInputEt.setCursorVisible(true);
				publish_keyboard.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAndroid.hideKeywordMethod(PublishFeedActivity.this);
				delete_img = (ImageView) v;
				pop.showAtLocation(publish_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
			}
		});	
	}

	/**
	 * Opens the multi-image editor component; the delegate runs once per returned file with the
	 * same template or block logic as openCamera.
	 */
	public void openPhoto() {
		openPhotoWithEditMultipleComponent(this, new MyTuSdkComponentDelegate() {
			@Override
			public void imageHandle(File file) {
				String path = file.getAbsolutePath();
				img_width = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_width);
				img_height = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);
				Bitmap bitmap = BitmapFactory.decodeFile(path);

				bitmap = ImageUtil.drawNewBitmap(bitmap,img_width,img_height);
				if(themeType > 0){
					photoList.clear();
					Drawable drawable = new BitmapDrawable(bitmap);
					img_model.setBackground(drawable);
					System.out.println("size:"+photoList.size());
				}else{
					photoList.add(path);
					addListData2(bitmap,path);
				}
			}
		});
	}

	/**
	 * Starts the system gallery picker with request code PHOTO_RESULT.
	 */
	private void getImages() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentToResult(intent, PHOTO_RESULT);
	}

	/**
	 * Decodes the file at the URI's path at half width and height (inSampleSize 2, so 4000x3000
	 * becomes 2000x1500), then rotates it by the degree read from the file. It returns null if
	 * decoding fails.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		int degree = CameraClickListener.readPictureDegree(uri.getPath());
		System.out.println("degree:" + degree);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap cbitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
		if (cbitmap != null) {
			bitmap = CameraClickListener.rotaingImageView(degree, cbitmap);
		}

		return bitmap;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case IMAGE_EXPRESSION:
				System.out.println("resultCode:"+resultCode);
				if(resultCode == RESULT_OK){
					// Both numbers and both drawable ids come back from the picker; the ids are
					// shown at once in the two image views.
					wNumb = data.getIntExtra("wNumb", -1);
					eNumb = data.getIntExtra("eNumb", -1);
					eId = data.getIntExtra("eId", -1);
					wId = data.getIntExtra("wId", -1);
					
					System.out.println("data:"+wNumb);
					System.out.println("data:"+eNumb);
					
					weather_img.setImageResource(data.getIntExtra("wId", -1));
					expression_img.setImageResource(data.getIntExtra("eId", -1));
					
				}
				break;
			case IMAGE_FILTER:
				if(resultCode == RESULT_OK){
					// Uploads the filtered image at the returned path; any result other than
					// RESULT_OK closes the progress dialog.
					String newPath =   data.getStringExtra("path");
					System.out.println("new:"+newPath);
					System.out.println("file2:"+new File(newPath).length());
					upLoadImg(newPath);
				}else{
					setCloseProgress();
				}
				break;
			default:
				break;
		}
	}
	
	private void setProgress(){
		// Each call builds a new non-cancelable dialog; the custom layout is set on the window
		// after show(), once the window has been created.
		ProgressDialog = new AlertDialog.Builder(this).create();
		ProgressDialog.show();
		ProgressDialog.getWindow().setContentView(R.layout.progress);
		ProgressDialog.setCanceledOnTouchOutside(false);
	}

	
	/**
	 * Looks up the file path stored in the media DATA column for a content URI, taken from the
	 * first row of the query.
	 */
	private String getImageFile(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(index);
		return path;
	}


	/**
	 * Returns without doing anything if the file is missing or empty. Otherwise it uploads a
	 * compressed copy and, on success, shows progress and hands the first uploaded name to
	 * AddListData, which closes the dialog again.
	 */
	public void upLoadImg(final String path ) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if(file.length()<=0){
			return;
		}
	
		QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {
			@Override
			public void onSuccess(String[] fileNames) {
				setProgress();
				System.out.println("path:"+path);
				AddListData(fileNames[0]);
				System.out.println("sads");
			}

			@Override
			public void onFailure() {
				setCloseProgress();
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
			}
		};
		QiniuFileUpload qu = new QiniuFileUpload("feed_image", new File[]{ImageUtil.getCompressImage(this, file.getAbsolutePath(), 600, 600)}, uhandler);
		qu.startUpload();
	}

	/**
	 * Acts on mInputEt, the last block created or touched; a delete click removes content through
	 * ExpressionUtil, and any other click inserts imageStr, both rendered with mImageGetter.
	 */
	@Override
	public void onExpressClick(boolean isDelete, String imageStr) {
		mInputEt.requestFocus();
		if (isDelete) {
			ExpressionUtil.deleteFromExpressionEt(mInputEt, mImageGetter);
		} else {
			ExpressionUtil.addToExpressionEt(mInputEt, mImageGetter,
					imageStr);
		}
	}


	public void inputKey() {
		((InputMethodManager)getSystemService("input_method")).
		toggleSoftInput(0, 2);
	}
	
	
	/**
	 * For type 0 it empties the block editor: the loop steps i back after each removal, so index 0
	 * is removed until viewList is empty, and each pass removes two children at index 1 (that
	 * block's image and text) while child 0 stays. For other types it clears only the template
	 * caption and background.
	 */
	private void clearData(int type){
		if (type == 0) {
			for (int i = 0; i < viewList.size(); i++) {
				if (photoList.size() > 0) {
					photoList.remove(i);
				}
				viewList.remove(i);
				for (int tmp = 0; tmp < 2; tmp++) {
					publish_content.removeView(publish_content.getChildAt(1));
				}
				i--;
				System.out.println("i:"+i);	
			}
		}else{
			et_model.setText("");
			img_model.setBackgroundResource(0);
		}
	}
	
	/**
	 * Removes the block whose image is delete_img and merges its text into a neighbor. For i > 0
	 * the text is appended to block i-1 and the block's views at 2i+1 are removed. For block 0
	 * with others present, block 1's text and image move into block 0 and block 1 is removed. For
	 * example, deleting the image of block 0 (image a, text "x") ahead of block 1 (image b, text
	 * "y") leaves one block with image b and text "xy".
	 */
	private void deleteView() {
		for (int i = 0; i < viewList.size(); i++) {
			if (!delete_img.equals(viewList.get(i).getIvImage())) {
				continue;
			}
			photoList.remove(i);
			if (i != 0) {
				String strCur = UtilFuncs.convertExpressionToLabel(viewList.get(i).getEdText());
				String strLast = UtilFuncs.convertExpressionToLabel(viewList.get(i - 1).getEdText());
				viewList.get(i - 1).getEdText().setText(Html.fromHtml(
						UtilFuncs.convertToHtml(strLast + strCur), mImageGetter, null));
				
				viewList.remove(i);
				for (int tmp = 0; tmp < 2; tmp++) {
					// Removing at the same index twice takes out the image and then the text,
					// which shifts into that index.
					publish_content.removeView(publish_content.getChildAt(i * 2 + 1));
				}
				i--;
			} else {
				// A sole block keeps its text and loses only its image, so block 0 always exists.
				if (viewList.size() == 1) {
					viewList.get(i).setIvImage(null);
					viewList.get(i).setImgUrl("");
					ImageView imageView = (ImageView) publish_content.getChildAt(i * 2 + 1);
					imageView.setImageDrawable(null);
					imageView.invalidate();
				} else {
					String strCur = UtilFuncs.convertExpressionToLabel(viewList.get(i).getEdText());
					String strLast = UtilFuncs.convertExpressionToLabel(viewList.get(i + 1).getEdText());
					viewList.get(i).getEdText().setText(Html.fromHtml(
							UtilFuncs.convertToHtml(strCur + strLast),mImageGetter, null));
					viewList.get(i).setImgUrl(viewList.get(i + 1).getImgUrl());
					ImageView imageView = (ImageView) publish_content.getChildAt(i * 2 + 1);

					String filePath = viewList.get(i).getImgUrl();
					// The moved image is decoded again from its local path at the current size of
					// block 0's image view.
					Bitmap bm = ImageUtil.drawNewBitmap(BitmapFactory.decodeFile(filePath), imageView.getWidth(), imageView.getHeight());
					imageView.setImageBitmap(bm);

					viewList.get(i).setIvImage(imageView);
					viewList.remove(i + 1);
					for (int tmp = 0; tmp < 2; tmp++) {
						publish_content.removeView(publish_content.getChildAt((i + 1) * 2 + 1));
					}
				}
			}
			
			
			delete_img = null;
			pop.dismiss();
			// Only one block is removed per call.
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	private void initPop() {
		// Reuses the camera or album layout as a delete prompt: the first button becomes "删除" and
		// the second is hidden, while tapping the backdrop or cancel only dismisses it.
		View popView =  LayoutInflater.from(this).inflate(R.layout.common_single_pop, publish_root, false);
		LinearLayout common_single_pop_root =  (LinearLayout) popView.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera =  (TextView) popView.findViewById(R.id.common_single_camera);
		TextView common_single_images =  (TextView) popView.findViewById(R.id.common_single_images);
		TextView common_single_canel =  (TextView) popView.findViewById(R.id.common_single_canel);
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteView();
				pop.dismiss();
			}
		});
		common_single_images.setVisibility(View.GONE);
		common_single_pop_root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				
			}
		});
		common_single_canel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(this));
		pop.setFocusable(true); 
		pop.setOutsideTouchable(true); 
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}
	
	/**
	 * 初始化高德定位
	 */
	private void initBDLocal() {
		// Acquires and configures the location proxy, then stops it right away, so locating starts
		// only when the user taps the location icon.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs",
				-1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
		stopAmap();
	}

	/**
	 * 开启高德定位
	 */
	public void startAmap() {
		// Gets a new proxy instance each time, because stopAmap destroys the previous one and sets
		// the field to null.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs",
				-1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	/**
	 * 停止高德定位
	 */
	private void stopAmap() {
		// The null check lets this run repeatedly, for example after onStop has already released
		// the proxy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Compared before clearing so a newer instance's container in the static field is not
		// wiped.
		if (expContainer == findViewById(R.id.exp_container)) {
			expContainer = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops and releases location updates whenever the screen leaves the foreground.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	
	/**
	 * Platform location callbacks are required by the listener interface; only the AMapLocation
	 * callback below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {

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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		System.out.println("定位中");
		// Coordinates are stored only on an error code of 0. The address is the country plus the
		// province and city when a province is present, and the label shows it only while loaction
		// is 2. A null or failed fix always shows the failure text.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			longitude = amapLocation.getLongitude() + "";
			latitude = amapLocation.getLatitude() + "";
			address = amapLocation.getCountry();
			if (null != amapLocation.getProvince()) {
				address = address + amapLocation.getProvince()
						+ amapLocation.getCity();
				if (loaction == 2) {
					publish_location_text.setText(address);
				}
			}
		} else {
			address = "地址获取失败";
			publish_location_text.setText(address);
		}
	}
}
