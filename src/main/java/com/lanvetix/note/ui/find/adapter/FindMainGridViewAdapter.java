/*
 * Builds five function entries in the constructor, each with a type, a name and an icon resource,
 * and binds them into cells of the find screen's grid. getCount reports the list size. getView
 * inflates a cell or reuses a recycled one, then shows the entry's icon above its label.
 */
package com.lanvetix.note.ui.find.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.FunctionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fixed five-entry grid for the find screen; entries are built once in the constructor and never
 * change.
 */
public class FindMainGridViewAdapter extends BaseAdapter {
	/**
	 * Labels shown under each icon. The constructor pairs each one with the BG_ icon and TYPE_ id
	 * of the same entry.
	 */
	private final String NAME_PAPER = "小纸条";
	private final String NAME_TRYST = "约";
	private final String NAME_BOOK = "记忆成书";
	private final String NAME_STORE = "便利店施工";
	private final String NAME_CLASSBOOK = "同学录";

	private final int BG_PAPER = R.drawable.find_gridview_scrip;
	private final int BG_TRYST = R.drawable.find_gridview_tryst;
	private final int BG_CLASSBOOK = R.drawable.find_gridview_classbook;
	private final int BG_BOOK = R.drawable.find_gridview_book;
	private final int BG_STORE = R.drawable.find_gridview_store;

	/**
	 * Stored on each model by setfType. getView never reads the type; it uses only the name and
	 * icon.
	 */
	private static final int TYPE_PAPER = 1;
	private static final int TYPE_TRYST = 2;
	private static final int TYPE_BOOK = 3;
	private static final int TYPE_STROE = 4;
	private static final int TYPE_CLASSBOOK = 5;

	Context context;
	private LayoutInflater inflater;
	private List<FunctionModel> flist;
	HashMap<String, Integer> map;

	public FindMainGridViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		flist = new ArrayList<FunctionModel>();
		// Loop bounds 1..5 match TYPE_PAPER..TYPE_CLASSBOOK, so each model gets a name and icon. A
		// type outside that range would be added with neither. List order is grid order: paper,
		// tryst, book, store, class book.
		for (int i = 1; i <= 5; i++) {
			FunctionModel fModel = new FunctionModel();
			fModel.setfType(i);
			if (i == TYPE_PAPER) {
				fModel.setfName(NAME_PAPER);
				fModel.setfIcon(BG_PAPER);
			} else if (i == TYPE_TRYST) {
				fModel.setfName(NAME_TRYST);
				fModel.setfIcon(BG_TRYST);
			} else if (i == TYPE_BOOK) {
				fModel.setfName(NAME_BOOK);
				fModel.setfIcon(BG_BOOK);
			} else if (i == TYPE_STROE) {
				fModel.setfName(NAME_STORE);
				fModel.setfIcon(BG_STORE);
			} else if (i == TYPE_CLASSBOOK) {
				fModel.setfName(NAME_CLASSBOOK);
				fModel.setfIcon(BG_CLASSBOOK);
			}
			flist.add(fModel);
		}
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the model, and getItemId does the same. A click handler
		// therefore gets the position, and the entry's type is that position plus one: position 0
		// is type 1, the paper entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when the grid offers no recycled cell. Otherwise the ViewHolder kept in
		// the tag supplies the TextView without another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.find_main_gridview_item, parent,
					false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.find_feature_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setCompoundDrawables draws a drawable only if its bounds are already set. The bounds
		// therefore use the drawable's minimum width and height; without this step the icon would
		// not appear.
		Drawable drawable = context.getResources().getDrawable(
				flist.get(position).getfIcon());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Puts the icon in the top slot only, so it sits above the label.
		holder.tv.setCompoundDrawables(null, drawable, null, null);
		holder.tv.setText(flist.get(position).getfName());
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
