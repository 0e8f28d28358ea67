/*
 * Supplies a carousel of topic thumbnails to a ViewPager. Pages index topics by position modulo
 * the list size. instantiateItem takes a RoundImageView from notUsedList or creates one, and
 * destroyItem returns it there, so views move between pages. While isBusy is set, the views for
 * positions 0 and 1 are added without an image and recorded in initViews; initBaseView loads them
 * later. A tap on a page opens TopicShowActivity with the topic's id and tag "topic".
 */
package com.lanvetix.note.ui.find.adapter;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.ui.topic.TopicShowActivity;
import com.yj.chat.GlobalData;
import com.yj.common.QiniuUtil;
import com.yj.main.BaseActivity;
import com.yj.util.ImageLoadUtil;
import com.yj.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindMainViewPageAdapter extends PagerAdapter {
	List<TopicModel> tmList;
	List<RoundImageView> usedList = new ArrayList<RoundImageView>();
	List<RoundImageView> notUsedList = new ArrayList<RoundImageView>();
	int pagerWindowWidth = -1;
	int pagerWindowHeight = -1;
	/**
	 * When true, instantiateItem adds views without loading images or attaching click listeners.
	 */
	boolean isBusy = false;
	/**
	 * Holds the views built for positions 0 and 1 while busy, so that initBaseView can fill them.
	 */
	List<RoundImageView> initViews = new ArrayList<RoundImageView>();
	BaseActivity context;

	public FindMainViewPageAdapter(BaseActivity context) {
		if (pagerWindowWidth == -1 || pagerWindowHeight == -1) {
			// The page is the screen width less 130 pixels, and its height is half of that. For
			// example, a 1080-pixel screen gives 950 by 475, and this size is also passed to the
			// image URL.
			pagerWindowWidth = GlobalData.SCREEN_WIDTH - 130;
			pagerWindowHeight = pagerWindowWidth / 2;
		}
		this.context = context;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	public boolean isBusy() {
		return this.isBusy;
	}

	public void setList(List<TopicModel> tmList) {
		this.tmList = tmList;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 pages, so initIv never takes a modulo by zero. More than
		// three topics gives Integer.MAX_VALUE pages for endless scrolling; with 5 topics, page 7
		// shows topic 7 % 5 = 2. Three or fewer topics are shown once each.
		return tmList == null ? 0 : tmList.size() > 3 ? Integer.MAX_VALUE
				: tmList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RoundImageView iv = null;
		iv = getIv();
		if (isBusy) {
			// Position 0 starts a new pair, so a rebuild while busy replaces the recorded views
			// instead of appending to them.
			if (position == 0) {
				initViews.clear();
				initViews.add(iv);
			}
			if (position == 1) {
				initViews.add(iv);
			}
			container.addView(iv);
		} else {
			initIv(position, iv);
			// A reused view that still has a parent is removed from the container before it is
			// added again.
			if (iv.getParent() != null){
				container.removeView(iv);
		        container.addView(iv);
			} else {
				container.addView(iv);
			}
		}
		return iv;
	}

	public void initBaseView() {

		// Loads images only when both busy-time views were recorded.
		if (initViews.size() == 2) {
			initIv(0, initViews.get(0));
			initIv(1, initViews.get(1));
		}
	}

	private void initIv(int position, RoundImageView iv) {
		TopicModel tm = tmList.get(position % tmList.size());
		ImageLoadUtil.loadImage(
				QiniuUtil.getImageUrl(tm.getT_thumb_path_qn(), pagerWindowWidth,
						pagerWindowHeight), iv, R.drawable.focus_loading);
		usedList.add(iv);
		// The listener keeps the wrapped index, so a tap on page 7 of 5 topics opens topic 2.
		iv.setOnClickListener(new MyOnclickLister(position % tmList.size()) {
			@Override
			public void onClick(View v) {
				Intent topicIntent = new Intent();
				topicIntent.setClass(context, TopicShowActivity.class);
				topicIntent.putExtra("tId",
						tmList.get(this.position).getT_id());
				topicIntent.putExtra("tag", "topic");
				context.intentTo(topicIntent);
			}
		});
	}

	private RoundImageView getIv() {
		RoundImageView iv;
		// Reuses the first idle view. A new view gets the page size and FIT_XY, so the thumbnail
		// fills the whole frame.
		if (notUsedList.size() > 0) {
			iv = notUsedList.get(0);
			notUsedList.remove(iv);
		} else {
			iv = new RoundImageView(context);
			android.app.ActionBar.LayoutParams p = new ActionBar.LayoutParams(
					pagerWindowWidth, pagerWindowHeight);
			iv.setLayoutParams(p);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return iv;
	}

	public void cleasView() {
		usedList.clear();
		notUsedList.clear();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			RoundImageView iv = (RoundImageView) object;
			usedList.remove(iv);
			notUsedList.add(iv);
			container.removeView(iv);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a list
		// passed to setList appears.
		return POSITION_NONE;
	}

	/**
	 * Base listener that carries the wrapped topic index; initIv overrides onClick and reads
	 * this.position.
	 */
	class MyOnclickLister implements View.OnClickListener {
		int position;

		public MyOnclickLister(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

		}
	}
}
