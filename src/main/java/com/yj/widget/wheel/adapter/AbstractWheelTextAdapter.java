/*
 * Base for WheelView adapters: a subclass supplies the item count and each item's text, and
 * getItem builds a view or reuses convertView, then writes that text into it. WheelView passes a
 * null convertView, so each of its calls creates a new view.
 */
package com.yj.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView as text: each item is the layout itemResource (a plain TextView when 0)
 * whose TextView itemTextResource (the layout's root when 0) shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Returns null for an index out of range; WheelView's rebuild turns that into an invisible
		// filler.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId == 0 ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With id 0 the root itself must be the TextView. When findViewById finds nothing, the
		// view is returned without text.
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		if (text != null) {
			text.setText(getItemText(index));
		}
		return view;
	}
}
