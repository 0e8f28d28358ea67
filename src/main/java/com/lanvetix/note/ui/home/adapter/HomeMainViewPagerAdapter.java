/*
 * Supplies MyViewPager with one image page per hot topic. The image is loaded at a 2:1 banner
 * size, and a tap opens TopicShowActivity with that topic's tId. It is a plain class with
 * pager-style methods, not a subclass of a framework adapter. It also keeps its own list of the
 * pages that are currently attached.
 */
package com.lanvetix.note.ui.home.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.ui.home.HomeMainActivity;
import com.lanvetix.note.ui.topic.TopicShowActivity;
import com.yj.common.QiniuUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home banner (MyViewPager): one image a hot topic; a tap opens the topic.
 */
public class HomeMainViewPagerAdapter {

	private HomeMainActivity context;
	private List<TopicModel> list = new ArrayList<TopicModel>();
	private List<ImageView> views = new ArrayList<ImageView>();

	public HomeMainViewPagerAdapter(HomeMainActivity context) {
		this.context = context;
	}

	/**
	 * Accepts null. getCount then reports 0, but instantiateItem would throw if it were still
	 * called.
	 */
	public void setList(List<TopicModel> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/** The page's image, added to the container. */
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Asks for the image at screen width by half that height. On a 1080 px wide screen that is
		// 1080×540.
		int w = WindowUtil.getPhoneWidth(context);
		ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(list.get(position).getT_thumb_path_qn(), w, w / 2), iv,
				R.drawable.focus_loading);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicShowActivity.class);
				// Reads the list at tap time, not at creation time, so if setList changed the list
				// meanwhile, the tap opens whatever topic now sits at that position.
				intent.putExtra("tId", list.get(position).getT_id());
				context.intentTo(intent);
			}
		});
		container.addView(iv);
		views.add(iv);
		return iv;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Removes the page by object equality, keeping views in step with what the container
		// holds.
		views.remove(object);
	}

	/** Forgets the pages made so far (the pager has removed them). */
	public void cleasView() {
		// Clears only this list; it removes nothing from the container.
		views.clear();
	}
}
