/*
 * Turns a list of MBMaterial paper entries into list rows, each showing a creation time, a "To:"
 * or "By:" label with a user name, an HTML message, and one image. When type is 1, each row shows
 * a delete icon; otherwise it shows an add button. Add sets the entry's flag before posting it to
 * the book as a "papers" item, and a failed request resets the flag and redraws. Delete stores
 * bcId and deleteNum, asks for confirmation, and removes the entry only when the server returns
 * code 0. feedImageHeight writes the img_width and img_height fields that the image URL built
 * right after it reads.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookMaterialPaperAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<MBMaterial> paperList;
    Context context;
    /**
     * Only img_width and img_height are read in this adapter; feedImageHeight sets them to fixed
     * sizes.
     */
    int width = -1,height = -1;
    int img_width,img_height;
    String bId;
    static Handler handler= new Handler();
    private String urlKey = "http://api.bookapp.example/api/book/addBookContent";
    private String urlKeyDelete = "http://api.bookapp.example/api/book/deleteBookContent";
    /**
     * Set by a delete click and read by getDataFromUrlDelete, so only the most recent selection is
     * kept.
     */
    String bcId; 
    int deleteNum;
    int type;
    Html.ImageGetter mImageGetter;
    /**
     * The viewing user's id, compared with each paper's sender id to choose the "To:" or "By:"
     * label.
     */
    String uId;
    public boolean isLoading = false;

    public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public MakeBookMaterialPaperAdapter(Context context,String bId,int type,List<MBMaterial> papersList,String uId,Html.ImageGetter imageGetter){
		 this.inflater = LayoutInflater.from(context);
		 this.bId = bId;
		 this.type = type;
		 this.paperList = papersList;
		 this.context = context;
		 this.uId = uId;
		 this.mImageGetter = imageGetter;
	 }
	
	 public List<MBMaterial> getFeedList() {
			return paperList;
		}
	 
	 public void setFeedList(List<MBMaterial> paperList) {
			this.paperList = paperList;
		}
	@Override
	public int getCount() {
		return paperList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the entry, so callers index paperList
		// directly.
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
			convertView = inflater.inflate(R.layout.makebook_material_item_paper, parent, false);
			itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.mb_materail_show_paper_ll = (LinearLayout)convertView.findViewById(R.id.mb_materail_show_paper_ll);
			itemViewHolder.mb_material_paper_img = (ImageView) convertView.findViewById(R.id.mb_material_paper_img);
	        itemViewHolder.mb_item_paper_tv = (TextView)convertView.findViewById(R.id.mb_item_paper_tv);
	        itemViewHolder.mb_materail_item_add = (TextView)convertView.findViewById(R.id.mb_materail_item_add);
	        itemViewHolder.mb_materail_del = (ImageView)convertView.findViewById(R.id.mb_material_del);
	        itemViewHolder.mb_item_paper_time = (TextView)convertView.findViewById(R.id.mb_item_paper_time);
	        itemViewHolder.paper_list_item_byto = (TextView)convertView.findViewById(R.id.paper_list_item_byto);
	        itemViewHolder.paper_list_item_by_name = (TextView)convertView.findViewById(R.id.paper_list_item_by_name);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		// Type 1 shows the delete icon and any other value shows the add button. Both are set
		// because recycled rows keep their old state.
		if(type == 1) {
			itemViewHolder.mb_materail_item_add.setVisibility(View.GONE);
			itemViewHolder.mb_materail_del.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.mb_materail_item_add.setVisibility(View.VISIBLE);
			itemViewHolder.mb_materail_del.setVisibility(View.GONE);
		}
		// This listener is rebound on every getView call, so a recycled row deletes the entry it
		// currently shows.
		itemViewHolder.mb_materail_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bcId = paperList.get(posiTion).getBc_id();
				deleteNum = posiTion;
				isdelete();		
			}
		});
		// A non-zero flag shows the disabled added label. The else branch restores the add icon
		// for rows recycled from an added entry.
		if(paperList.get(position).getFlag() != 0) {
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
				// The button switches to the added state before the server answers. A request
				// that fails turns it back and shows a toast.
				itemViewHolder.mb_materail_item_add.setText("已添加");
				itemViewHolder.mb_materail_item_add.setEnabled(false);
				itemViewHolder.mb_materail_item_add.setBackgroundResource(0);
				// getDataFromUrl sets the model flag to 1 as well, so scrolling away and back
				// keeps the added state.
				getDataFromUrl(posiTion);
			}
		});
		initVisibleView(position,itemViewHolder);

		return convertView;
	}
	 
	@SuppressWarnings("deprecation")
	private void getDataFromUrl(int position){
		 final RequestParams params = new RequestParams();
		 String url = urlKey;
		 params.put("uId", paperList.get(position).getU_id());
		 params.put("bId", bId);
		 params.put("bmType", "papers");
		 params.put("bmId",paperList.get(position).getP_id());
		 final MBMaterial item = paperList.get(position);
		 // The flag is set before the request, so rows rebound during the request already appear
		 // added.
		 item.setFlag(1);
		 System.out.println("position:"+position);
		 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
				@Override
				public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {

					try {
						int code = jsonObject.getInt("code");
						System.out.println("code:"+code);
						// Codes other than 0, and replies missing a code, leave the flag at 1 with
						// no message.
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

					// The flag goes back to 0 and notifyDataSetChanged rebinds the rows, so
					// getView shows the enabled add button again.
					item.setFlag(0);
					notifyDataSetChanged();
					ToastUtils.show(context,"网络不给力");
				}
				
	        });
	}
	/**
	 * Caches the row's child views after the first inflate. They are retrieved through the view's
	 * tag when the row is recycled.
	 */
	public class ItemViewHolder {
		 LinearLayout mb_materail_show_paper_ll;
		 ImageView mb_material_paper_img;
	     TextView mb_item_paper_tv;
	     TextView mb_materail_item_add;
	     ImageView mb_materail_del;
	     TextView mb_item_paper_time,paper_list_item_byto,paper_list_item_by_name;
	}
	 @SuppressLint("DefaultLocale") 
	 public void initVisibleView(int position,ItemViewHolder itemViewHolder) {
			// p_created holds seconds since the epoch. It is multiplied by 1000 for Date, so
			// 1500000000 becomes 1500000000000 ms.
			long time = Long.parseLong(paperList.get(position).getP_created());
		    Date date = new Date((long) (time * 1000));
		    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String timestring = f.format(date);
		    itemViewHolder.mb_item_paper_time.setText(timestring);
		  
		    // When the viewing user sent the paper, the row reads "To:"; otherwise it reads "By:".
		    // The name next to the label comes from the paper's userInfo.
		    if(uId.equals(paperList.get(position).getSend_uid())){
		    	 itemViewHolder.paper_list_item_byto.setText("To:");
		    }else{
		    	itemViewHolder.paper_list_item_byto.setText("By:");
		    }
		    System.out.println("name:"+paperList.get(position).getUserInfo().getU_name());
		    itemViewHolder.paper_list_item_by_name.setText(paperList.get(position).getUserInfo().getU_name());
			String strText = paperList.get(position).getP_message();

			System.out.println("strText:"+strText);
		    itemViewHolder.mb_item_paper_tv.setText(Html.fromHtml(UtilFuncs.convertToHtml(strText), mImageGetter, null));
			context.getResources().getDimensionPixelSize(R.dimen.guide_zhuye_sile);	
			// This call must run before the URL is built below, because it sets the img_width and
			// img_height used there.
			feedImageHeight(paperList.get(position).getP_image_path_qn(),itemViewHolder.mb_material_paper_img);
			 String image_url;
		       // With an empty key, feedImageHeight has already set img_width to 0, so the avatar
		       // path built here ends with "/0". Otherwise the key is resized to 125x80.
		       if( "".equals(paperList.get(position).getP_image_path_qn())){
		        	 image_url =  "http://api.bookapp.example/image/view/avatar/"+paperList.get(position).getP_image_path()+"/"+img_width;
		        }else{
		        	 image_url = QiniuUtil.getImageUrl(paperList.get(position).getP_image_path_qn(),img_width,img_height);
		        } 
		 ImageLoadUtil.loadImage(image_url, itemViewHolder.mb_material_paper_img);
	 }
		
	 /**
	  * A non-empty key sets the view's height to 160 px and requests a 125 by 80 image. An empty
	  * or null key hides the view with height 0 and requests 0x0.
	  */
	 public void feedImageHeight(String string,View view) {
			if(string !=null && !("").equals(string)){

				ViewGroup.LayoutParams para;
				para = view.getLayoutParams();
				para.height = 160;
				view.setLayoutParams(para);
				img_width = 125;
				img_height = 80;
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
		 * Shows the confirmation dialog. Confirm sends the delete request and then dismisses it,
		 * while cancel only dismisses it.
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
		 * Only code 0 removes the paper that was at deleteNum when the request was sent and
		 * refreshes the list. Other codes and unparsable replies leave the list unchanged.
		 */
		private void getDataFromUrlDelete(){
			String url = urlKeyDelete;
			 RequestParams params = new RequestParams();
			 // The entry object is captured before the request, so the later removal targets this
			 // object even if the list's indexes shift in the meantime.
			 final MBMaterial deleteItem = paperList.get(deleteNum);
			 params.put("bcId", bcId);
			 System.out.println(params.toString());
			 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler(){
					@Override
					public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							if(code==0){
								paperList.remove(deleteItem);	
								notifyDataSetChanged();
								ToastUtils.show(context, "删除成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}			
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {

						// On a network failure the paper stays in the list and only a toast is
						// shown.
						ToastUtils.show(context, "网络不给力");
					}		
		        });
		}

}
