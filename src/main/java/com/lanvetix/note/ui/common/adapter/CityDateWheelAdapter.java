package com.lanvetix.note.ui.common.adapter;

import android.content.Context;

/**
 * Wheel of province or city names: one column of labels.
 */
public class CityDateWheelAdapter extends SingleColumWheelAdapter {

	public CityDateWheelAdapter(Context context, String[] data) {
		super(context, data);
	}
}
