/*
 * Lists users as selectable rows with avatar, name and a check image, using the same
 * scrip_friend_item layout. Selection is stored on each UserModel as the string u_select, where
 * "2" means selected; a tap flips it and updates the check image directly without a list redraw. A
 * row whose name equals one fixed string is drawn differently, with the drift_bottle placeholder,
 * a visible discriminate view and another name color. The caller reads choices back from the list
 * it passed in or from getFeedList.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.yj.common.QiniuUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserModel> friendList;
	Context context;

	public List<UserModel> getFeedList() {
		return this.friendList;
	}

	public void setFeedList(List<UserModel> feedList) {
		this.friendList = feedList;
	}

	public ContactAdapter(Context context, List<UserModel> feedList) {
		this.inflater = LayoutInflater.from(context);
		this.friendList = feedList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.friendList.size();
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
			convertView = inflater.inflate(R.layout.scrip_friend_item, parent,
					false);
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.sf_ll = (LinearLayout) convertView
					.findViewById(R.id.sf_ll);
			itemViewHolder.scrip_friend_head = (ImageView) convertView
					.findViewById(R.id.scrip_friend_head);
			itemViewHolder.scrip_friend_name = (TextView) convertView
					.findViewById(R.id.scrip_friend_name);
			itemViewHolder.scrip_friend_bt = (ImageView) convertView
					.findViewById(R.id.scrip_friend_bt);
			// Held as a plain View since only its visibility is changed.
			itemViewHolder.discriminate = convertView
					.findViewById(R.id.discriminate);
		}
		ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	public void initVisibleView(final int position,
			final ItemViewHolder itemViewHolder) {
		final String url;
		int wh = context.getResources().getDimensionPixelSize(
				R.dimen.guide_img_sile);
		// An empty qn path builds the URL from getU_avatar_path and the pixel size; otherwise
		// QiniuUtil.getImageUrl builds it at wh by wh.
		if (StringUtil.isEmpty(friendList.get(position).getU_avatar_path_qn())) {
			url = String.format("http://api.notes-app.example/image/view/avatar/%s/%d",
					friendList.get(position).getU_avatar_path(), wh);
		} else {
			url = QiniuUtil.getImageUrl(friendList.get(position)
					.getU_avatar_path_qn(), wh, wh);
		}
		// Matched by exact name text; this row gets the drift_bottle placeholder, a visible
		// discriminate view and the laud_color name, while every other row gets head_default, a
		// hidden discriminate view and common_green.
		if("发送给陌生人".equals(friendList.get(position).getU_name())){
			ImageLoadUtil.loadCirImage(
					url,
					itemViewHolder.scrip_friend_head,R.drawable.drift_bottle,0);
			itemViewHolder.discriminate.setVisibility(View.VISIBLE);
			itemViewHolder.scrip_friend_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
			itemViewHolder.scrip_friend_name.setTextColor(context.getResources().getColor(R.color.laud_color));
		}else{
			itemViewHolder.discriminate.setVisibility(View.GONE);
			itemViewHolder.scrip_friend_name.setTextColor(context.getResources().getColor(R.color.common_green));
			ImageLoadUtil.loadCirImage(
					url,
					itemViewHolder.scrip_friend_head,R.drawable.head_default,0);
		}
		itemViewHolder.scrip_friend_name.setText(friendList.get(position)
				.getU_name());
		// The background is always the plain item image; the foreground image set next shows the
		// selection state on top of it.
		itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item);
		// Only "2" shows item_select; null, "1" or any other value shows the plain image.
		itemViewHolder.scrip_friend_bt.setImageResource("2".equals(friendList.get(position).getU_select()) ? R.drawable.item_select : R.drawable.item);
		itemViewHolder.sf_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "1" turns into "2"; any other value, including null, becomes "1", so an
				// entry with no value needs two taps to become selected.
				if ("1".equals(friendList.get(position).getU_select())) {
					friendList.get(position).setU_select("2");
					// The image is changed directly on the holder, so the tap shows without
					// notifyDataSetChanged.
					itemViewHolder.scrip_friend_bt.setImageResource(R.drawable.item_select);
				} else {
					friendList.get(position).setU_select("1");
					itemViewHolder.scrip_friend_bt.setImageResource(R.drawable.item);
				}
			}
		});
	}

	public class ItemViewHolder {
		ImageView scrip_friend_head, scrip_friend_bt;
		TextView scrip_friend_name;
		LinearLayout sf_ll;
		View discriminate;
	}

}
