/*
 * Lists class book entries with a circular avatar, a gender icon and a name, and lets the user
 * open or delete each one. A tap starts ClassBookDetailActivity with the entry's cb_id; a long
 * press records the position and id in posiTion and cbId, raises the click flag, builds a popup
 * with initPop and shows it at the bottom. Choosing the first popup option calls getInviteUrl,
 * which sends cbId to the delete endpoint through HttpCacheUtil.getDatafromUrl and, when the JSON
 * code is 0, removes that entry and redraws. The click flag ties these steps together so a long
 * press does not also open the detail screen.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.ClassbookModel;
import com.lanvetix.note.ui.find.ClassBookDetailActivity;
import com.loopj.android.http.RequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassBookMainAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ClassbookModel> userList;
	private ColorDrawable defaultDrawable;
	private String urlKeyIDelete = "http://api.notes-app.example/api/classbook/delete";
	private int photosPx;
	static Handler handler = new Handler();
	Context context;
	int height;
	/**
	 * Rebuilt by initPop on every long press; the listeners inside it dismiss whichever instance
	 * is current.
	 */
	PopupWindow pop;
	/**
	 * posiTion holds the long-pressed row index whose model getInviteUrl removes on success.
	 */
	int width, img_height, img_width, posiTion;
	/**
	 * True from a long press until the popup closes; while true, taps on a row do not open the
	 * detail screen.
	 */
	boolean click;
	/**
	 * Set on every bind to the row being bound; initPop uses it as the parent for inflating the
	 * popup layout and onLongClick uses it as the popup anchor.
	 */
	RelativeLayout classbook_list_item_ll;
	public ClassBookMainAdapter(Context context, List<ClassbookModel> feedList) {
		this.width = -1;
		this.height = -1;
		this.click = false;
		this.inflater = LayoutInflater.from(context);
		this.userList = feedList;
		this.context = context;
		this.photosPx = context.getResources().getDimensionPixelSize(
				R.dimen.msg_card_avatar);
		this.defaultDrawable = new ColorDrawable(-1);
	}

	public List<ClassbookModel> getFeedList() {
		return this.userList;
	}

	public void setFeedList(List<ClassbookModel> feedList) {
		this.userList = feedList;
	}

	@Override
	public int getCount() {
		return this.userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.classbook_list_item,
					parent, false);
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.classbook_list_item_head = (ImageView) convertView.findViewById(R.id.classbook_list_item_head);
			itemViewHolder.classbook_list_item_name = (TextView) convertView.findViewById(R.id.classbook_list_item_name);
			itemViewHolder.classbook_list_item_ll = (RelativeLayout) convertView.findViewById(R.id.classbook_list_item_ll);
			itemViewHolder.classbook_gender_item_img = (ImageView) convertView.findViewById(R.id.classbook_gender_item_img);
		}
		ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	public void initVisibleView(final int position,
			ItemViewHolder itemViewHolder) {
		// bind listeners to the row being shown, not to the last inflated one
		classbook_list_item_ll = itemViewHolder.classbook_list_item_ll;
		// Only the string "2" selects the girl icon; null, empty or any other value falls back to
		// the boy icon.
		if("2".equals(userList.get(position).getCb_gender())){
			itemViewHolder.classbook_gender_item_img.setBackgroundResource(R.drawable.gender_girl);
		}else{
			itemViewHolder.classbook_gender_item_img.setBackgroundResource(R.drawable.gender_boy);
		}
		// Avatar edge size in pixels, used both in the fallback URL path and as width and height
		// for QiniuUtil.getImageUrl.
		int wh = context.getResources().getDimensionPixelSize(R.dimen.guide_img_sile);
		final String url;
		// When getCb_image_path_qn is empty the URL is formed from getCb_image_path and the size,
		// e.g. a size of 120 becomes the last path segment; otherwise QiniuUtil.getImageUrl builds
		// it from the qn key at wh by wh.
		if(StringUtil.isEmpty(userList.get(position).getCb_image_path_qn())){
			url = String.format("http://api.notes-app.example/image/view/avatar/%s/%d", userList.get(position).getCb_image_path(),wh);
		}else{
			url = QiniuUtil.getImageUrl(userList.get(position).getCb_image_path_qn(), wh, wh);
		}
		ImageLoadUtil.loadCirImage(url,
				itemViewHolder.classbook_list_item_head,R.drawable.head_default,0);
		// Listeners are set again on every bind, replacing those from this row view's earlier
		// position, so each closure's final position matches the data now shown.
		classbook_list_item_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(!click){
					getFeedList().get(position).getU_id();
					Intent intent = new Intent(context,
							ClassBookDetailActivity.class);
					intent.putExtra("cb_id", userList.get(position).getCb_id());
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
					// Activity, such as an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		itemViewHolder.classbook_list_item_name.setText(userList.get(position).getCb_realname());
		
		
		classbook_list_item_ll.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				posiTion=position;
				click = true;
			    // Both posiTion and cbId are read later by getInviteUrl, so another long press
			    // before the delete option is chosen replaces the target.
			    cbId = userList.get(position).getCb_id();
				System.out.println("position:"+position);
				initPop();
				pop.showAtLocation(classbook_list_item_ll,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
				// Returning false lets the tap still be delivered on release; the click flag set
				// above is what stops that tap from opening the detail screen.
				return false;
			}
		});
	}
	/**
	 * Builds the bottom popup that offers to delete the long-pressed class book.
	 */
	@SuppressLint("InflateParams")
	private void initPop() {
		// Inflated with attachToRoot false, so the row layout only supplies layout params and the
		// popup view is not added to the row.
		View popView = LayoutInflater.from(context).inflate(
				R.layout.common_single_pop, classbook_list_item_ll, false);
		TextView common_single_camera,common_single_images,common_single_canel;
		common_single_camera = (TextView) popView.findViewById(R.id.common_single_camera);
		common_single_images =(TextView) popView.findViewById(R.id.common_single_images);
		common_single_canel =(TextView) popView.findViewById(R.id.common_single_canel);
		// A tap anywhere on the popup background closes it without deleting.
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click = false;
				pop.dismiss();
			}
		});
		// The camera slot is relabelled as the delete option; the images slot is hidden below,
		// leaving delete and cancel.
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(context.getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request is only sent here; its outcome arrives later in the handler
				// callbacks, after the popup is already dismissed.
				getInviteUrl();
				click = false;
				pop.dismiss();
			}

		});
		common_single_images.setVisibility(View.GONE);
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click = false;
				pop.dismiss();
			}
		});
		// Full screen height, so the popup's root covers the screen and catches taps outside its
		// buttons.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(context));
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				click = false;
			}
		});
		// Focusable and outside-touchable with a background drawable lets outside touches and the
		// back key dismiss it, which runs the onDismiss reset of click.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}

	/**
	 * Id of the entry to delete, set on long press and sent as the cbId request parameter.
	 */
	String cbId;
	 public void getInviteUrl(){
		String url = urlKeyIDelete;
		RequestParams params = new RequestParams();
		params.put("cbId", cbId);
		// Taken from posiTion before the request, so a later long press that changes posiTion
		// cannot alter which entry the callback removes.
		final ClassbookModel delItem = userList.get(posiTion);
		System.out.println("params:" + params.toString());
		HttpCacheUtil.getDatafromUrl(url,params,new FirstCacheHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject jsonRootObject) {
				try{
					// getInt throws JSONException when code is missing or not numeric; that case
					// is only printed and the list is left unchanged.
					int code = jsonRootObject.getInt("code");
					System.out.println("code:" + code);
					// Any nonzero code shows no message and leaves the list as it is.
					if(code == 0){
						ToastUtils.show(context.getApplicationContext(), "删除成功");
						// Removes the row this request was sent for, then redraws the list.
						userList.remove(delItem);
						ClassBookMainAdapter.this.notifyDataSetChanged();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A network or HTTP failure only shows a toast; the entry stays in the list.
				ToastUtils.show(context.getApplicationContext(), "网络不给力");

			}
		});
	}
	 
	public class ItemViewHolder {
		ImageView classbook_list_item_head;
		TextView classbook_list_item_name;
		ImageView classbook_gender_item_img;
		RelativeLayout classbook_list_item_ll;
	}
}
