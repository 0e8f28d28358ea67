/*
 * Supplies a wheel picker with a list of integers, showing each one as the number followed by a
 * fixed unit string in the wheel item layout's text view.
 */
package com.lanvetix.note.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvetix.note.R;
import com.yj.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class DateWheelAdapter extends AbstractWheelTextAdapter {

	private List<Integer> data;
	private String unit;
	
	/**
	 * Only sets the layout and text view; data stays null until the public constructor assigns it.
	 */
	protected DateWheelAdapter(Context context) {
		super(context, R.layout.guider_age_age_wheel, 0);
		setItemTextResource(R.id.country_name);
	}
	
	public DateWheelAdapter(Context context, List<Integer> data, String unit){
		this(context);
		this.data = data;
		this.unit = unit;
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// For data [18, 19, 20] and unit "cm", index 2 gives "20cm", with no separator.
		return String.valueOf(data.get(index)) + unit;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return super.getItem(index, convertView, parent);
	}
}
