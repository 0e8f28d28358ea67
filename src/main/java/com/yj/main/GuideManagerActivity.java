/*
 * Pages through four full-screen guide images in a ViewPager whose pages are plain ImageViews
 * created and removed on demand. The start button is shown only on the last page. Tapping it
 * stores the app version, closes the guide and opens MainActivity.
 */
package com.yj.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetix.note.R;
import com.yj.chat.GlobalData;
import com.yj.sharedpreferences.SharedPreferenesManager;

/**
 * The guide shown on the first open and after a version change. It records the version in
 * "isfirstopen", so the splash routes straight to MainActivity next time.
 */
public class GuideManagerActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.yindao_01, R.drawable.yindao_02,
			R.drawable.yindao_03, R.drawable.yindao_04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// Final so the page listener can toggle it; before the first swipe its visibility comes
		// from the layout, since the listener acts only on page changes.
		final View start = findViewById(R.id.guide_start);
		start.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideManagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Mirrors addView in instantiateItem; without it, pages the pager drops would stay
				// in the container.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four pages only position 3 shows the button, and swiping back from it hides
				// it again.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Keeps the base handling, so btn_pre still closes the screen.
		super.onClick(v);
		if (v.getId() == R.id.guide_start) {
			SharedPreferenesManager.saveVlaueByKey(SharedPreferenesManager.ISFIRSTOPEN, GlobalData.APP_VERSION);
			finish();
			intentTo(new Intent(this, MainActivity.class));
		}
	}
}
