/*
 * Builds the emoticon panel: five pages of six-column grids with 24 cells each, shown in a
 * ViewPager above a row of indicator dots. On page j, cell i shows the asset at
 * EXP_PATH_ARRAY[j*24+i], or a placeholder past the end of that array, and the last cell of each
 * page is a delete icon. A tap reports either a delete or the code at the same index in
 * EXP_CODE_ARRAY through ExpressCallBack. That callback is set by getInstance or, when none was
 * set, taken from the hosting activity. The dots are redrawn each time the pager's scroll state
 * changes.
 */
package com.yj.chat.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvetix.note.R;
import com.yj.chat.ExpressAdapter;
import com.yj.chat.PageControlView;
import com.yj.chat.ResourceManager;
import com.yj.common.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressFragment extends Fragment {
	
	/**
	 * Static, so each getInstance call overwrites it with the newest fragment.
	 */
	private static Fragment expressFragment = null;
	private ExpressCallBack expressCallBack;
	
	/**
	 * Each call builds a new fragment and replaces the static reference. A fragment that the system
	 * recreates takes its activity as the callback.
	 */
	public static Fragment getInstance(ExpressCallBack expressCallBack){
		expressFragment = new ExpressFragment();
		((ExpressFragment)expressFragment).setCallBack(expressCallBack);
		return expressFragment;
	}
	
	private void setCallBack(ExpressCallBack expressCallBack){
		this.expressCallBack = expressCallBack;
	}
	
	/**
	 * Falls back to the host activity when no callback was set, for example after the system
	 * recreates the fragment with its no-argument constructor. The result is cached in the field,
	 * and it is null when neither source exists.
	 */
	private ExpressCallBack resolveCallBack(){
		if (expressCallBack == null && getActivity() instanceof ExpressCallBack) {
			expressCallBack = (ExpressCallBack) getActivity();
		}
		return expressCallBack;
	}
	
	private ViewPager viewPager;
	private PageControlView pageControlView;
	/**
	 * Page count used by both the dot row and the grid loop. With 24 cells per page this gives 120
	 * cells, at most 115 of them emoticons.
	 */
	private static final int VIEWPAGECOUNT = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smiley_panel,container,false);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		pageControlView = (PageControlView) view.findViewById(R.id.myPageControlView);
		// Called after both views are found because initExpPanel configures pageControlView and
		// viewPager.
		initExpPanel(inflater);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initExpPanel(LayoutInflater inflater) {
		
		final String[] expressionImages = ExpressionUtil.EXP_PATH_ARRAY;
		
		final String [] expressionImageNames = ExpressionUtil.EXP_CODE_ARRAY;
		
		pageControlView.setCount(VIEWPAGECOUNT);
		// Starts the indicator on the first page, matching the pager's initial item.
		pageControlView.generatePageControl(0);
		
		final List<GridView> grids = new ArrayList<GridView>();
		
		for (int j = 0; j < VIEWPAGECOUNT; j++) {
			final GridView gView1 = new GridView(getActivity());
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			// Page j covers global indices j*24 through j*24+23; for example, page 1 covers 24 to
			// 47, with 47 as its delete cell.
			for (int i = j * 24; i < (j + 1) * 24; i++) {
				// Past the end of the path array a cell becomes a placeholder, except the last
				// cell, which stays the delete icon. This keeps every page at 24 cells with delete
				// in the same slot.
				if (i > (expressionImages.length - 1)) {
					if (i % 24 == 23) {
						Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.back_delete)).getBitmap();
						bitmaps.add(bitmap);
					} else {
						Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.emotion_place)).getBitmap();
						bitmaps.add(bitmap);
					}
				} else {
					if (i % 24 == 23) {
						Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.back_delete)).getBitmap();
						bitmaps.add(bitmap);
					} else {
						Bitmap bitmap = ResourceManager.getInstance(getResources()).getBitmapFromAssets(expressionImages[i]);
						bitmaps.add(bitmap);
					}
				}
			}
			ExpressAdapter adpter = new ExpressAdapter(getActivity(), bitmaps);
			gView1.setAdapter(adpter);
			gView1.setNumColumns(6);
			gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			gView1.setGravity(Gravity.CENTER);
			// The tag ends in the page number, which the click handler parses back. Only its last
			// character is read, which covers the single-digit pages 0 to 4.
			gView1.setTag( "gridview_" + j );
			
			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					
					// Example: tag gridview_2 gives gridIndex 2, so tapping position 5 reports the
					// code at index 2*24+5 = 53.
					int gridIndex = Integer.parseInt(gView1.getTag().toString() .substring(gView1.getTag().toString().length()-1));
					ExpressCallBack callBack = resolveCallBack();
					// Position 23 is the delete cell on every page and sends isDel true with an
					// empty code.
					if (position % 24 == 23) {
						callBack.onExpressClick(true, "");
					} else {
						// Taps on placeholder cells beyond the code array send nothing.
						if ( ((gridIndex)*24 + position) < expressionImageNames.length ) {
							callBack.onExpressClick(false, expressionImageNames[ ((gridIndex)*24 + position) ]);
						}
					}
				}
			});
			grids.add(gView1);
		}
		
		// Each page object is its GridView itself, taken from grids and added or removed as pages
		// come and go, so isViewFromObject compares by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getCount() {
				return grids.size();
			}

			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(grids.get(arg1));
			}

			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(grids.get(arg1));
				return grids.get(arg1);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}
	
	/**
	 * Only the scroll-state callback changes the UI; the other two callbacks only log.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			
			Log.d("onPageScrollStateChanged", "onPageScrollStateChanged() invoked!" + state);
			
			// Highlights the dot matching the pager's current item and resets the rest. It casts
			// each of the first VIEWPAGECOUNT children of pageControlView to ImageView, so that
			// view needs that many ImageView children.
			for (int i=0;i<VIEWPAGECOUNT;i++) {
				if ( viewPager.getCurrentItem() == i) {
					((ImageView) pageControlView.getChildAt(i)).setImageResource(R.drawable.page_indicator_focused);
				} else {
					((ImageView) pageControlView.getChildAt(i)).setImageResource(R.drawable.page_indicator);
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.d("onPageScrolled", "onPageScrolled() invoked!" + arg0 + "arg1" + arg1 + "arg2" + arg2);
		}

		public void onPageSelected(int arg0) {
			Log.d("onPageSelected", "onPageSelected() invoked!" + arg0);
		}
	}

}
