/*
 * Binds a list of FeedModel entries to feed rows: author name and avatar, time, counters, optional
 * location, a text excerpt and up to two images. getView inflates a row once and caches its
 * children in an ItemViewHolder, then initVisibleView refills the fields on every call, so a
 * recycled row gets this entry's values. Image sizing goes through shared fields. width and height
 * are computed on the first bind, and feedImageHeight sets img_width and img_height just before
 * each image URL is built, so those two calls must stay paired and in that order. Tapping the
 * avatar opens CommonSingle2 for the entry's author id.
 */
package com.lanvetix.note.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.yj.chat.UtilFuncs;
import com.yj.common.QiniuUtil;
import com.yj.util.DateUtils;
import com.yj.util.FontUtils;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

import java.util.List;

public class HomeMainContentAdapter extends BaseAdapter{
	
	
	private LayoutInflater inflater;
	private List<FeedModel> feedList; 
	Context context;
	static Handler handler=new Handler();
	Html.ImageGetter mImageGetter;
	
	public HomeMainContentAdapter(Context context,List<FeedModel> list,Html.ImageGetter mImageGetter)
	{
		this.inflater=LayoutInflater.from(context);  
		this.feedList=list; 
		this.context=context;
		this.mImageGetter=mImageGetter;
		photosPx = context.getResources().getDimensionPixelSize(R.dimen.msg_card_avatar);
		defaultDrawable = new ColorDrawable(Color.WHITE);
	}
	
	public List<FeedModel> getFeedList() {
		return feedList;
	}

	public void setFeedList(List<FeedModel> feedList) {
		this.feedList = feedList;
	}

	
	@Override
	public int getCount() {
		return feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("NewApi") public View getView(final int position, View convertView,ViewGroup parent) {
		if (convertView == null) 
		{
			convertView = this.inflater.inflate(R.layout.home_main_feed_item, parent, false); 
			ItemViewHolder itemViewHolder=new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			
			itemViewHolder.home_main_item_root=(LinearLayout)convertView.findViewById(R.id.home_main_item_root);
			itemViewHolder.home_main_item_headpart_iv=(ImageView)convertView.findViewById(R.id.home_main_item_headpart_iv);
			itemViewHolder.home_main_item_feedimg1=(ImageView)convertView.findViewById(R.id.home_main_item_feedimg1);
			itemViewHolder.home_main_item_feedimg2=(ImageView)convertView.findViewById(R.id.home_main_item_feedimg2);
			
			itemViewHolder.home_main_item_name=(TextView)convertView.findViewById(R.id.home_main_item_name);
			itemViewHolder.home_main_item_local=(TextView)convertView.findViewById(R.id.home_main_item_local);
			itemViewHolder.home_main_item_details=(TextView)convertView.findViewById(R.id.home_main_item_details);
			itemViewHolder.home_main_item_time=(TextView)convertView.findViewById(R.id.home_main_item_time);
			itemViewHolder.home_main_item_praise=(TextView)convertView.findViewById(R.id.home_main_item_praise);
			itemViewHolder.home_main_item_Browse=(TextView)convertView.findViewById(R.id.home_main_item_Browse);
			itemViewHolder.home_main_item_Comment=(TextView)convertView.findViewById(R.id.home_main_item_Comment);	
		}
		
		ItemViewHolder itemViewHolder =(ItemViewHolder) convertView.getTag();
		initVisibleView(position,itemViewHolder);
		return convertView;
	}
	
	/**
	 * -1 marks width and height as not yet computed; img_width and img_height are scratch values
	 * that feedImageHeight rewrites for each image.
	 */
	int width=-1,height = -1,img_width,img_height;
	@SuppressLint("DefaultLocale") public void initVisibleView(final int position,  ItemViewHolder itemViewHolder)
	{
		if(width==-1||height==-1){
			// Half of the phone width left after subtracting dip2px of 70; for example, a width of
			// 1080 and a dip2px result of 210 give (1080 - 210) / 2 = 435.
			width=(WindowUtil.getPhoneWidth(context) - UnitCaseChangeUtil.dip2px(context, 70f))/2;
			height = UnitCaseChangeUtil.dip2px(context, 105f);
		}
		
		itemViewHolder.home_main_item_name.setText(getFeedList().get(position).getAuthorinfo().getU_name());
		// Appending "000" scales f_created by 1000 before parsing, so "12" becomes 12000; a null
		// value becomes "null000" and parseLong throws NumberFormatException.
		String	f_create = DateUtils.getDateFormatDate(Long.parseLong(feedList.get(position).getF_created()+"000"));
		itemViewHolder.home_main_item_time.setText(f_create);
		itemViewHolder.home_main_item_praise.setText(getFeedList().get(position).getPraise_count());
		itemViewHolder.home_main_item_Comment.setText(getFeedList().get(position).getComment_count());
		itemViewHolder.home_main_item_Browse.setText(getFeedList().get(position).getF_browse_num());

		if(!"".equals(getFeedList().get(position).getF_location_name())&&getFeedList().get(position).getF_location_name()!=null)
		{
			itemViewHolder.home_main_item_local.setVisibility(View.VISIBLE);
			itemViewHolder.home_main_item_local.setText(getFeedList().get(position).getF_location_name());
		}else{
			// Hiding the view when there is no location keeps a recycled row from showing an
			// earlier entry's place.
			itemViewHolder.home_main_item_local.setVisibility(View.GONE);
		}
		
		String strText= getFeedList().get(position).getF_message();
		// Splits on any of '*', '@' or '$' and keeps the first non-empty piece, so "@hi*there"
		// gives ["", "hi", "there"] and then "hi".
		String[]text= strText.split("[*@$]");
		for(int i=0;i<text.length;i++)
		{
			if(!"".equals(text[i])&&text[i]!=null)
			{
				strText=text[i];
				break;
			}
		}
		// A message made only of separators, such as "@@", splits into an empty array because
		// trailing empty pieces are dropped; without this reset the raw separators would be shown.
		if(text.length==0){
			strText="";
		}

		itemViewHolder.home_main_item_details.setText(Html.fromHtml(UtilFuncs.convertToHtml(strText),mImageGetter, null)); 
		// A font of null, empty or "0" means the default typeface, which is set explicitly so a
		// recycled row drops an earlier custom font; any other value must parse as an int.
		if(getFeedList().get(position).getF_font()!= null &&!getFeedList().get(position).getF_font().equals("")&&!getFeedList().get(position).getF_font().equals("0")){ 
			itemViewHolder.home_main_item_details.setTypeface(FontUtils.getFont(context,Integer.parseInt(getFeedList().get(position).getF_font())));
		 }else { 
			 itemViewHolder.home_main_item_details.setTypeface(Typeface.DEFAULT); 
		 }
		if(!itemViewHolder.home_main_item_details.getText().toString().equals("")&&itemViewHolder.home_main_item_details.getText().toString()!=null)
		{
			itemViewHolder.home_main_item_details.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.home_main_item_details.setVisibility(View.GONE);
		}

		int wh = context.getResources().getDimensionPixelSize(R.dimen.guide_img_sile);
		String url;
		// When U_avatar_path_qn is empty, the URL is formatted from U_avatar_path and wh;
		// otherwise QiniuUtil builds a wh by wh URL.
		if(StringUtil.isEmpty(feedList.get(position).getAuthorinfo().getU_avatar_path_qn())){
			url = String.format("http://api.notes.example/image/view/avatar/%s/%d", feedList.get(position).getAuthorinfo()
					.getU_avatar_path(),wh);
		}else{
			url = QiniuUtil.getImageUrl(feedList.get(position).getAuthorinfo().getU_avatar_path_qn(), wh, wh);
		}
		ImageLoadUtil.loadCirImage(url, itemViewHolder.home_main_item_headpart_iv, R.drawable.head_default, 0);
		// The listener captures position and reads the list at tap time. FLAG_ACTIVITY_NEW_TASK
		// lets startActivity run when context is not an Activity.
		itemViewHolder.home_main_item_headpart_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid=((FeedModel)getFeedList().get(position)).getU_id();
				Intent intent=new Intent(context,CommonSingle2.class);
				intent.putExtra("uId",uid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(intent);
			}
		});
		
