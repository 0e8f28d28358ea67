/*
 * Feeds a wheel one text row per array element. The item count is the array length, and the text
 * at an index is that element, drawn into the row layout's country_name view.
 */
package com.lanvetix.note.ui.common.adapter;

import android.content.Context;

import com.lanvetix.note.R;
import com.yj.widget.wheel.adapter.AbstractWheelTextAdapter;

/**
 * Wheel of one column of labels.
 */
public class SingleColumWheelAdapter extends AbstractWheelTextAdapter {

	private String[] data;

	public SingleColumWheelAdapter(Context context, String[] data) {
		super(context, R.layout.guider_age_age_wheel, 0);
		setItemTextResource(R.id.country_name);
		this.data = data;
	}

	@Override
	public int getItemsCount() {
		return data.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// There is no bounds check; an index outside 0..length-1 throws.
		return data[index];
	}
}
