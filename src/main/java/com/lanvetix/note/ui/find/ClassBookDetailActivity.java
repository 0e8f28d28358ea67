/*
 * Shows one classbook entry whose id arrives in the intent under EXTRA_CBID, filling four
 * two-column rows plus school, motto and promise texts from a server response. onCreate binds
 * views, sets the title and listeners, reads the id, sends the request and builds the image popup.
 * The id must be read first because the request posts it. The response sets the thumbnail, urlBig
 * and basHeadPortUrl that the head tap and the popup's save action later read. Tapping the head
 * opens the popup, a long press shows a save bar, and saving downloads the image in the background
 * into the media store.
 */
package com.lanvetix.note.ui.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.yj.chat.AsyncTaskUtils;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UnitCaseChangeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassBookDetailActivity extends BaseActivity{
	public static final String EXTRA_CBID = "cb_id";
	
	/**
	 * Screen width in pixels, read once in onCreate; it is the width requested for urlBig.
	 */
	int scrollWidth;
	private View find_parent;
	
	private ImageView cb_head_img;
	private TextView cb_realname_tv;
	private TextView cb_gender_tv;
	private TextView cb_birthday_tv;
	private TextView cb_xingzuo_tv;
	private TextView cb_blood_type_tv;
	private TextView cb_mobile_tv;
	private TextView cb_qq_tv;
	private TextView cb_email_tv;
	
	private TextView cb_school_tv;
	private TextView cb_motto_tv;
	private TextView cb_promise_tv;
	
	/**
	 * Entry id from the intent, sent as the cbId request parameter; null if the extra is absent.
	 */
	String cbId;
	
	
	//popupwindow需要用到
	private String urlBig;
	
	/**
	 * Views inside the popup layout, assigned only in initHeadPop; the head-image click listener
	 * uses them, and onCreate builds the popup before any tap can arrive.
	 */
	private ImageView guider_single_title_pop_iv;
	private LinearLayout guider_single_save_dig;
	private TextView guider_single_save;
	private TextView guider_single_canel;
	//popuwindow
	private PopupWindow popBig;
	
	private String urlKey = "http://api.app.example/api/classbook/view";
	/**
	 * Unsized image URL, unset until a successful response; both the head tap and the save button
	 * check it before acting.
	 */
	private String basHeadPortUrl;
	
    private View classbook_title1;
    private View classbook_title2;
    private View classbook_title3;
    private View classbook_title4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classbook_detail);
		
		//获取屏幕宽度
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		    scrollWidth = wm.getDefaultDisplay().getWidth();
		
		findViews();
		initData();
		// Must precede getDataFromUrl, which posts cbId.
		getDataFromIntent();
		getDataFromUrl();
		initHeadPop();
		
	}
	
	private void getDataFromIntent() {
		 Intent intent = getIntent();
		 cbId = intent.getStringExtra(EXTRA_CBID);
	}

	private void findViews() {
		
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		
		// btn_pre, btn_next and title are inherited fields assigned here, so initData, which uses
		// them, must run after findViews.
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		
		cb_head_img = (ImageView) findViewById(R.id.class_head_img);
		cb_head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// basHeadPortUrl stays unset until a successful response, so taps before that do
				// nothing.
				if (!StringUtil.isEmpty(basHeadPortUrl)) {
					
				try {
					// If this fetch throws, the catch opens the popup at once and loads urlBig
					// into it. Whether that load succeeds or fails, toLoadFullImages then replaces
					// it with the full image behind a progress bar.
					Bitmap bitmap  = ImageLoadUtil.getImage(basHeadPortUrl);
					guider_single_title_pop_iv.setImageBitmap(bitmap);
					popBig.showAtLocation(find_parent, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					
					popBig.showAtLocation(find_parent, Gravity.CENTER, 0, 0);
					
					ImageLoadUtil.loadImage(urlBig, guider_single_title_pop_iv, new Callback() {
						
						@Override
						public void onSuccess() {
							
							toLoadFullImages();
						}
						
						@Override
						public void onError() {
							toLoadFullImages();
						}
					});
				}
				}
			}
		});
		
		classbook_title1 = findViewById(R.id.classbook_title1);
		// Each classbook_title row reuses one layout with left and right title/content pairs; the
		// content views are kept for the response, and getTextData sets the titles.
		cb_realname_tv = (TextView) classbook_title1.findViewById(R.id.common_touch_text_content_left);
		cb_gender_tv = (TextView) classbook_title1.findViewById(R.id.common_touch_text_content_right);
		getTextData(classbook_title1,"真实姓名:","性别:");
		
		classbook_title2 = findViewById(R.id.classbook_title2);
		cb_birthday_tv = (TextView) classbook_title2.findViewById(R.id.common_touch_text_content_left);
		cb_xingzuo_tv = (TextView) classbook_title2.findViewById(R.id.common_touch_text_content_right);
		getTextData(classbook_title2,"出生日期:","星座:");
		
		classbook_title3 = findViewById(R.id.classbook_title3);
		cb_blood_type_tv = (TextView) classbook_title3.findViewById(R.id.common_touch_text_content_left);
		cb_mobile_tv = (TextView) classbook_title3.findViewById(R.id.common_touch_text_content_right);
		getTextData(classbook_title3,"血型:","电话:");
		
		classbook_title4 = findViewById(R.id.classbook_title4);
		cb_qq_tv = (TextView) classbook_title4.findViewById(R.id.common_touch_text_content_left);
		cb_email_tv = (TextView) classbook_title4.findViewById(R.id.common_touch_text_content_right);
		getTextData(classbook_title4,"QQ:","邮箱:");
		
		cb_school_tv = (TextView) findViewById(R.id.class_book_school_content);
		cb_motto_tv = (TextView) findViewById(R.id.class_book_motto_content);
		cb_promise_tv = (TextView) findViewById(R.id.class_book_promise_content);
	}
	
	/**
	 * Sets only the two title labels of a shared row layout; the matching content views are filled
	 * later from the response.
	 */
	private void getTextData(View view, String content1, String content2) {
		TextView tv_left = (TextView) view.findViewById(R.id.common_touch_text_title_left);
		tv_left.setText(content1);
		TextView tv_right = (TextView) view.findViewById(R.id.common_touch_text_title_right);
		tv_right.setText(content2);
	}


	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.tab_detail);
	}

	

	/**
	 * The activity itself is the listener; this class declares no onClick, so BaseActivity handles
	 * these buttons.
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	private void initData() {
		initTitle();
		viewsAddLister();
	}
	

	/**
	 * Posts cbId. Only code 0 fills the screen; any other code leaves the views as laid out, and a
	 * failure only shows a toast.
	 */
	public void getDataFromUrl() {
		
		String url = urlKey;
		RequestParams params = new RequestParams();
		params.put("cbId", cbId);
		System.out.println(params.toString());
				
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				 try {
					int code = jsonObject.getInt("code");
					System.out.println("code:"+code+"   cbId:"+cbId);
					 if (code==0) {
						 JSONObject data = jsonObject.getJSONObject("data");
						 String url;
						 
						 // Thumbnail size. With an empty cb_image_path_qn, the fallback URL is
						 // built from cb_image_path and this width.
						 int img_width = getResources().getDimensionPixelSize(R.dimen.paper_img_width);
						 int img_height = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);
						 if (StringUtil.isEmpty(data.getString("cb_image_path_qn"))) {
							 url = String.format("http://api.app.example/image/view/classbook_image/%s/%d",data.getString("cb_image_path"),img_width,img_height);
						 }else{
						 url = QiniuUtil.getImageUrl(data.getString("cb_image_path_qn"),img_width, img_height);
						 }
						 
						 // urlBig asks for the image at screen width and 248dp high, so it fills
						 // the popup's width; basHeadPortUrl asks for it without a size.
						 urlBig = QiniuUtil.getImageUrl(data.getString("cb_image_path_qn"),scrollWidth, UnitCaseChangeUtil.dip2px(ClassBookDetailActivity.this, 248.0F));
						 
						 basHeadPortUrl = QiniuUtil.getImageUrl(data.getString("cb_image_path_qn"));
						 
						 // When the URL contains "jpg/", everything from its last slash on is
						 // dropped; for example, "a/p.jpg/s" becomes "a/p.jpg".
						 if (urlBig.contains("jpg/")) {
							 int index = urlBig.lastIndexOf("/");//去掉jpg后面的最后一段路径
							 urlBig = urlBig.substring(0, index);
						}
						 
						 String imagePath = data.getString("cb_image_path_qn");
						 System.out.println("url:"+imagePath);
						 // An empty path or the literal text "null" hides the head view, but the
						 // thumbnail load below still runs.
						 if ("".equals(imagePath) || "null".equals(imagePath)) {
							 System.out.println("url:"+data.getString("cb_image_path_qn"));
							 cb_head_img.setVisibility(View.GONE);
						}
						 
						 ImageLoadUtil.loadImage(url, cb_head_img);
						 
						 cb_realname_tv.setText(data.getString("cb_realname"));
						 // Gender "1" and "2" map to two fixed labels; any other value leaves the
						 // view's text untouched.
						 if ("1".equals(data.getString("cb_gender"))) {
							 cb_gender_tv.setText("男");
						}else if ("2".equals(data.getString("cb_gender"))) {
							 cb_gender_tv.setText("女");
						}
						 cb_birthday_tv.setText(data.getString("cb_birthday"));
						 cb_xingzuo_tv.setText(data.getString("cb_xingzuo"));
						 cb_blood_type_tv.setText(data.getString("cb_blood_type"));
						 cb_email_tv.setText(data.getString("cb_email"));
						 cb_mobile_tv.setText(data.getString("cb_mobile"));
						 cb_qq_tv.setText(data.getString("cb_qq"));
						 
						 cb_school_tv.setText(data.getString("cb_school"));
						 cb_motto_tv.setText(data.getString("cb_motto"));
						 cb_promise_tv.setText(data.getString("cb_promise"));
						 
					}
				} catch (JSONException e) {
					// getString throws when a key is missing, so one absent field stops every fill
					// after it, while views already set keep their values.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}
	

	
	
	
	/**
	 * Builds a full-screen, focusable popup that outside touches dismiss; it is created once and
	 * reused by every head tap.
	 */
	private void initHeadPop() {
		
		View headPop = LayoutInflater.from(this).inflate(R.layout.guider_single_title_pop, null);
		guider_single_title_pop_iv = (ImageView) headPop.findViewById(R.id.guider_single_title_pop_iv);
		guider_single_save_dig = (LinearLayout) headPop.findViewById(R.id.guider_single_save_dig);
		guider_single_save = (TextView) headPop.findViewById(R.id.guider_single_save);
		guider_single_canel = (TextView) headPop.findViewById(R.id.guider_single_canel);
		
		popBig = new PopupWindow(headPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//设置可获取焦点
		popBig.setFocusable(true);
		//弹出外部收回
		popBig.setOutsideTouchable(true);
		popBig.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
		popBig.setAnimationStyle(R.style.anim_guider_single_title_inout);//设置弹出动画
		
		guider_single_title_pop_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap first hides the save bar if it is shown; only a tap with the bar hidden
				// closes the popup.
				if (guider_single_save_dig.getVisibility()==View.VISIBLE) {
					guider_single_save_dig.setVisibility(View.GONE);
				}else{
				popBig.dismiss();
				}
			}
		});
		
		/**
		 * popu大图长按实现
		 */
		guider_single_title_pop_iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				guider_single_save_dig.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the click listener does not also fire
				// and hide the bar straight away.
				return true;
			}
		});
		guider_single_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Downloads basHeadPortUrl, the unsized image, not the urlBig shown first.
				if(StringUtil.isNotEmpty(basHeadPortUrl)){
					LoadUserAvatar(basHeadPortUrl);
					Toast.makeText(ClassBookDetailActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
						
				}
			}
		});
		guider_single_canel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guider_single_save_dig.setVisibility(View.GONE);
			}
		});
		
	}
	/**
	 * Downloads the image off the main thread. Any failure yields null, for which onPostExecute
	 * shows a network error toast instead of calling savephoto.
	 */
	private void LoadUserAvatar(final String avatarUrl) {
		AsyncTask<Void, Void, Bitmap> downloadTask = new AsyncTask<Void, Void, Bitmap>(){

			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageLoadUtil.getImage(avatarUrl);
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					ToastUtils.show(getApplicationContext(), "网络不给力");
					return;
				}
				savephoto(bitmap);
			}

		};
		AsyncTaskUtils.exe(downloadTask);
	}
	
	/**
	 * insertImage stores the bitmap with an empty title and description and returns a URI string,
	 * which is passed to ImageUtil.scanInsertedImage; the save bar is then hidden.
	 */
	private void savephoto(Bitmap bitmap) {
		String imageUrl =  MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
		ImageUtil.scanInsertedImage(this, imageUrl);
		Toast.makeText(ClassBookDetailActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
		guider_single_save_dig.setVisibility(View.GONE);
	}
	/**
	 * Both callbacks dismiss the progress bar, so it comes down however the full-image load ends.
	 */
	private void toLoadFullImages() {
		showPrograssBarPop(find_parent);
		ImageLoadUtil.loadImage(basHeadPortUrl, guider_single_title_pop_iv,true,new Callback() {
			
			@Override
			public void onSuccess() {
				disMissPrograssBarBarrier();
			}
			
			@Override
			public void onError() {
				disMissPrograssBarBarrier();
			}
		});
	}
	

}
