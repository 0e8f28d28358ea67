/*
 * Turns a list of MBMaterial feed entries into list rows, each showing a formatted creation time,
 * the first non-empty segment of its message rendered as HTML, and up to two images. When type is
 * 1, each row shows a delete icon; otherwise it shows an add button. Add marks the entry's flag
 * locally before posting it to the book, and a failed request rolls the flag back and redraws.
 * Delete stores bcId and deleteNum in fields, asks for confirmation, then removes the entry only
 * when the server replies with code 0. Image sizes pass through the img_width and img_height
 * fields, so feedImageHeight must run before each getImageUrl call.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.lanvetix.note.model.MBMaterial;
import com.loopj.android.http.RequestParams;
import com.yj.chat.UtilFuncs;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;
import com.yj.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookMaterialFeedAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<MBMaterial> feedList;
	 Context context;
	 /**
	  * Both stay -1 until initVisibleView computes them on its first call, after which they are
	  * reused for every row.
	  */
	 int width = -1,height = -1;
	 /**
	  * Written by feedImageHeight and read by the getImageUrl call that follows it, so these
	  * values belong to the image being bound at that moment.
	  */
	 int img_width,img_height;
	 String bId;
	 static Handler handler= new Handler();
	 private String urlKey = "http://api.bookapp.example/api/book/addBookContent";
	 private String urlKeyDelete = "http://api.bookapp.example/api/book/deleteBookContent";
	 /**
	  * bcId and deleteNum hold the row picked by the last delete click, and getDataFromUrlDelete
	  * reads them, so only one pending delete selection exists at a time.
	  */
	 String bcId; 
	 int deleteNum;
	 /**
	  * A value of 1 selects delete mode; any other value selects add mode.
	  */
	 int type;
	 Html.ImageGetter mImageGetter;
	 public MakeBookMaterialFeedAdapter(Context context,String bId,int type,List<MBMaterial> feedList,Html.ImageGetter imageGetter){
		 this.inflater = LayoutInflater.from(context);
		 this.bId = bId;
		 this.type = type;
		 this.feedList = feedList;
		 this.context = context;
		 this.mImageGetter = imageGetter;
	 }
	 public List<MBMaterial> getFeedList() {
		return feedList;
	}
	 
	 public void setFeedList(List<MBMaterial> paperList) {
		this.feedList = paperList;
	}

	@Override
	 public int getCount() {
		 return feedList.size();
	 }

	 @Override
	 public Object getItem(int position) {
		 // Returns the position itself as an Integer, not the MBMaterial, so callers index
		 // feedList on their own.
		 return position;
	 }

	 @Override
	 public long getItemId(int position) {
		
		 return position;
	 }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int posiTion = position;
		final ItemViewHolder itemViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makebook_material_item_feed, parent, false);
			itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.mb_item_feed_root = (LinearLayout) convertView.findViewById(R.id.mb_item_feed_root);
			itemViewHolder.mb_material_item_feedimg1 =(RoundImageView) convertView.findViewById(R.id.mb_material_item_feedimg1);
			itemViewHolder.mb_material_item_feedimg2 =(RoundImageView) convertView.findViewById(R.id.mb_material_item_feedimg2);
			itemViewHolder.mb_item_feed_tv = (TextView)convertView.findViewById(R.id.mb_item_feed_tv);
			itemViewHolder.mb_item_feed_time = (TextView)convertView.findViewById(R.id.mb_item_feed_time);
			itemViewHolder.mb_materail_item_add = (TextView)convertView.findViewById(R.id.mb_materail_item_add);
			itemViewHolder.mb_materail_del = (ImageView)convertView.findViewById(R.id.mb_material_del);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		// Both branches set both visibilities because a recycled row keeps whatever state its
		// previous binding left.
		if(type == 1) {
			itemViewHolder.mb_materail_item_add.setVisibility(View.GONE);
			itemViewHolder.mb_materail_del.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.mb_materail_item_add.setVisibility(View.VISIBLE);
			itemViewHolder.mb_materail_del.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row acts on the position it
		// currently shows.
		itemViewHolder.mb_materail_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bcId = feedList.get(posiTion).getBc_id();
				deleteNum = posiTion;
				isdelete();		
			}
		});
		// A non-zero flag means the entry is already added, so the button is disabled and loses
		// its background. The else branch restores all three properties for recycled rows.
		if(feedList.get(position).getFlag() != 0) {
			itemViewHolder.mb_materail_item_add.setText("已添加");
			itemViewHolder.mb_materail_item_add.setBackgroundResource(0);
			itemViewHolder.mb_materail_item_add.setEnabled(false);
			
		} else {
			itemViewHolder.mb_materail_item_add.setText("");
			itemViewHolder.mb_materail_item_add.setBackgroundResource(R.drawable.menu_add_hover);
			itemViewHolder.mb_materail_item_add.setEnabled(true);
		}
		itemViewHolder.mb_materail_item_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button switches to the added state at once, before the server answers. A
				// request that fails turns it back and shows a toast.
				itemViewHolder.mb_materail_item_add.setText("已添加");
				itemViewHolder.mb_materail_item_add.setBackgroundResource(0);
				itemViewHolder.mb_materail_item_add.setEnabled(false);
				

				// getDataFromUrl also sets the model's flag to 1, so a later rebind of this row
				// keeps the added state.
				getDataFromUrl(posiTion);
				
				System.out.println("getBc_status:"+feedList.get(posiTion).getBc_status());
			}
		});
		initVisibleView(position,itemViewHolder);

		return convertView;
	}
	 
	@SuppressWarnings("deprecation")
	private void getDataFromUrl(int position){
		 final RequestParams params = new RequestParams();
		 String url = urlKey;
		 params.put("uId", feedList.get(position).getU_id());
		 System.out.println("bId:"+bId);
		 params.put("bId", bId);
		 params.put("bmType", "feeds");
		 params.put("bmId",feedList.get(position).getF_id());
		 final MBMaterial item = feedList.get(position);
		 // The flag is set before the request is sent, so rows rebound while the request is in
		 // flight already show as added.
		 item.setFlag(1);
		 System.out.println("position:"+position);
		 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
				@Override
				public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {

					try {
						int code = jsonObject.getInt("code");
						System.out.println("code:"+code);
						// A reply with any other code, or one without a code, leaves the flag at 1
						// and shows nothing. Only onFailure rolls the flag back.
						if(code==0){
							ToastUtils.show(context, "添加成功");
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}			
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					// Resetting the flag and then calling notifyDataSetChanged rebinds the rows,
					// and the flag branch in getView turns the button back to its add state.
					item.setFlag(0);
					notifyDataSetChanged();
					ToastUtils.show(context,"网络不给力");
				}
				
	        });
	}
	 @SuppressLint("DefaultLocale") 
	 public void initVisibleView(int position,ItemViewHolder itemViewHolder) {

			// Example: with a 1080 px screen where dip2px turns 80 dp into 240 px, each image is
			// (1080 - 240) / 2 = 420 px wide.
			if(width==-1||height==-1){
				width = (WindowUtil.getPhoneWidth(context)-UnitCaseChangeUtil.dip2px(context,80))/2;
				height = UnitCaseChangeUtil.dip2px(context, 97);
			}
			
			System.out.println("time:"+feedList.get(position).getF_created());
			// An empty or null time is written back into the model as "0", which formats as the
			// epoch in the local time zone. Any other non-numeric value makes parseLong throw.
			if( ("").equals(feedList.get(position).getF_created())||feedList.get(position).getF_created()==null){
				feedList.get(position).setF_created("0");
			}
			long time = Long.parseLong(feedList.get(position).getF_created());
		    // The stored time is in seconds and Date expects milliseconds; for example, 1500000000
		    // becomes 1500000000000.
		    Date date = new Date((long) (time * 1000));
		    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String timestring = f.format(date);
			
			itemViewHolder.mb_item_feed_time.setText(timestring);

			if(feedList.get(position).getF_message()== null){
				feedList.get(position).setF_message("");
			}
			String strText = feedList.get(position).getF_message();
			System.out.println("内容："+strText);
			// show the first non-empty segment of the message
			String[] text = strText.split("\\*\\@\\$");	
			for(int i=0;i<text.length;i++){
				if(!("".equals(text[i]))&& text[i]!= null){
					strText = text[i];
					break;
				}
			}
			// split drops trailing empty strings, so a message made only of separators, such as
			// "*@$", yields an empty array. Without this reset, the raw separators would be shown.
			if(text.length ==0 ){
				 strText = "";
			}
			// convertToHtml prepares the text for Html.fromHtml, and mImageGetter resolves any
			// embedded images. No tag handler is passed.
			itemViewHolder.mb_item_feed_tv.setText(Html.fromHtml(UtilFuncs.convertToHtml(strText), mImageGetter, null));

			String leftUrl_qn="",rightUrl_qn="",leftUrl,rightUrl;
			if(!(("").equals(feedList.get(position).getF_image_path_qn()))
					&& feedList.get(position).getF_image_path_qn() !=null){
				String strUrl = feedList.get(position).getF_image_path_qn();
				// The key list is split on "|": piece 0 goes to the left image and piece 1 to the
				// right. Empty pieces and any pieces after the second are ignored, so "|b" fills
				// only the right image.
				String[] feedurl = strUrl.split("[|]");   	
				for(int i=0;i<feedurl.length;i++){
					System.out.println("内容："+feedurl[i]);
					if(i==0 && (!("".equals(feedurl[i]))) && feedurl[i] != null){
						leftUrl_qn = feedurl[i];
					}else if(i==1 && (!("".equals(feedurl[i]))) && feedurl[i] != null){
						rightUrl_qn = feedurl[i];
					}
				}     
			}
			
//			left
			feedImageHeight(leftUrl_qn,itemViewHolder.mb_material_item_feedimg1);
			leftUrl = QiniuUtil.getImageUrl(leftUrl_qn, img_width, img_height);
			ImageLoadUtil.loadImage(leftUrl, itemViewHolder.mb_material_item_feedimg1);
//			right
			feedImageHeight(rightUrl_qn,itemViewHolder.mb_material_item_feedimg2);
			rightUrl = QiniuUtil.getImageUrl(rightUrl_qn, img_width, img_height);
			ImageLoadUtil.loadImage(rightUrl, itemViewHolder.mb_material_item_feedimg2);

	 }
		
	 /**
	  * A non-empty key gives the view the shared row height and requests a width by height image.
	  * An empty or null key hides the view by setting its height to 0 and requests 0x0.
	  */
	 public void feedImageHeight(String string,View view) {
			if(string !=null && !("").equals(string)){

				ViewGroup.LayoutParams para;
				para = view.getLayoutParams();
				para.height = height;
				view.setLayoutParams(para);
				img_width = width;
				img_height = height;
			}else{
				ViewGroup.LayoutParams para;
				para = view.getLayoutParams();
				para.height = 0;
				view.setLayoutParams(para);
				img_width = 0;
				img_height = 0;
			}
		}	
		
		/**
		 * Shows a custom confirmation dialog. The confirm button starts the delete request and
		 * dismisses the dialog, while cancel only dismisses it.
		 */
		private void isdelete() {
			final AlertDialog	mAlertDialog = new AlertDialog.Builder(context).create();
			mAlertDialog.show();
			mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des)).setText("确定刪除？");
			((TextView) mAlertDialog.getWindow().findViewById(R.id.delete)).setText("刪除");
			mAlertDialog.getWindow().findViewById(R.id.delete).setOnClickListener(new
					View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getDataFromUrlDelete();
					mAlertDialog.dismiss();
				}

			});
			mAlertDialog.getWindow().findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
		}
		
		/**
		 * Only code 0 removes the item that was at deleteNum when the request was sent and
		 * refreshes the list. Other codes and unparsable replies leave the list unchanged.
		 */
		private void getDataFromUrlDelete(){
			String url = urlKeyDelete;
			RequestParams params = new RequestParams();
			 params.put("bcId", bcId);
			 System.out.println(params.toString());
			 // The entry object is captured now, so the removal in onSuccess targets this object
			 // even if positions change before the reply arrives.
			 final MBMaterial deleteItem = feedList.get(deleteNum);
			 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
					@Override
					public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {

						try {
							int code = jsonObject.getInt("code");
							if(code==0){
								feedList.remove(deleteItem);	
								notifyDataSetChanged();
								ToastUtils.show(context, "删除成功");
							}	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}			
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// On a network failure the list is left unchanged and only a toast
						// appears.
						ToastUtils.show(context, "网络不给力");
					}
					
		        });
		}

/**
 * Holds the row's child views, which are looked up once when the row is inflated and then reused
 * through the view's tag.
 */
public class ItemViewHolder {
		LinearLayout mb_item_feed_root;
		RoundImageView mb_material_item_feedimg1;
		RoundImageView mb_material_item_feedimg2;
		TextView mb_item_feed_tv,mb_item_feed_time; 
       TextView mb_materail_item_add;
       ImageView mb_materail_del;
	}

}
