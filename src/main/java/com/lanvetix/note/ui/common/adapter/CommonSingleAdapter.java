/*
 * Serves a single user's profile page as a two-type list: row 0 is a header with that user's
 * background image, avatar, name, gender icon, age and star sign, location and signature, and each
 * later row shows one entry from photoList. Data arrives through setJsonInfo, which fills user and
 * the entry list; getCount stays 0 until user is set, so header binding can rely on a user being
 * present. The header also drives two popups: a tapped avatar opens enlarged in popHead, where a
 * long press offers a save that downloads through the caller's handler, and when self is true a
 * tapped background opens popFindPhoto to take or pick a picture. Taps on an entry's row, photos
 * or comment area all go to PraiseAndCommonUtil.common with the entry id, while the like area
 * sends a praise request.
 */
package com.lanvetix.note.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.model.UserModel;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.yj.chat.GlobalData;
import com.yj.chat.UtilFuncs;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.AsyncImageLoaderHandler;
import com.yj.util.DateTimeUtil;
import com.yj.util.DateUtils;
import com.yj.util.ImageLoadUtil;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSingleAdapter extends BaseAdapter {

	/**
	 * 头部视图
	 */
	static final int HEAD_VIEW = 0;
	/**
	 * 其它视图
	 */
	static final int OTHER_VIEW = 1;

	/**
	 * The handler of the screen that made this adapter. The avatar save download reports to it.
	 */
	private Handler handler;
	
	/**
	 * 相机
	 */
	public static final int CAMERA_RESULT = 102;
	/**
	 * 相册
	 */
	public static final int PHOTO_RESULT = 101;

	/**
	 * Null until setJsonInfo parses a response; isDataOK and getCount both key off it.
	 */
	UserModel user;

	/**
	 * Entry for list row p sits at index p - 1, because row 0 is always the header.
	 */
	public ArrayList<FeedModel> photoList;

	BaseActivity context;

	LayoutInflater inflater;

	Drawable defaultDrawable;
	
	/**
	 * Refreshed from user each time the header is bound, so it stays null until the header row has
	 * been shown once.
	 */
	String u_name;
	

	private Html.ImageGetter mImageGetter;

	/**
	 * Read once from the current login at construction and sent as uId in praise requests.
	 */
	String myId;

	/**
	 * 适配的根容器
	 */
	RelativeLayout common_single_root;
	
	/**
	 * 是否为自己
	 */
	boolean self;
	
	/**
	 * 相机弹出框
	 */
	PopupWindow popFindPhoto;
	
	/**
	 * 头头像的点击弹出
	 */
	PopupWindow popHead;
	
	
	TextView guider_single_canel;
	TextView guider_single_save;
	LinearLayout guider_single_save_dig;
	/**
	 * 弹出背景
	 */
	ImageView guider_single_title_pop_iv;
	
	/**
	 * Sized avatar URL for the header, rebuilt in initHeadPort; basHeadPortUrl is the unsized one
	 * used for the enlarged popup and the save download.
	 */
	String headPortUrl;
	String basHeadPortUrl;
	
	/**
	 * Set by the avatar load callback; the avatar click does nothing until a load has succeeded.
	 */
	boolean hasHeadport=false;

	/**
	 * Half of the screen width after 80dp is taken off: for a 1080px screen where 80dp converts to
	 * 240px, width is (1080 - 240) / 2 = 420.
	 */
	int width;
	int height;
	/**
	 * Scratch size written by feedImageHeight and read by the very next QiniuUtil.getImageUrl
	 * call, so those two calls must stay paired for each image.
	 */
	int img_width;
	int img_height;
	/**
	 * Avatar edge length, 120dp in pixels, used both for the server avatar URL and the sized
	 * avatar URL.
	 */
	int px;
	
	
	ACache mCache;
	
	String praiseUrl="http://api.memo-app.example/api/feed/addPraise";
	String removePraiseUrl="http://api.memo-app.example/api/feed/removePraise";
	
	
	/**
	 * Static and replaced on each openCamera call, so it holds the listener from the most recent
	 * camera launch.
	 */
	public static CameraClickListener cameraClickListener;

	/**
	 * Gson type tokens kept so setJsonInfo can deserialize the generic list without losing its
	 * element type.
	 */
	Type userType = new TypeToken<UserModel>() {
	}.getType();
	Type photoListType = new TypeToken<ArrayList<FeedModel>>() {
	}.getType();

	public CommonSingleAdapter(Context context, ACache mCache,Html.ImageGetter imageGetter, RelativeLayout common_single_root,
			boolean self, Handler handler) {
		// The cast requires the caller to be a BaseActivity; the adapter later calls its
		// showPrograssBarPop and intentToResult.
		this.context = (BaseActivity) context;
		this.handler=handler;
		inflater = LayoutInflater.from(context);
		defaultDrawable = new ColorDrawable(context.getResources().getColor(
				R.color.common_white));
		width = (WindowUtil.getPhoneWidth(context) - UnitCaseChangeUtil
				.dip2px(context, 80)) / 2;
		height = UnitCaseChangeUtil.dip2px(context, 105);
		px = UnitCaseChangeUtil.dip2px(context, 120);
		this.mCache=mCache;
		this.mImageGetter=imageGetter;
		photoList = new ArrayList<FeedModel>();
		myId=SharedPreferenesManager.getCurrentLogin().getU_id();
		this.common_single_root=common_single_root;
		this.self=self;
		// Runs last because it inflates into common_single_root with the inflater and context
		// assigned above.
		initHeadPop();
	}

	public boolean isDataOK() {
		return user != null;
	}
	
	public String getU_name(){
		return u_name;
	}
	
	

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? HEAD_VIEW : OTHER_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**获取头像url*/
	public String getHeadPortUrl(){
		return headPortUrl;
	}
	

	/**
	 * 获取用户名
	 */
	public String getUName(){
		// Requires setJsonInfo to have set user first; the same holds for getU_avatar_path_qn.
		return user.getU_name();
	}
	
	/**
	 * 获取头像路径
	 */
	public String getU_avatar_path_qn(){
		return user.getU_avatar_path_qn();
	}
	
	/**
	 * Expects a response shaped as data.list (an entry array) and data.user (an object); all three
	 * are fetched before anything is assigned, so a missing key throws JSONException and leaves
	 * user and photoList untouched. page must be non-null.
	 */
	public void setJsonInfo(JSONObject jsonInfo, String page) {
		Gson gson = new Gson();

		JSONObject jso;
		try {
			jso = jsonInfo.getJSONObject("data");
			JSONArray photoArray = jso.getJSONArray("list");
			JSONObject userJso = jso.getJSONObject("user");
			user = gson.fromJson(userJso.toString(), userType);
			System.out.println("user:" + user);
			ArrayList<FeedModel> tempList = gson.fromJson(
					photoArray.toString(), photoListType);
			// Page "1" replaces the list and later pages append: ten entries on page 1 then ten on
			// page 2 leave twenty.
			if (page.equals("1")) {
				photoList.clear();
				this.notifyDataSetChanged();
			}
			// A null or empty page adds nothing but still leaves the freshly parsed user in place.
			if (tempList != null && !tempList.isEmpty()) {
				photoList.addAll(tempList);
				this.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// With no user there are no rows at all; otherwise one header plus one row per entry, so
		// five entries give six rows.
		return user == null ? 0 : (photoList == null ? 1 : photoList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int itemType = getItemViewType(position);
		// Header views are looked up once per inflated view and cached in its tag holder.
		if (itemType == HEAD_VIEW) {
			HeadViewHolder hvh;
			if (convertView == null) {
				hvh = new HeadViewHolder();
				convertView = inflater.inflate(
						R.layout.common_single_title_view, parent, false);
				hvh.common_single_title_iv = (ImageView) convertView
						.findViewById(R.id.common_single_title_iv);
				hvh.common_single_title_headport = (ImageView) convertView
						.findViewById(R.id.common_single_title_headport);
				hvh.ommon_single_title_name = (TextView) convertView
						.findViewById(R.id.ommon_single_title_name);
				hvh.common_single_title_sex = (ImageView) convertView
						.findViewById(R.id.common_single_title_sex);
				hvh.common_single_title_age = (TextView) convertView
						.findViewById(R.id.common_single_title_age);
				hvh.common_single_title_local_tv = (TextView) convertView
						.findViewById(R.id.common_single_title_local_tv);
				hvh.common_single_title_aboat_tv = (TextView) convertView
						.findViewById(R.id.common_single_title_aboat_tv);
				hvh.common_single_title_feed_tv = (TextView) convertView
						.findViewById(R.id.common_single_title_feed_tv);
				convertView.setTag(hvh);
			} else {
				hvh = (HeadViewHolder) convertView.getTag();
			}
			// Every header field is rebound on each call because a recycled header may still hold
			// values from an earlier bind.
			initHeadBackground(hvh.common_single_title_iv);
			initHeadPort(hvh.common_single_title_headport);
			u_name=user.getU_name();
			hvh.ommon_single_title_name.setText(u_name);
			initSex(hvh.common_single_title_sex);
			// The substring indices assume a yyyy-MM-dd prefix: "1995-03-21" gives month 3 and day
			// 21 for the star sign.
			String date = DateTimeUtil.TimeStamp2Date(user.getU_birthday()); 
			
			String xinzuo=DateUtils.getConstellation(Integer.valueOf(date.subSequence(5, 7).toString()), Integer.valueOf(date.subSequence(8, 10).toString()))+"座";
			String age=DateUtils.getAge(date, "岁");
			
			hvh.common_single_title_age
					.setText(age+" · "+xinzuo);
			hvh.common_single_title_local_tv.setText(user
					.getU_location_name());
			hvh.common_single_title_aboat_tv.setText(user
					.getU_signature());
		} else {

			// A new row is inflated when there is no view to reuse or it carries no holder in its
			// tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.common_single_other_view, parent, false);
				ViewHolder holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.common_single_other_date_day = (TextView) convertView.findViewById(R.id.common_single_other_date_day);
				holder.common_single_other_date_month = (TextView) convertView.findViewById(R.id.common_single_other_date_month);
				holder.common_single_other_photo = (ImageView) convertView.findViewById(R.id.common_single_other_photo);
				holder.common_single_other_photo_more = (ImageView) convertView.findViewById(R.id.common_single_other_photo_more);
				holder.common_single_other_local_tv = (TextView) convertView.findViewById(R.id.common_single_other_local_tv);
				holder.common_single_like_ll = (LinearLayout) convertView.findViewById(R.id.common_single_like_ll);
				holder.common_single_like_iv = (ImageView) convertView.findViewById(R.id.common_single_like_iv);
				holder.common_single_like_tv = (TextView) convertView.findViewById(R.id.common_single_like_tv);
				holder.common_single_comment_ll = (LinearLayout) convertView.findViewById(R.id.common_single_comment_ll);
				holder.common_single_comment_tv = (TextView) convertView.findViewById(R.id.common_single_comment_tv);
				holder.common_single_other_local = (ImageView) convertView.findViewById(R.id.common_single_other_local);
				holder.common_single_other_aboat = (TextView) convertView.findViewById(R.id.common_single_other_aboat);
				
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			final FeedModel tpm = photoList.get(position - 1);
			// f_created is in seconds; appending "000" turns it into milliseconds, so "1500000000"
			// becomes 1500000000000.
			String f_create = DateUtils.getYMDFormatDate(Long.parseLong(tpm.getF_created() + "000"));
			holder.common_single_other_date_day.setText(DateUtils.getFormatDay(f_create));
			holder.common_single_other_date_month.setText(DateUtils.getFormatMonth(f_create));
			initOtherPhotos(holder.common_single_other_photo, holder.common_single_other_photo_more, tpm);
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
			// with or without a location.
			if("".equals(tpm.getF_location_name())){
				holder.common_single_other_local.setVisibility(View.INVISIBLE);
			}else{
				holder.common_single_other_local.setVisibility(View.VISIBLE);
			}
			holder.common_single_other_local_tv.setText(tpm.getF_location_name());
			holder.common_single_comment_tv.setText(" "+tpm.getComment_count());
			holder.common_single_like_tv.setText(tpm.getPraise_count());
			initLikeCheckBox(holder.common_single_like_iv, holder.common_single_like_tv, holder.common_single_like_ll, tpm);
			initComment(holder.common_single_comment_ll, holder.common_single_comment_tv, tpm);
			// 取消息中第一段非空文本
			String[] messageText = tpm.getF_message().split("\\*\\@\\$");
			String messageStr = "";
			if (messageText.length > 0) {
				for (int i = 0; i < messageText.length; i++) {
					if (!"".equals(messageText[i])) {
						messageStr = messageText[i];
						break;
					}
				}
			}
			if ("".equals(messageStr)) {
				holder.common_single_other_aboat.setVisibility(View.GONE);
			} else {
				textViewTofun(messageStr,holder.common_single_other_aboat);
				holder.common_single_other_aboat.setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind, so a recycled row always opens its current
			// entry.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PraiseAndCommonUtil.common(context, tpm.getF_id(),1);
					
				}
			});
		}
		return convertView;
	}

	
	
	
	/**
	 * Like the row click, this is rebound each time so a recycled row acts on the entry it now
	 * shows.
	 */
	private void initComment(LinearLayout ll, TextView tv, final FeedModel tpm) {
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PraiseAndCommonUtil.common(context, tpm.getF_id(),1);
			}
		});
	}

	
    public void textViewTofun(String baseMsg,TextView tv) {

        String htmlMsg;
        // Messages over 30 characters are cut to their first 30 plus "..." before HTML conversion,
        // so a 45-character message shows 30 characters and the dots; mImageGetter resolves any
        // images in the HTML.
        if(baseMsg.length() > 30){
            htmlMsg = UtilFuncs.convertToHtml(baseMsg.substring(0, 30) + "...");
        }else{
            htmlMsg = UtilFuncs.convertToHtml(baseMsg);
        }

        tv.setText(Html.fromHtml(htmlMsg, mImageGetter, null));
    }
    

	private void initLikeCheckBox(final ImageView iv, final TextView tv, LinearLayout ll, final FeedModel tpm) {
		// With no praise state the like area gets no listener, which also clears one left over
		// from a recycled row; "1" disables the icon and any other value enables it.
		if (tpm.getIs_praised() == null) {
			ll.setOnClickListener(null);
			iv.setEnabled(true);
		} else {
			if (tpm.getIs_praised().equals("1")) {
				iv.setEnabled(false);
			} else {
				iv.setEnabled(true);
			}
			
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!PraiseAndCommonUtil.isRegister()) {
						PraiseAndCommonUtil.toLogin(context);
					}else{
						RequestParams rp = BaseRequestParams.getRequestParams();
				        rp.put("uId", myId);
				        rp.put("fId", tpm.getF_id());
				        // The icon is flipped before the request so the tap shows at once; praise
				        // then receives the icon, text and entry to update.
				        iv.setEnabled(!iv.isEnabled());
				        PraiseAndCommonUtil.praise(context, iv, rp, tpm, tv);
					}
				}
			});
		}
	}
	
	
	@SuppressLint("DefaultLocale")
		public void initOtherPhotos(ImageView common_single_other_photo,
				ImageView common_single_other_photo_more, final FeedModel tpm) {
		
			String leftUrl_qn="";
			String rightUrl_qn="";
			
			// Takes at most two paths from the "|"-separated list: "a|b|c" gives left a and right
			// b, "|b" gives only a right image, and "a" gives only a left one.
			if(!"".equals(tpm.getF_image_path_qn())&&tpm.getF_image_path_qn()!=null){
				String[] feedurl=tpm.getF_image_path_qn().split("\\|");
				for(int i=0;i<feedurl.length;i++){
					System.out.println("内容："+feedurl[i]);
					if(i==0&&("".equals(feedurl[0])==false)&&feedurl[0]!=null){
						leftUrl_qn=feedurl[0];
					}
					if(i==1&&("".equals(feedurl[1])==false)&&feedurl[1]!=null){
						rightUrl_qn=feedurl[1];
						break;
					}
				}
			}
			
			// feedImageHeight must run before getImageUrl for the same image, since it sets the
			// img_width and img_height that the URL uses.
			feedImageHeight(leftUrl_qn, common_single_other_photo);
			String leftUrl = QiniuUtil.getImageUrl(leftUrl_qn, img_width, img_height);
			ImageLoadUtil.loadImage(leftUrl, common_single_other_photo);

			feedImageHeight(rightUrl_qn, common_single_other_photo_more);
			String rightUrl = QiniuUtil.getImageUrl(rightUrl_qn, img_width, img_height);
			ImageLoadUtil.loadImage(rightUrl, common_single_other_photo_more);
			
			
			// Both photo views open the same entry as the row tap.
			common_single_other_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PraiseAndCommonUtil.common(context, tpm.getF_id(),1);
				}
			});
			common_single_other_photo_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PraiseAndCommonUtil.common(context, tpm.getF_id(),1);
				}
			});
		
	}
	
	/**
	 * A non-empty url gives the view a 105dp height and requests a width by height image; an empty
	 * or null url collapses the view to height 0 and sets the request size to 0 by 0.
	 */
	public void feedImageHeight( final String url,View view){
		
		if(url!=null&&!"".equals(url)){
			// Edits the view's existing layout params, so the view must already have them; both
			// photo views come from a layout inflated with a parent.
			ViewGroup.LayoutParams para = (ViewGroup.LayoutParams) view.getLayoutParams();
			para.height = height;
			view.setLayoutParams(para);
			img_width=width;
			img_height=height;
		}else{
			ViewGroup.LayoutParams para = (ViewGroup.LayoutParams) view.getLayoutParams();
			para.height =0;
			view.setLayoutParams(para);
			img_width=0;
			img_height=0;
		}
		
	}
	

	private void initSex(ImageView common_single_title_sex) {
		// Only "1" shows the boy icon; any other value, including null, shows the girl icon.
		if ("1".equals(user.getU_gender())) {
			common_single_title_sex.setImageResource(R.drawable.icon_boy);
		} else {
			common_single_title_sex.setImageResource(R.drawable.icon_girl);
		}
	}

	
	/**
	 * 初始化提示框
	 */
	private void initHeadPop() {
		// Builds the enlarged avatar popup once per adapter; it shows the image until tapped, and
		// a long press reveals the save bar, whose save works only after initHeadPort has set
		// basHeadPortUrl.
		View headPop = inflater.inflate(R.layout.guider_single_title_pop, common_single_root,false);
		guider_single_title_pop_iv = (ImageView) headPop.findViewById(R.id.guider_single_title_pop_iv);
		guider_single_save_dig = (LinearLayout) headPop.findViewById(R.id.guider_single_save_dig);
		guider_single_save = (TextView) headPop.findViewById(R.id.guider_single_save);
		guider_single_canel = (TextView) headPop.findViewById(R.id.guider_single_canel);
		// Both -1 sizes mean MATCH_PARENT, so the popup covers the whole window.
		popHead = new PopupWindow(headPop,-1,-1);
		popHead.setFocusable(true);
		popHead.setOutsideTouchable(true);
		// Focusable, outside-touchable and a background drawable together let outside taps and the
		// back key dismiss the popup.
		popHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guider_image_reader_barrier));
		popHead.setAnimationStyle(R.style.anim_guider_single_title_inout);
		
		guider_single_title_pop_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popHead.dismiss();
			}
		});
		guider_single_title_pop_iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				guider_single_save_dig.setVisibility(View.VISIBLE);
				return true;
			}
		});
		guider_single_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isNotEmpty(basHeadPortUrl)){ 
					Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
					// The download result goes to the handler passed in by the creating screen,
					// not to this adapter.
					new AsyncImageLoaderHandler().asyncLoadImage(basHeadPortUrl, -1, handler);
					guider_single_save_dig.setVisibility(View.GONE);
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
	 * 添加头像
	 * @param common_single_title_headport
	 */
	@SuppressLint("DefaultLocale")
	private void initHeadPort(ImageView common_single_title_headport) {
		// The plain placeholder goes in first so a recycled header never shows a previous avatar
		// while the new one loads.
		common_single_title_headport.setImageDrawable(defaultDrawable);
		
		// Without a stored path the server avatar endpoint is used with the raw avatar path and
		// px; otherwise a px by px sized URL is built from the stored path.
		if(StringUtil.isEmpty(user.getU_avatar_path_qn())){
			headPortUrl = String.format("http://api.memo-app.example/image/view/avatar/%s/%d",user.getU_avatar_path(), px);
		}else{
			headPortUrl = QiniuUtil.getImageUrl(user.getU_avatar_path_qn(), px, px);
		}
		
		basHeadPortUrl=QiniuUtil.getImageUrl(user.getU_avatar_path_qn());
		
		// A URL containing "jpg/" loses its last path segment, so ".../a.jpg/tail" becomes
		// ".../a.jpg".
		if(headPortUrl.contains("jpg/")){
			int poss=headPortUrl.lastIndexOf("/");
			headPortUrl=headPortUrl.substring(0, poss);
		}
		
		ImageLoadUtil.loadCirImage(headPortUrl, common_single_title_headport,R.drawable.head_default,UnitCaseChangeUtil.dip2px(context, 2), new Callback() {

			@Override
			public void onSuccess() {
				hasHeadport=true;
			}

			@Override
			public void onError() {
				hasHeadport=false;
			}
		});
		
		common_single_title_headport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Ignores taps until a full-size URL exists and the small avatar has loaded.
				if(StringUtil.isEmpty(basHeadPortUrl)||!hasHeadport){
					return;
				}

				// First tries to show the full image directly; if getImage throws, the popup opens
				// with the small avatar and then loads the full one whether that load succeeds or
				// fails.
				try {
					Bitmap bitmap=ImageLoadUtil.getImage(basHeadPortUrl);
					guider_single_title_pop_iv.setImageBitmap(bitmap);
					popHead.showAtLocation(common_single_root, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					popHead.showAtLocation(common_single_root, Gravity.CENTER, 0, 0);
					ImageLoadUtil.loadImage(headPortUrl,guider_single_title_pop_iv, new Callback() {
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
		});
	}
	
	
	private void toLoadFullImages() {
		
		// Shows a progress overlay over the root while the full avatar loads into the popup; both
		// callbacks remove it so it cannot stay on screen.
		context.showPrograssBarPop(common_single_root);
		ImageLoadUtil.loadImage(basHeadPortUrl, guider_single_title_pop_iv, true, new Callback() {
			@Override
			public void onSuccess() {
				
				context.disMissPrograssBarBarrier();
			}
			@Override
			public void onError() {
				
				context.disMissPrograssBarBarrier();
			}
		});
		
		
	}


	/**
	 * 设置背景
	 * 
	 * @param iv
	 */
	@SuppressLint("DefaultLocale")
	private void initHeadBackground(ImageView iv) {
		
		String headBackgroundUrl;
		// Without a stored profile image path, the server endpoint gets the raw path and the phone
		// width; otherwise the URL asks for screen width by 240dp.
		if("".equals(user.getU_profile_image_qn())||user.getU_profile_image_qn()==null){
			headBackgroundUrl = String.format("http://api.memo-app.example/image/view/profile_image/%s/%d", 
					user.getU_profile_image(), WindowUtil.getPhoneWidth(context));
		}else{
			headBackgroundUrl = QiniuUtil.getImageUrl(user.getU_profile_image_qn(), GlobalData.SCREEN_WIDTH, 
					UnitCaseChangeUtil.dip2px(context, 240));
		}
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the user's own profile reacts; popFindPhoto is rebuilt on every tap before
				// being shown at the bottom.
				if(self){
					initPopFindPhoto();
					popFindPhoto.showAtLocation(common_single_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
				}
			}
		});
		ImageLoadUtil.loadImage(headBackgroundUrl, iv,R.drawable.defaultjpg);
	}
	
	@SuppressWarnings("unused")
	private Drawable bitmap2Drawable(Bitmap bitmap){
		BitmapDrawable bd= new BitmapDrawable(bitmap);
		return bd;
	}


	/**
	 * 初始化pop弹框
	 */
	@SuppressLint("InflateParams")
	private void initPopFindPhoto() {
		
		
		// Builds a fresh picture-source popup each call, replacing the previous one in
		// popFindPhoto; each button dismisses it after acting.
		View popView = LayoutInflater.from(context).inflate(R.layout.common_single_pop, common_single_root, false);
		TextView common_single_camera = (TextView) popView.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView.findViewById(R.id.common_single_canel);
		
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCamera();
				popFindPhoto.dismiss();
			}
		});
		
		common_single_images.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getImages();
				popFindPhoto.dismiss();
			}
		});
		
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popFindPhoto.dismiss();
			}
		});
        // Spans the full width and the phone height, with the same dismiss setup as popHead.
        popFindPhoto = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, WindowUtil.getPhoneHeight(context));
        popFindPhoto.setFocusable(true);
        popFindPhoto.setOutsideTouchable(true);
        popFindPhoto.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guider_image_reader_barrier));

	}
	
	
	
	/**
	 * Caches the header views looked up once when a header is inflated.
	 */
	public class HeadViewHolder {
		ImageView common_single_title_iv;
		ImageView common_single_title_headport;
		TextView ommon_single_title_name;
		ImageView common_single_title_sex;
		TextView common_single_title_age;
		TextView common_single_title_local_tv;
		TextView common_single_title_aboat_tv;
		TextView common_single_title_feed_tv;

	}

	/**
	 * Caches the entry-row views looked up once when a row is inflated.
	 */
	public class ViewHolder {

		TextView common_single_other_date_day;

		TextView common_single_other_date_month;

		public ImageView common_single_other_photo;

		public ImageView common_single_other_photo_more;

		TextView common_single_other_local_tv;

		LinearLayout common_single_like_ll;

		ImageView common_single_like_iv;

		TextView common_single_like_tv;

		LinearLayout common_single_comment_ll;

		TextView common_single_comment_tv;

		ImageView common_single_other_local;

		TextView common_single_other_aboat;
	}

	
	private void openCamera() {
        // Kept in the static field before the capture starts, so it stays reachable after the
        // launch.
        cameraClickListener = new CameraClickListener(context, false);
        cameraClickListener.jumpToTakePicture();
    }

	private void getImages() {
        // Opens the system picker for external images; the activity gets the choice back under
        // PHOTO_RESULT.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.intentToResult(intent, PHOTO_RESULT);
	}
	

}
