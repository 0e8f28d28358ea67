/*
 * Adapter for a list of theme pictures. It takes three parallel arrays, where each position has a
 * title, a drawable id and a selected flag. The item count comes from titles, so drawableIds and
 * bSelect must be at least as long. Cells are recycled, and each getView sets the picture, the
 * title and the visibility of the selection mark.
 */
package com.lanvetix.note.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;

/**
 * Theme backgrounds in a horizontal list: a picture and a title each, the selected ones marked.
 */
public class SettingThemeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] titles;
	private int[] drawableIds;
	/**
	 * Indexed by position; a true entry shows the selection mark on that cell.
	 */
	private boolean[] bSelect;

	public SettingThemeAdapter(Context context, String[] titles, int[] drawableIds, boolean[] selects) {
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.drawableIds = drawableIds;
		this.bSelect = selects;
	}

	/**
	 * Replaces the array without calling notifyDataSetChanged, so the caller has to refresh the
	 * list to see the new marks.
	 */
	public void setbSelect(boolean[] bSelect) {
		this.bSelect = bSelect;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_theme_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.setting_theme_img)).setImageResource(drawableIds[position]);
		((TextView) convertView.findViewById(R.id.setting_theme_title)).setText(titles[position]);
		// INVISIBLE rather than GONE keeps the mark's space, so cells do not change size when they
		// are selected.
		convertView.findViewById(R.id.setting_theme_select).setVisibility(bSelect[position] ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
