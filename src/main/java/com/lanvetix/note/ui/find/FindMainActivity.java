/*
 * Builds the discovery tab, which has a banner pager filled from a hot-topic request with a row of
 * indicator dots, a feature grid that routes to other screens, and a full-screen popup for
 * choosing a scrip type. onCreate reads the screen width and the drag threshold, then runs init,
 * initViewpager, initGridView and initPop in that order. init must run first because the other
 * steps use the views it looks up. pointList is shared: pagerAddViews rebuilds it and the pager's
 * page listener reads it. Every route to another screen needs a stored user id and opens the login
 * screen when it is empty.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.ui.find.adapter.FindMainGridViewAdapter;
import com.lanvetix.note.ui.find.adapter.FindMainViewPageAdapter;
import com.lanvetix.note.ui.login.LoginActivity;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.StringUtil;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;
import com.yj.widget.DisabledScrollGridView;
import com.yj.widget.FindViewPager;
import com.yj.widget.RoundImageView;
import com.yj.widget.interfaces.OnPageChangeLister;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMainActivity extends BaseActivity {

	FindMainGridViewAdapter gridAdapter;

	FindViewPager find_main_vp;

	FindMainViewPageAdapter pagerAdapter;

	LinearLayout find_main_posion_ll;

	/**
	 * Holds one dot per banner entry, in banner order. The page listener disables the dot of the
	 * current page so that the selector drawable can mark it.
	 */
	ArrayList<RoundImageView> pointList = new ArrayList<RoundImageView>();


	DisabledScrollGridView feed_main_feature_gv;

	RelativeLayout find_main_rl;

	private View find_parent;

	private ImageView paper_pop_menu;

	PopupWindow pop;

	int screenWidth;
	int screenHeight;

	/**
	 * Drag threshold in pixels, taken from a dimension resource. Moving the popup icon farther
	 * than this past its starting edge opens a scrip screen.
	 */
	int move;
	/**
	 * Drag state, captured on ACTION_DOWN. lastX is updated on every move so each step adds only
	 * the distance since the previous event. The *_tmp values keep the icon's starting bounds for
	 * the threshold checks and the snap-back.
	 */
	int lastX;
	int lastY;
	int top;
	int bottom;
	int left_tmp;
	int right_tmp;
	int lastX_tmp;
	RelativeLayout paper_pop_menu_rl;

	Gson gson = new GsonBuilder().create();
	private ScrollView find_main_sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView. Calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_main);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// Must be read before initPop, whose touch listener compares drags against it.
		move = getResources().getDimensionPixelSize(R.dimen.paper_pop_move);
		init();
		initViewpager();
		initGridView();
		initPop();
	}

	private void init() {
		find_parent = findViewById(R.id.find_parent);
		// common_bg is an inherited field. onResume applies it again, so a change made while
		// another screen was open shows on return.
		find_parent.setBackgroundResource(common_bg);
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		btn_pre.setVisibility(View.GONE);
		btn_next.setVisibility(View.GONE);
		title.setText(R.string.tab_find);
		feed_main_feature_gv = (DisabledScrollGridView) findViewById(R.id.feed_main_feature_gv);
		find_main_rl = (RelativeLayout) findViewById(R.id.find_main_rl);

		find_main_vp = (FindViewPager) findViewById(R.id.find_main_vp);

		find_main_posion_ll = (LinearLayout) findViewById(R.id.find_main_posion_ll);
	}

	private void initViewpager() {
		// Posting defers the resize until the pager has been attached. The height is set to half
		// the screen width, so a 1080 px wide screen gives a 1080 x 540 banner.
		find_main_vp.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WindowUtil.getPhoneWidth(getApplicationContext()), WindowUtil.getPhoneWidth(getApplicationContext()) / 2);

				find_main_vp.setLayoutParams(p);
			}
		});
		pagerAdapter = new FindMainViewPageAdapter(FindMainActivity.this);

		find_main_vp.setAdapter(pagerAdapter);

		find_main_vp.setPageChangeLister(new OnPageChangeLister() {

			@Override
			public void onPageChange(int page) {
				// Wraps the page index with a modulo over the dot count. With 5 dots, page 7
				// disables dot 2 and enables the other four. With no dots the loop body never
				// runs, so no modulo by zero happens.
				for (int i = 0; i < pointList.size(); i++) {

					if (page % pointList.size() == i) {
						pointList.get(i).setEnabled(false);

					} else {
						pointList.get(i).setEnabled(true);
					}
				}
			}
		});
		// Called after the adapter is attached, because pagerAddViews hands the parsed list to
		// that adapter.
		getViewPager();
	}

	private void getViewPager() {
		String viewPagerUrl = "http://api.notes.example/api/topic/getHotTopicList";
		HttpCacheUtil.getDatafromUrl(viewPagerUrl, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only code 0 is handled. Any other code leaves the banner unchanged. A
					// missing key throws a JSONException, which is only printed.
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray jsa = response.getJSONObject("data").getJSONArray("list");
						Type barginListType = new TypeToken<List<TopicModel>>() {
						}.getType();
						List<TopicModel> bannerList = gson.fromJson(jsa.toString(), barginListType);
						// A non-empty list builds the dots and pages. An empty or null list
						// collapses the banner area: its top padding is set to minus its current
						// height and then it is hidden.
						if (bannerList != null && bannerList.size() != 0) {
							pagerAddViews(bannerList);
						} else {
							int h = find_main_rl.getHeight();
							find_main_rl.setPadding(0, -h, 0, 0);
							find_main_rl.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failure only defers to the handler's superclass, so the banner keeps whatever
				// the adapter already had.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void pagerAddViews(List<TopicModel> bannerList) {
		// Both are cleared first, so a second response replaces the dots instead of adding to
		// them.
		pointList.clear();
		find_main_posion_ll.removeAllViews();
		for (int i = 0; i < bannerList.size(); i++) {
			RoundImageView imageView = new RoundImageView(getApplicationContext());
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.guider_main_point_selector));
			android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Puts a 2 dp gap on each side of every dot.
			p.setMargins(UnitCaseChangeUtil.dip2px(getApplicationContext(), 2), 0, UnitCaseChangeUtil.dip2px(getApplicationContext(), 2), 0);
			imageView.setLayoutParams(p);
			// The first dot starts disabled, matching page 0 before any page change has been
			// reported.
			if (i == 0) {
				imageView.setEnabled(false);
			}
			pointList.add(imageView);
			find_main_posion_ll.addView(imageView);
		}
		if (find_main_vp != null && pagerAdapter != null) {
			// The list goes to the adapter before refershData runs, so the pager rebuilds from the
			// new entries.
			pagerAdapter.setList(bannerList);
			find_main_vp.refershData();
		}
	}

	private void initGridView() {
		gridAdapter = new FindMainGridViewAdapter(this);
		feed_main_feature_gv.setAdapter(gridAdapter);
		feed_main_feature_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions are fixed: 0 opens the scrip popup, 1 the tryst screen, 2 the
				// make-book screen and 4 the class books. Positions 1, 2 and 4 need a logged-in user
				// id, otherwise the login screen opens. Other positions do nothing.
				if (position == 0) {
					// pop is built by initPop, which onCreate runs after this listener is set. It
					// exists by the time a click arrives.
					pop.showAtLocation(find_main_rl, Gravity.CENTER, 0, 0);
				} else if (position == 2) {
					String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
					if (StringUtil.isEmpty(myId)) {
						Intent intent = new Intent(FindMainActivity.this, LoginActivity.class);
						// intentTo is inherited from BaseActivity and starts the screen.
						intentTo(intent);
					} else {
						Intent intent = new Intent(FindMainActivity.this, MakeBookMainActivity.class);
						intent.putExtra("uId", myId);
						System.out.println("myId:" + myId);
						intentTo(intent);
					}
				} else if (position == 1) {
					String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
					if (StringUtil.isEmpty(myId)) {
						Intent intent = new Intent(FindMainActivity.this, LoginActivity.class);
						intentTo(intent);
					} else {
						Intent intent = new Intent(FindMainActivity.this, TrystMainActivity.class);
						intent.putExtra("uId", myId);
						intentTo(intent);
					}
				} else if (position == 4) {
					toClassBook();
				}
			}
		});
	}

	/**
	 * Applies the same login rule as grid positions 1 and 2, sending uId to the class-book screen.
	 */
	private void toClassBook() {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(FindMainActivity.this, ClassBookMainActivity.class);
			intent.putExtra("uId", myId);
			intentTo(intent);
		}
	}

	private void initPop() {
		// Inflated against find_main_rl for layout parameters but not attached to it, because the
		// PopupWindow hosts the view.
		View popView = LayoutInflater.from(FindMainActivity.this).inflate(R.layout.paper_pop, find_main_rl, false);
		TextView menu_normal = (TextView) popView.findViewById(R.id.menu_normal);
		TextView menu_encrypt = (TextView) popView.findViewById(R.id.menu_encrypt);
		paper_pop_menu = (ImageView) popView.findViewById(R.id.paper_pop_menu);
		paper_pop_menu.setOnClickListener(this);
		paper_pop_menu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					// Records where the finger went down and the icon's bounds at that moment.
					// Later moves are measured from these.
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastX_tmp = (int) event.getRawX();
						lastY = (int) event.getRawY();
						top = v.getTop();
						bottom = v.getBottom();
						left_tmp = v.getLeft();
						right_tmp = v.getRight();
						break;
					case MotionEvent.ACTION_MOVE:
						// Shifts the icon horizontally by the finger's movement since the last
						// event. Top and bottom stay fixed, so the icon only slides sideways.
						int dx = (int) event.getRawX() - lastX;
						int left = v.getLeft() + dx;
						int right = v.getRight() + dx;
						// Example: with left_tmp 300 and move 100, a new left of 199 is past 200
						// and triggers. The icon snaps to the left edge, type 1 opens and the
						// popup closes.
						if (left < left_tmp - move) {
							left = 0;
							right = left + v.getWidth();
							toScrip(1);
							pop.dismiss();
						}
						// Mirror of the left case: dragging right past right_tmp + move opens type
						// 2 and closes the popup.
						if (right > right_tmp + move) {
							toScrip(2);
							pop.dismiss();
							right = 295;
							left = right - v.getWidth();
						}
						v.layout(left, top, right, bottom);
						lastX = (int) event.getRawX();
						break;
					case MotionEvent.ACTION_UP:
						// On release, an icon still inside both thresholds is put back at its
						// starting bounds.
						int dxu = (int) event.getRawX() - lastX;
						int leftu = v.getLeft() + dxu;
						int rightu = v.getRight() + dxu;
						if (leftu > left_tmp - move && rightu < right_tmp + move) {

							v.layout(left_tmp, top, right_tmp, bottom);
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the view's click listener still
				// gets the touch sequence.
				return false;
			}
		});
		paper_pop_menu_rl = (RelativeLayout) popView.findViewById(R.id.paper_pop_menu_rl);
		paper_pop_menu_rl.setOnClickListener(this);

		System.out.println("screenWidth:" + screenWidth);

		popView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the popup's own background closes it without choosing a type.
				pop.dismiss();
			}
		});
		menu_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The normal entry opens type 1 and the encrypt entry type 2, the same values as
				// the left and right drags.
				toScrip(1);
				pop.dismiss();
			}
		});
		menu_encrypt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toScrip(2);
				pop.dismiss();
			}
		});
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// LayoutParams.FILL_PARENT===-1
		// Focusable lets the popup take key input such as back. On older Android versions, a popup
		// is dismissed by outside touches and back only when it has a background drawable, which
		// is set below.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}

	/**
	 * scripType is 1 or 2 from the popup. It is passed on with uId. Without a stored id the login
	 * screen opens instead.
	 */
	private void toScrip(int scripType) {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(this, ScripMainActivity.class);
			intent.putExtra("uId", myId);
			intent.putExtra("scripType", scripType);
			intentTo(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		find_parent.setBackgroundResource(common_bg);
	}

}
