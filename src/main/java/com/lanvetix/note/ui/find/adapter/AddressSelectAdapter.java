/*
 * Feeds a list of address rows: getView inflates makebook_select_address_item only when no
 * recycled view is given, caches its child views in an ItemViewHolder stored as the view tag, and
 * initVisibleView fills them from the AddressModel at that position. The caId string is shared
 * state marking the selected address; a row whose getCa_id equals it shows the check image, and an
 * empty caId hides it on every row. setFeedList and setCaId only replace fields, so the caller
 * must call notifyDataSetChanged for the list to redraw.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;

import java.util.List;

public class AddressSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AddressModel> addressList;
	Context context;
	/**
	 * Id of the selected address; the empty string means no row is selected.
	 */
	String caId = "";

	public AddressSelectAdapter(Context context, List<AddressModel> addressList,
			String caId) {
		System.out.println();
		inflater = LayoutInflater.from(context);
		this.addressList = addressList;
		this.context = context;
		this.caId = caId;
	}

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public List<AddressModel> getFeedList() {
		return this.addressList;
	}

	public void setFeedList(List<AddressModel> feedList) {
		this.addressList = feedList;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the AddressModel; callers that need the model read
		// getFeedList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child lookups are done once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makebook_select_address_item,
					parent, false);
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.mb_select_address_default = (TextView) convertView
					.findViewById(R.id.mb_select_address_default);
			itemViewHolder.mb_select_address_position_tv = (TextView) convertView
					.findViewById(R.id.mb_select_address_position_tv);
			itemViewHolder.mb_select_address_name = (TextView) convertView
					.findViewById(R.id.mb_select_address_name);
			itemViewHolder.mb_select_address_phone = (TextView) convertView
					.findViewById(R.id.mb_select_address_phone);
			itemViewHolder.mb_select_item_img = (ImageView) convertView
					.findViewById(R.id.mb_select_item_img);
		}
		ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		// Every field is set again on each call, because a recycled row still shows the visibility
		// and text of the position it held before.
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	public void initVisibleView(final int position,
			ItemViewHolder itemViewHolder) {
		// Only the exact string "1" shows the default badge; null or any other value hides it with
		// GONE, so it takes no space.
		if ("1".equals(this.addressList.get(position).getCa_default())) {
			itemViewHolder.mb_select_address_default.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.mb_select_address_default.setVisibility(View.GONE);
		}
		if ("".equals(caId)) {
			// INVISIBLE rather than GONE keeps the check image's space in the row whether or not
			// the row is selected.
			itemViewHolder.mb_select_item_img.setVisibility(View.INVISIBLE);
		} else {
			if (this.addressList.get(position).getCa_id().equals(caId)) {
				itemViewHolder.mb_select_item_img.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.mb_select_item_img.setVisibility(View.INVISIBLE);
			}
		}
		// Area name and street address are joined with no separator, e.g. "A" and "B" give "AB".
		itemViewHolder.mb_select_address_position_tv.setText(this.addressList
				.get(position).getCa_ar_name()
				+ this.addressList.get(position).getCa_address());
		itemViewHolder.mb_select_address_name.setText(this.addressList.get(
				position).getCa_contact());
		itemViewHolder.mb_select_address_phone.setText(this.addressList.get(
				position).getCa_phone());
	}

	public class ItemViewHolder {
		TextView mb_select_address_default, mb_select_address_position_tv,
				mb_select_address_name, mb_select_address_phone;
		ImageView mb_select_item_img;
	}

}
