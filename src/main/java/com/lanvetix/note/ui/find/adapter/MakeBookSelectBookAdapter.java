/*
 * Shows MakeBook titles as a single-choice list in which tapping a row selects that book. The tap
 * writes b_select into every item, 2 for the tapped one and 1 for all others, then redraws, so
 * initVisibleView shows the selected mark only where b_select is 2.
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
import com.lanvetix.note.model.MakeBook;

import java.util.List;

public class MakeBookSelectBookAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MakeBook> bookList;
	String type;

	public List<MakeBook> getFeedList() {
		return bookList;
	}

	public void setFeedList(List<MakeBook> feedList) {
		this.bookList = feedList;
	}

	Context context;

	public MakeBookSelectBookAdapter(Context context, List<MakeBook> bookList, String type) {
		inflater = LayoutInflater.from(context);
		this.bookList = bookList;
		this.context = context;
		this.type = type;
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

	/**
	 * Rows are inflated once and reused through the ItemViewHolder stored in the tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int posiTion = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scrip_friend_item, parent, false);
			final ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.scrip_friend_head = (ImageView) convertView.findViewById(R.id.scrip_friend_head);
			itemViewHolder.scrip_friend_name = (TextView) convertView.findViewById(R.id.scrip_friend_name);
			itemViewHolder.scrip_friend_bt = (ImageView) convertView.findViewById(R.id.scrip_friend_bt);
			itemViewHolder.sf_ll = (LinearLayout) convertView.findViewById(R.id.sf_ll);
		}

		final ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		// Whole-row click. posiTion belongs to this binding, so when a row is reused its listener
		// is replaced with one for the new position.
		itemViewHolder.sf_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the mark at once; the redraw then applies the same state from the model.
				itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item_select);
				for (int i = 0; i < bookList.size(); i++) {
					if (i != posiTion) {
						bookList.get(i).setB_select(1);
					} else {
						bookList.get(i).setB_select(2);
					}
					MakeBookSelectBookAdapter.this.notifyDataSetChanged();
				}
			}
		});

		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	public class ItemViewHolder {
		ImageView scrip_friend_head;
		TextView scrip_friend_name;
		ImageView scrip_friend_bt;
		LinearLayout sf_ll;
	}

	@SuppressLint("DefaultLocale")
	public void initVisibleView(int position, ItemViewHolder itemViewHolder) {
		// Any value other than 2, such as 0 or 1, draws the unselected mark.
		if (bookList.get(position).getB_select() == 2) {
			itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item_select);
		} else {
			itemViewHolder.scrip_friend_bt.setBackgroundResource(R.drawable.item);
		}
		itemViewHolder.scrip_friend_name.setText(bookList.get(position).getB_title());
	}
}
