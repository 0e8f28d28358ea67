/*
 * Shows a user's profile screen, either the logged-in user's own or someone else's. The launching
 * intent must carry a "uId" extra; comparing it with the stored login id sets self, which decides
 * what the screen offers. onCreate binds views first and then requests the basic info, whose
 * response drives showData to fill the header, gender, relationship status, latest post preview,
 * signature and photo wall. For other users it enables a follow checkbox and a message button.
 * isConcern is shared by the server response, the follow/unfollow calls, the message button and
 * finish(), which hands it back to the caller as the result.
 */
package com.lanvetix.note.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.model.PhotoWallModel;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.adapter.PhotoWallItemAdapter;
import com.lanvetix.note.ui.find.ScripMainActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.yj.chat.GlobalData;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.fastBlur.FastBlur;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.DateTimeUtil;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSingle2 extends BaseActivity implements OnClickListener{
	
	GridView photo_wall_gridview;//照片墙
	TextView real_name;
	TextView service_name;
	TextView service_feeling;
	TextView service_gender;
	LinearLayout service_root;
	TextView service_send_msg;
	/**
	 * Photo wall column width in pixels, read from the grid only after data has been bound and
	 * then passed to the adapter.
	 */
	int columnWidth;
	ImageView roundImg;
	CheckBox common_single_add_attention;
	LinearLayout service_bottom;
	TextView service_feed_word;//服务号最后的一条动态
	TextView service_feed_time;//最后动态的发表时间
	ImageView service_head_img;
	ImageView service_head_bg;
	ImageView service_head_gender;
	
	String uId;//被查看的用户ID
	String myId;//本用户ID
	boolean self;//被查看的用户是否是本人
	/**
	 * Raw follow flag from the server; showData treats only the value 1 as already following.
	 */
	int isGuanzhu;//本人是否关注了改用户
	Gson gson = new Gson();
	UserModel userModel;
	PhotoWallItemAdapter adapter;
	TextView service_age;//年龄
	TextView service_xingzuo;//星座
	TextView service_feed_title_count;//动态互标题带数量
	PopupWindow headImageSelectedPop;
	TextView common_single_send_msg;
	TextView service_feed_signature;//个性签名
	LinearLayout service_feed;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here changes what the
	 * grid shows after notifyDataSetChanged. For self, an empty PhotoWallModel at the end acts as
	 * an extra add tile.
	 */
	List<PhotoWallModel> photoWalls = new ArrayList<PhotoWallModel>();
	RelativeLayout paper_pop_menu_rl;
	PopupWindow popScrip;
	private ImageView paper_pop_menu;
	/**
	 * Original vertical bounds of the draggable menu icon, captured on ACTION_DOWN and reused for
	 * every layout call so the drag stays horizontal.
	 */
	int top;
	int bottom;
	/**
	 * Original horizontal bounds captured on ACTION_DOWN; the drag thresholds and the snap-back on
	 * release are measured against them.
	 */
	int left_tmp;
	int right_tmp;
	int lastX_tmp;
	/**
	 * Raw x of the previous touch event, so each ACTION_MOVE shifts the view only by the change
	 * since the last event.
	 */
	int lastX;
	int lastY;
	/**
	 * Horizontal drag distance in pixels, loaded from a dimension resource, past which a drag
	 * selects a note type.
	 */
	int move;
	/**
	 * Source and blurred bitmaps for the header background, filled in the image-load callback in
	 * initHeadBackground.
	 */
	Bitmap mBitmap,bmap;
	/**
	 * Whether the current user follows the viewed user; the message button works only while this
	 * is true.
	 */
	Boolean isConcern=false;//判断是否关注了对方
	//屏幕宽度
	int screenWidth;
	//屏幕高度
	int screenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.common_single_view);
		move = getResources().getDimensionPixelSize(R.dimen.paper_pop_move);
		// Throws if the intent has no extras; equals is called on myId, so the stored login id
		// must be non-null.
		uId = getIntent().getExtras().getString("uId");
		myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if(myId.equals(uId)){
			self = true;
		}else{
			self = false;
		}
		// Order matters: initData uses adapter and service_root, which findViews creates.
		findViews();
		initData();
	}
	
	private void findViews(){
		findCommonView();
		btn_pre = (TextView)findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		service_name = (TextView)findViewById(R.id.service_name);
		service_gender = (TextView)findViewById(R.id.service_gender);
		real_name = (TextView)findViewById(R.id.real_name);
		service_root = (LinearLayout)findViewById(R.id.service_root);
		service_root.setBackgroundResource(common_bg); 
		service_send_msg = (TextView)findViewById(R.id.service_send_msg);
		
		service_head_gender = (ImageView)findViewById(R.id.service_head_gender);
		service_head_bg =(ImageView)findViewById(R.id.service_head_bg);
		service_head_img =(ImageView)findViewById(R.id.service_head_img);
		service_feeling = (TextView)findViewById(R.id.service_feeling);
		service_feed_title_count = (TextView)findViewById(R.id.service_feed_title_count);
		
		service_feed = (LinearLayout)findViewById(R.id.service_feed);
		service_feed_word = (TextView)findViewById(R.id.service_feed_word);
		service_feed_time = (TextView)findViewById(R.id.service_feed_time);
		roundImg = (ImageView)findViewById(R.id.roundImg);
		//个性签名
		service_feed_signature = (TextView)findViewById(R.id.service_feed_signature);
		
		photo_wall_gridview = (GridView)findViewById(R.id.photo_wall_gridview);
		// For self the grid is shown before the network reply, so the add tile appears at once.
		if(self){
			photo_wall_gridview.setVisibility(View.VISIBLE);
		}
		adapter = new PhotoWallItemAdapter(CommonSingle2.this,R.layout.photo_wall_item,photoWalls);
		photo_wall_gridview.setAdapter(adapter);
		
		service_age = (TextView)findViewById(R.id.service_age);
		service_xingzuo = (TextView)findViewById(R.id.service_xingzuo);
		
		//关注和发消息按钮
		common_single_add_attention = (CheckBox)findViewById(R.id.common_single_add_attention);
		common_single_send_msg = (TextView)findViewById(R.id.common_single_send_msg);
	}
	
	/**
	 * Posts uid1 as the current user and uid2 as the viewed user. Only a reply with code 0 sets
	 * isConcern and shows a toast. Other codes or a failed request leave isConcern unchanged,
	 * although the caller has already switched the checkbox text.
	 */
	private void addAttention(){
		String url = "http://api.notes.example/api/contact/add";
		RequestParams p = BaseRequestParams.getRequestParams();
		p.put("uid1", myId);
		p.put("uid2", uId);
		HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 0){
						isConcern=true;
						Toast.makeText(CommonSingle2.this, "你已经成功添加关注", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void removeAttention(){
		// Cleared before the request is sent, so messaging is blocked at once whatever the server
		// answers.
		isConcern=false;
		String url = "http://api.notes.example/api/contact/remove";
		RequestParams p = BaseRequestParams.getRequestParams();
		// Reads the login id fresh from preferences instead of using the cached myId.
		p.put("uid1", SharedPreferenesManager.getCurrentLogin().getU_id());
		p.put("uid2", uId);
		HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 0){
						Toast.makeText(CommonSingle2.this, "你已经成功取消关注", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Seeds the placeholder tile for self, then requests basic info for the pair (myId, uId). Only
	 * code 0 reaches showData; the failure handler does nothing, so the views keep their layout
	 * defaults.
	 */
	private void initData(){
		if(self){//是本人
			photoWalls.add(new PhotoWallModel());
			adapter.setService_root(service_root);
			adapter.setPhotoWalls(photoWalls);
			adapter.notifyDataSetChanged();
		}
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("myId", myId);
		params.put("uId", uId);

		String url = "http://api.notes.example/api/user/getBasicInfo";
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if(code == 0){
						JSONObject data = jsonObject.getJSONObject("data");
						// showData can throw JSONException, so a missing key stops binding partway
						// and the rest of the screen stays unfilled.
						showData(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});

	}
	
	/**
	 * Expects data to hold userInfo, lastFeed and photoWall as JSON strings, which Gson parses,
	 * plus the int fields feedCount and isGuanzhu.
	 */
	private void showData(JSONObject data) throws JSONException{
		String userInfo = data.getString("userInfo");
		int feedCount = data.getInt("feedCount");
		String lastFeed = data.getString("lastFeed");
		isGuanzhu = data.getInt("isGuanzhu");
		String photoWall = data.getString("photoWall");
		userModel = gson.fromJson(userInfo, UserModel.class);
		FeedModel feedModel = gson.fromJson(lastFeed, FeedModel.class);
		//头像背景
		initHeadBackground(service_head_bg);
		//头像
		initHeadPort(service_head_img);
	//性别
		if("1".equals(userModel.getU_gender())){
			service_head_gender.setBackgroundResource(R.drawable.gender_boy);
			service_gender.setText("男");
			service_gender.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_boy,0);
		}else{
			service_head_gender.setBackgroundResource(R.drawable.gender_girl);
			service_gender.setText("女");
			service_gender.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_girl,0);
		}
		service_name.setText(userModel.getU_name());
		real_name.setText(userModel.getU_name());
		String feeling = userModel.getU_feeling();
		// Maps the codes 1, 2 and 3 to single, in a relationship and married; null or any other
		// value shows the private label.
		if("1".equals(feeling)){
			feeling="单身";
		}else if("2".equals(feeling)){
			feeling="恋爱中";
		}else if("3".equals(feeling)){
			feeling="已婚";
		}else{
			feeling="保密";
		}
		service_feeling.setText(feeling);
		//年龄
		service_age.setText(userModel.getU_age());
		//星座
		service_xingzuo.setText(userModel.getU_xingzuo());
		service_feed_title_count.setText("个人动态 ("+feedCount+")");
		if(feedCount > 0){
			service_feed.setVisibility(View.VISIBLE);
			// feedModel is used only when feedCount > 0, so lastFeed is expected to hold a feed in
			// that case.
			String fMessage = feedModel.getF_message();
			if(fMessage != null && fMessage.trim().length() > 0){
				// Splits on the literal sequence "*@$" and keeps the first non-empty piece. For
				// "*@$hi*@$yo" the pieces are "", "hi", "yo", so "hi" is shown. If every piece is
				// empty, the whole original string stays.
				String[] fMessages = fMessage.split("\\*\\@\\$");
				for (String m : fMessages) {
					if(m.length() > 0){
						fMessage = m;
						break;
					}
				}
			}
			service_feed_word.setText(fMessage);
			String feedTime = feedModel.getF_created();
			// f_created is parsed as seconds and multiplied by 1000 to get the milliseconds that
			// Date expects, so it must be a numeric string.
			service_feed_time.setText(DateTimeUtil.getShortFormat(new Date(Long.parseLong(feedTime)*1000)));
			String feedImagePath = feedModel.getF_image_path_qn();
			if(feedImagePath!= null && feedImagePath.length() > 0){
				roundImg.setVisibility(View.VISIBLE);
				//只取第一张图片
				feedImagePath = feedImagePath.split("\\|")[0];
				// Requests an 80dp by 80dp thumbnail through QiniuUtil.getImageUrl.
				feedImagePath =  QiniuUtil.getImageUrl(feedImagePath, UnitCaseChangeUtil.dip2px(this, 80), 
						UnitCaseChangeUtil.dip2px(this, 80));
		        ImageLoadUtil.loadImage(feedImagePath, roundImg, R.drawable.defaultjpg, new Callback() {
					@Override
					public void onSuccess() {
					}
					@Override
					public void onError() {
					}
				});
			}else{
				roundImg.setVisibility(View.GONE);
			}
		}else{
			// Chooses "me" for self, otherwise a gendered pronoun using the same "1"-means-male
			// rule as above.
			String other = "1".equals(userModel.getU_gender())?"他":"她";
			String subject = self?"我":other;
			service_feed_word.setText(subject+"还没有发布动态哦~");
			service_feed_time.setVisibility(View.GONE);
			roundImg.setVisibility(View.GONE);
		}
		//设置服务号个性签名
		service_feed_signature.setText(userModel.getU_signature());
		
		// Clearing also removes the placeholder added in initData, so self ends up with exactly
		// one add tile.
		photoWalls.clear();
		if(photoWall != null && photoWall.length() > 0){
			PhotoWallModel[] pwms = gson.fromJson(photoWall, PhotoWallModel[].class);
			if(pwms != null && pwms.length > 0){
				photoWalls.addAll(Arrays.asList(pwms));
			}
		}
		if(self){
			// The add tile is appended only while there are fewer than 8 photos: 3 photos give 4
			// grid items, 8 photos give 8 items and no add tile.
			if(photoWalls.size()<8){
				photoWalls.add(new PhotoWallModel());
			}
		}
		
		// For self this is always true because of the placeholder; for others the grid hides when
		// there are no photos.
		if(photoWalls.size() > 0){
			photo_wall_gridview.setVisibility(View.VISIBLE);
			adapter.setService_root(service_root);
			adapter.setPhotoWalls(photoWalls);
			adapter.notifyDataSetChanged();
			//item的宽度
			columnWidth = photo_wall_gridview.getColumnWidth();
			//设置adapter的item宽度
			adapter.setWidth(columnWidth);
			adapter.setuId(uId);
			adapter.setSelf(self);
		}else{
			photo_wall_gridview.setVisibility(View.GONE);
		}
		// Opens CommonSingle for the viewed user, using the id from the parsed userInfo rather
		// than the intent extra.
		service_feed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					String uid = userModel.getU_id();
					Intent intent = new Intent(CommonSingle2.this, CommonSingle.class);
					intent.putExtra("uId", uid);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CommonSingle2.this.startActivity(intent);
			}
		});
		if(!self){//不是本人才显示关注
			service_bottom = (LinearLayout)findViewById(R.id.service_bottom);
			service_bottom.setVisibility(View.VISIBLE);
			common_single_add_attention.setEnabled(true);
			// The checkbox is checked before the listener is attached, so restoring the followed
			// state does not fire addAttention.
			if(isGuanzhu == 1){//已经关注了
				isConcern=true;
				common_single_add_attention.setText(R.string.common_single_has_attention);
				common_single_add_attention.setChecked(true);
			}
			common_single_add_attention.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A user who is not registered gets the box reverted and is sent to login,
					// with no server call.
					if (!PraiseAndCommonUtil.isRegister()) {
						common_single_add_attention.setChecked(false);
						PraiseAndCommonUtil.toLogin(CommonSingle2.this);
					} else {
						if(isChecked){
							common_single_add_attention.setText(R.string.common_single_has_attention);
							addAttention();
						}else{
							common_single_add_attention.setText(R.string.common_single_add_attention);
							removeAttention();
						}
					}
				}
			});
			common_single_send_msg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PraiseAndCommonUtil.isRegister()) {
						PraiseAndCommonUtil.toLogin(CommonSingle2.this);
					}else{
						// Messaging needs a confirmed follow; the popup is rebuilt on every tap
						// before it is shown.
						if(isConcern){
							initScripPop();
							popScrip.showAtLocation(service_root,Gravity.CENTER, 0, 0);
						}else{
							ToastUtils.show(CommonSingle2.this, "请先关注！");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Uses the QiniuUtil URL when the qn avatar path is non-empty, otherwise a formatted URL with
	 * the plain avatar path and the phone width. The target height is 240dp. After loading, the
	 * image is copied and blurred with radius 10, and the blurred copy replaces it in the view.
	 */
	private void initHeadBackground(final ImageView iv){
		String headBackgroundUrl = null;
		if(!"".equals(userModel.getU_avatar_path_qn())&&userModel.getU_avatar_path_qn()!=null){
			headBackgroundUrl = QiniuUtil.getImageUrl(userModel.getU_avatar_path_qn(),GlobalData.SCREEN_WIDTH,
					 UnitCaseChangeUtil.dip2px(this, 240));
		} else {
			headBackgroundUrl = String.format("http://api.notes.example/image/view/profile_image/%s/%d", userModel.getU_avatar_path(),WindowUtil.getPhoneWidth(this));
		}
		ImageLoadUtil.loadImage(headBackgroundUrl, iv, 
				R.drawable.defaultjpg, new Callback() {
			@Override
			public void onSuccess() {
				 iv.buildDrawingCache();
			     bmap= iv.getDrawingCache();  
				 // The cast needs the loaded drawable to be a BitmapDrawable; this value
				 // overwrites the drawing-cache bitmap read on the line above.
				 bmap=((BitmapDrawable)iv.getDrawable()).getBitmap();
				 // The copy gives a mutable ARGB_8888 bitmap separate from the loader's bitmap,
				 // and that copy is the one blurred.
				 mBitmap = bmap.copy(Config.ARGB_8888, true);//通过原bitmap创建mBitmap
				 mBitmap = FastBlur.doBlur(mBitmap, 10, true);
				iv.setImageBitmap(mBitmap);
			}
			@Override
			public void onError() {
			}
		});
	}
	
	/**
	 * 设置用户头像
	 * @param common_single_title_headport 用户头像
	 */
	private void initHeadPort(ImageView common_single_title_headport) {
		// Avatar is requested at 120dp. Without a qn path it uses the formatted avatar URL with
		// that pixel size; otherwise it uses a px by px QiniuUtil URL.
		int px = UnitCaseChangeUtil.dip2px(this, 120);
		String headPortUrl = null;
		if(StringUtil.isEmpty(userModel.getU_avatar_path_qn())){
			headPortUrl = String.format("http://api.notes.example/image/view/avatar/%s/%d", userModel.getU_avatar_path(),px);
		}else{
			headPortUrl = QiniuUtil.getImageUrl(userModel.getU_avatar_path_qn(), px, px);
		}
		ImageLoadUtil.loadCirImage(headPortUrl, common_single_title_headport, R.drawable.head_default,
				UnitCaseChangeUtil.dip2px(this, 2), null);
		// Wraps both avatar paths in a FeedModel so the image reader can take the avatar as its
		// "images" entry.
		final FeedModel fm = new FeedModel();
		fm.setF_image_path_qn(userModel.getU_avatar_path_qn());
		fm.setF_image_path(userModel.getU_avatar_path());
		service_head_img.setOnClickListener(new OnClickListener() {//点击查看大图
			@Override
			public void onClick(View v) {//跳转界面，点击查看大图
				Intent intent = new Intent(CommonSingle2.this,GuiderImageReaderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("from", 1);//普通模式
				bundle.putString("currentId", "0");//当前显示头像的索引
				bundle.putSerializable("images", fm);//头像地址
				bundle.putString("uId", uId);//用户ID
				intent.putExtras(bundle);
				intentTo(intent);
			}
		});
	}
	
	/**
	 * Builds a three-option popup of preview, camera and gallery, sized to the phone height. Every
	 * option, the cancel button and the backdrop only dismiss it.
	 */
	private void initHeadImageSelectedPop(){
		View popView = LayoutInflater.from(this).inflate(R.layout.common_single_pop,service_root,false);
		LinearLayout common_single_pop_root = (LinearLayout)popView.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView)popView.findViewById(R.id.common_single_camera);
		TextView common_single_collect = (TextView)popView.findViewById(R.id.common_single_collect);
		TextView common_single_images = (TextView)popView.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView)popView.findViewById(R.id.common_single_canel);
		common_single_camera.setText("预览");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setVisibility(View.VISIBLE);
		common_single_images.setText("相机拍摄");
		common_single_images.setTextColor(getResources().getColor(R.color.black));
		common_single_images.setVisibility(View.VISIBLE);
		common_single_collect.setText("从图库中选择");
		common_single_collect.setTextColor(getResources().getColor(R.color.black));
		common_single_collect.setVisibility(View.VISIBLE);
		
		// A background drawable is needed for a PopupWindow to react to outside touches and the
		// back key on older platform versions.
		headImageSelectedPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(this));
		headImageSelectedPop.setFocusable(true);
		headImageSelectedPop.setOutsideTouchable(true);
		headImageSelectedPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
		
		common_single_pop_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headImageSelectedPop.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headImageSelectedPop.dismiss();
			}
		});
		common_single_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headImageSelectedPop.dismiss();
			}
		});
		common_single_images.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headImageSelectedPop.dismiss();
			}
		});
		common_single_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headImageSelectedPop.dismiss();
			}
		});
	}

	@Override
	public void finish() {
		// Every close returns RESULT_OK with the current isConcern, so the caller can update its
		// own follow state.
		Intent intent = new Intent();
		intent.putExtra("isConcern", isConcern);
		setResult(Activity.RESULT_OK, intent);
		super. finish();
	}
	
	/**
	 * 纸条类型选择的弹出窗口
	 */
	private void initScripPop(){
		// Inflates a new note-type popup each call; taps on the backdrop dismiss it, and the two
		// menu items or a drag of the icon pick a type.
		View popView = LayoutInflater.from(this).inflate(R.layout.paper_pop,service_root,false);
		paper_pop_menu_rl = (RelativeLayout)popView.findViewById(R.id.paper_pop_menu_rl);
		paper_pop_menu_rl.setOnClickListener(this);
		TextView menu_normal = (TextView) popView.findViewById(R.id.menu_normal);
		TextView menu_encrypt = (TextView) popView.findViewById(R.id.menu_encrypt);
		paper_pop_menu = (ImageView)popView.findViewById(R.id.paper_pop_menu);
		paper_pop_menu.setOnClickListener(this);
		// Returns false so the icon still gets its click after a touch sequence.
		paper_pop_menu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				switch(action){
					case MotionEvent.ACTION_DOWN:
						lastX = (int)event.getRawX();
						lastX_tmp = (int)event.getRawX();
						lastY = (int)event.getRawY();
						top = v.getTop();
						bottom =v.getBottom();
						left_tmp = v.getLeft();
						right_tmp = v.getRight();
						break;
					case MotionEvent.ACTION_MOVE:
						// dx is the movement since the previous event, and both edges shift by it.
						int dx=(int)event.getRawX()-lastX;
						int left=v.getLeft()+dx;
						int right=v.getRight()+dx;
						// Dragging left more than move pixels past the original left edge picks
						// type 1 and closes the popup. With left_tmp 100 and move 40, a left edge
						// of 59 triggers it and 60 does not.
						if (left<left_tmp-move) {
							left=0;
							right=left+v.getWidth();
							toScrip(1);
							//销毁自己
							popScrip.dismiss();
						}
						// Dragging right more than move pixels past the original right edge picks
						// type 2 and closes the popup.
						if (right>right_tmp+move) {
							toScrip(2);
							//销毁自己
							popScrip.dismiss();
							right=295;
							left=right- v.getWidth();
						}
						//(四边形到左边距的距离，四边形到上边的距离，四边形到右边的距离，四边形到下边的距离)
						v.layout(left,top,right,bottom);
						lastX=(int)event.getRawX();
						break;
					case MotionEvent.ACTION_UP:
						int dxu=(int)event.getRawX()-lastX;
						int leftu=v.getLeft()+dxu;
						int rightu=v.getRight()+dxu;
						// On release inside both thresholds, the icon snaps back to its original
						// bounds.
						if (leftu>left_tmp-move&&rightu<right_tmp+move) {
							v.layout(left_tmp, top, right_tmp, bottom);
						}
						break;
				}
				return false;
			}
		});
		paper_pop_menu_rl = (RelativeLayout)popView.findViewById(R.id.paper_pop_menu_rl);
		paper_pop_menu_rl.setOnClickListener(this);
		// Taps on the popup's backdrop close it without choosing a type.
		popView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popScrip.dismiss();
			}
		});
		// The menu items map to the same types as the drag: normal is 1 and encrypt is 2.
		menu_normal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toScrip(1);
				popScrip.dismiss();
			}
		});
		menu_encrypt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toScrip(2);
				popScrip.dismiss();
			}
		});
		// Full-screen popup that uses the same translucent background drawable as the photo popup.
		popScrip = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popScrip.setFocusable(true);
		popScrip.setOutsideTouchable(true);
		popScrip.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}
	
	/**
	 * Reads the login id again; if it is empty, login opens instead. Otherwise ScripMainActivity
	 * gets the sender as "uId", the viewed user as "targetID" and the chosen type.
	 */
	private void toScrip(int scripType){
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if(StringUtil.isEmpty(myId)){
			Intent intent = new Intent(this,LoginActivity.class);
			intentTo(intent);
		}else{
			Intent intent = new Intent(this,ScripMainActivity.class);
			intent.putExtra("uId", myId);
			intent.putExtra("targetID", uId);
			intent.putExtra("scripType", scripType);
			intentTo(intent);
		}
	}
}
