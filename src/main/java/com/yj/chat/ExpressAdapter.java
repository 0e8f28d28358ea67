/*
 * Grid adapter that shows one bitmap per cell from the given list, with the count and items taken
 * straight from the list. Each cell is an ImageView made in code and reused when the grid passes
 * it back.
 */
package com.yj.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Cells of one page of the expression panel, each showing one expression image.
 */
public class ExpressAdapter extends BaseAdapter {
	private final Context context;
	private final List<Bitmap> bitmaps;

	public ExpressAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast works because every view this adapter returns is an ImageView that it created
		// itself.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			// The size is 36 dp in pixels; on a screen with density 2.0 the cell is 72 by 72 px.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			// FIT_CENTER scales each bitmap to fit the square without cropping, whatever its own
			// size.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		iv.setImageBitmap(bitmaps.get(position));
		return iv;
	}
}
