/*
 * Shows class book entries as selectable rows with avatar, gender icon, name and a check image,
 * reusing the scrip_friend_item layout. Selection lives in each ClassbookModel's cb_select value:
 * 2 means selected and any other value shows the unselected image. A tap on a row flips that value
 * and asks the list to redraw, and initVisibleView then repaints each visible row from the models,
 * so the caller reads choices back from the list it passed in.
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
import com.lanvetix.note.model.ClassbookModel;
import com.yj.common.QiniuUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;

import java.util.List;

public class ClassBookSelectCBAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ClassbookModel> bookList;
	Context context;

	public ClassBookSelectCBAdapter(Context context, List<ClassbookModel> bookList) {
		this.inflater = LayoutInflater.from(context);
		this.bookList = bookList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bookList.size();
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
		// Copy captured by the click listener below; it fixes the index this row shows at bind
		// time.
		final int posiTion = position;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.scrip_friend_item, parent, false);
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.scrip_friend_head = (ImageView) convertView
					.findViewById(R.id.scrip_friend_head);
			itemViewHolder.scrip_friend_name = (TextView) convertView
					.findViewById(R.id.scrip_friend_name);
			itemViewHolder.scrip_friend_bt = (ImageView) convertView
					.findViewById(R.id.scrip_friend_bt);
			itemViewHolder.sf_ll = (LinearLayout) convertView
					.findViewById(R.id.sf_ll);
			itemViewHolder.scrip_friend_gender = (ImageView) convertView
					.findViewById(R.id.scrip_friend_gender);
			// Made visible only when the row is first inflated; recycled rows keep that
			// visibility.
			itemViewHolder.scrip_friend_gender.setVisibility(View.VISIBLE);
		}
		final ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		
		// The listener is replaced on every bind, so it refers to this bind's holder and position.
		itemViewHolder.sf_ll.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Shows the selected image at once; the redraw that follows repaints it from
				// cb_select, so a row going from 2 to 1 ends up with the plain item image.
				itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item_select);
				for ( int  i  = 0 ; i < bookList.size(); i++) {
					if( i == posiTion ){
						// Only the tapped index is toggled: 1 becomes 2, while 2 or any other
						// value becomes 1, so an entry starting at 0 needs two taps before it
						// shows as selected.
						if( bookList.get(i).getCb_select() == 1 ){
							bookList.get(i).setCb_select(2);
						}else{
							bookList.get(i).setCb_select(1);
						}
					} 
					ClassBookSelectCBAdapter.this.notifyDataSetChanged();
				}
			}
		});
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	public void initVisibleView(final int position ,ItemViewHolder itemViewHolder) {
		if("2".equals(bookList.get(position).getCb_gender())){
			itemViewHolder.scrip_friend_gender.setBackgroundResource(R.drawable.gender_girl);
		}else{
			itemViewHolder.scrip_friend_gender.setBackgroundResource(R.drawable.gender_boy);
		}
		// Only 2 shows item_select; this repaint from the model decides what a row shows after the
		// click handler's redraw.
		if(bookList.get(position).getCb_select() == 2){
			itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item_select);
		}else{
			itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item);
		}
		itemViewHolder.scrip_friend_name.setText(bookList.get(position).getCb_realname());
		//获取像素值
		int wh = context.getResources().getDimensionPixelSize(R.dimen.guide_img_sile);
		final String url;
		// An empty qn path builds the avatar URL from getCb_image_path and the pixel size;
		// otherwise QiniuUtil.getImageUrl builds it at wh by wh.
		if(StringUtil.isEmpty(bookList.get(position).getCb_image_path_qn())){
			url = String.format("http://api.notes-app.example/image/view/avatar/%s/%d", bookList.get(position).getCb_image_path(),wh);
		}else{
			url = QiniuUtil.getImageUrl(bookList.get(position).getCb_image_path_qn(), wh, wh);
		}
		ImageLoadUtil.loadCirImage(url,
				itemViewHolder.scrip_friend_head,R.drawable.head_default,0);
	}

	public class ItemViewHolder {
		ImageView scrip_friend_head, scrip_friend_bt,scrip_friend_gender;
		TextView scrip_friend_name;
		LinearLayout sf_ll;
	}

}
