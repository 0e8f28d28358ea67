/*
 * Turns a list of TrystModel into rows for the tryst inbox or outbox. Each row shows the message,
 * time, place and other party's name. The label reads "To:" when type is 1 and "By:" for any other
 * type. The icon is chosen from t_topic through a fixed 21-entry table. The list and type can be
 * swapped after construction, but the adapter never refreshes itself.
 */
package com.lanvetix.note.ui.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.TrystModel;

import java.util.List;

/**
 * Rows of the tryst inbox (type 2) or outbox (type 1): the tryst's icon, message, time, place and
 * the other party.
 */
public class TrystCheckAdapter extends BaseAdapter {
	// t_topic 1..21, in the order of TrystMainGridViewAdapter
	private static final int[] ICONS = { R.drawable.tryst_bodybuilding, R.drawable.tryst_cards,
			R.drawable.tryst_coffee, R.drawable.tryst_catering, R.drawable.tryst_daze, R.drawable.tryst_draw,
			R.drawable.tryst_drink, R.drawable.tryst_game, R.drawable.tryst_handwork, R.drawable.tryst_hangout,
			R.drawable.tryst_ktv, R.drawable.tryst_movement, R.drawable.tryst_movies, R.drawable.tryst_read,
			R.drawable.tryst_shopping, R.drawable.tryst_study, R.drawable.tryst_theatre, R.drawable.tryst_tour,
			R.drawable.tryst_welfare, R.drawable.tryst_ooxx, R.drawable.tryst_other };
	private LayoutInflater inflater;
	private List<TrystModel> trystList;
	/**
	 * Decides only the To:/By: label. Changing it through setType affects rows only as they are
	 * redrawn.
	 */
	private int type;

	public TrystCheckAdapter(Context context, List<TrystModel> trystList, int type) {
		this.inflater = LayoutInflater.from(context);
		this.trystList = trystList;
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only replaces the reference. The caller must call notifyDataSetChanged for visible rows to
	 * update, and the list must not be null, since getCount calls size on it.
	 */
	public void setFeedList(List<TrystModel> trystList) {
		this.trystList = trystList;
	}

	@Override
	public int getCount() {
		return trystList.size();
	}

	@Override
	public Object getItem(int position) {
		return trystList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The add, delete and text views are hidden once, when a row is inflated. Recycled rows
		// keep them hidden, so every row shows them hidden.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makebook_material_item_tryst, parent, false);
			convertView.findViewById(R.id.mb_materail_item_add).setVisibility(View.GONE);
			convertView.findViewById(R.id.mb_material_del).setVisibility(View.GONE);
			convertView.findViewById(R.id.tryst_list_item_text).setVisibility(View.GONE);
		}
		TrystModel tryst = trystList.get(position);
		((TextView) convertView.findViewById(R.id.tryst_list_item_content)).setText(tryst.getT_message());
		((TextView) convertView.findViewById(R.id.tryst_list_item_time)).setText(tryst.getT_time_show());
		((TextView) convertView.findViewById(R.id.tryst_list_item_position)).setText(tryst.getT_address());
		((TextView) convertView.findViewById(R.id.tryst_list_item_byto)).setText(type == 1 ? "To:" : "By:");
		((TextView) convertView.findViewById(R.id.tryst_list_item_by_name))
				.setText(tryst.getUserInfo() == null ? "" : tryst.getUserInfo().getU_name());
		// Turns t_topic into a 1-based index into ICONS. The value is clamped to 1..21, and a
		// missing or non-numeric topic maps to the last icon. For example, "3" gives ICONS[2]
		// (coffee), "0" or "-4" gives the first icon, and "30", null or "abc" gives ICONS[20].
		int topic;
		try {
			topic = Integer.parseInt(tryst.getT_topic());
		} catch (NumberFormatException e) {
			topic = ICONS.length;
		}
		((ImageView) convertView.findViewById(R.id.tryst_list_item_icon))
				.setBackgroundResource(ICONS[Math.max(1, Math.min(topic, ICONS.length)) - 1]);
		return convertView;
	}
}
