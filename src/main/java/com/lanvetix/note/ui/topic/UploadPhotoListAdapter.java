/*
 * Shows a list of stored image paths as thumbnails, one ImageView per row, turning each path into
 * a 480-wide QiniuUtil URL before loading it with a default placeholder.
 */
package com.lanvetix.note.ui.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvetix.note.R;
import com.yj.common.QiniuUtil;
import com.yj.util.ImageLoadUtil;

import java.util.List;

public class UploadPhotoListAdapter extends BaseAdapter {
	Context mcontext;
	private List<String> topicList;

	public UploadPhotoListAdapter(Context context, List<String> topicList) {
		this.mcontext = context;
		this.topicList = topicList;

	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public String getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		HolderG holder;
		// Views are looked up only on first inflation; recycled rows reuse the HolderG in their
		// tag.
		if (v == null) {
			v = LayoutInflater.from(mcontext).inflate(R.layout.uploadephotos,null);
			holder = new HolderG();

			holder.ItemImage = (ImageView) v.findViewById(R.id.ItemImage2);
			v.setTag(holder);
		} else {
			holder = (HolderG) v.getTag();
		}
		
		// Any exception from building the URL or starting the load is caught and ignored, so the
		// row is still returned.
		try {
			String urlpath=QiniuUtil.getImageUrl(topicList.get(position),480);
			ImageLoadUtil.loadImage(urlpath, holder.ItemImage,
					R.drawable.avatar_default);		

		} catch (Exception e) {

		}

		return v;
	}

	static class HolderG {
		ImageView ItemImage;
	}
}