		String leftUrl_qn ="";
		String rightUrl_qn ="";
		if(!"".equals(feedList.get(position).getF_image_path_qn())&&feedList.get(position).getF_image_path_qn()!=null){
			// '|' sits in a character class because on its own it is regex alternation; "a|b|c"
			// gives left a and right b, with the rest ignored, and "|b" leaves the left image
			// empty.
			String[] feedurl = feedList.get(position).getF_image_path_qn().split("[|]");
			for (int i = 0; i < feedurl.length; i++) {
				if (i == 0) {
					if(!"".equals(feedurl[i])&&feedurl[i]!=null){
						leftUrl_qn = feedurl[i];
					}
				} else if (i == 1) {
					if(!"".equals(feedurl[i])&&feedurl[i]!=null){
						rightUrl_qn = feedurl[i];
					}
				} else {
					break;
				}
			}
		}
		
		// This must run before getImageUrl because it sets the img_width and img_height the URL
		// uses; an empty path gives 0 by 0 and a collapsed view.
		feedImageHeight(leftUrl_qn, itemViewHolder.home_main_item_feedimg1);
		String leftUrl = QiniuUtil.getImageUrl(leftUrl_qn,  img_width, img_height);
		ImageLoadUtil.loadImage(leftUrl,itemViewHolder.home_main_item_feedimg1);
		
		feedImageHeight(rightUrl_qn, itemViewHolder.home_main_item_feedimg2);
		String rightUrl = QiniuUtil.getImageUrl(rightUrl_qn, img_width, img_height);
		ImageLoadUtil.loadImage(rightUrl,itemViewHolder.home_main_item_feedimg2);
	}
	
	private int photosPx;
	private ColorDrawable defaultDrawable;
	/**
	 * For a null or empty path the view is collapsed to height 0 and the shared size becomes 0 by
	 * 0; otherwise the view gets the row height and the size becomes width by height, which relies
	 * on initVisibleView having computed those first.
	 */
	public void feedImageHeight(String string,View view) {
		if(string==null||"".equals(string)){
			ViewGroup.LayoutParams para = view.getLayoutParams();
			para.height = 0;
			view.setLayoutParams(para);
			img_width=0;
			img_height=0;
		}else{
			ViewGroup.LayoutParams para = view.getLayoutParams();
			para.height = height;
			view.setLayoutParams(para);
			img_width=width;
			img_height=height;
		}
	}

	/**
	 * Holds the cached children of one row and is stored as the row's tag, so findViewById runs
	 * only when a row is inflated.
	 */
	public class ItemViewHolder {
		LinearLayout home_main_item_root;
		ImageView home_main_item_headpart_iv;
		ImageView home_main_item_feedimg1;
		ImageView home_main_item_feedimg2;
		TextView home_main_item_name;
		TextView home_main_item_local;
		TextView home_main_item_details;
		TextView home_main_item_time;
		TextView home_main_item_praise;
		TextView home_main_item_Browse;
		TextView home_main_item_Comment;
	}
}
