/*
 * Sets up the memory store screen. It loads the shop_main layout and configures the title bar
 * fields that are not declared in this class. The "搜索" button is made visible and routed to the
 * activity's onClick, and the view pager is looked up. It also declares parallel label and image
 * arrays of five entries each.
 */
package com.lanvetix.note.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.mine.adapter.SettingThemeAdapter;
import com.yj.main.BaseActivity;
import com.yj.widget.FindViewPager;
import com.yj.widget.HorizontalListView;

/**
 * 功能描述：记忆时光商城主界面
 */
public class ShopMainActivity extends BaseActivity {
	/** 搜索输入框 */
	private EditText store_search_et;

	/**
	 * Category icon of the store screen.
	 */
	private ImageView store_classify;

	/** 搜索按钮 */
	private ImageView store_search_img;

	/** 商城内活动介绍的页面切换控件 */
	private FindViewPager store_main_vp;

	/** 道具栏目的适配器 */
	private SettingThemeAdapter propAdapter;

	/** 道具栏目的布局对象 */
	private HorizontalListView horizontallistview_prop;

	/** 我的主题栏目的适配器 */
	private SettingThemeAdapter mineAdapter;

	/** 我的主题栏目的布局对象 */
	private HorizontalListView horizontallistview_min;

	/** 精选主题栏目的适配器 */
	private SettingThemeAdapter outstandingAdapter;

	/** 精选主题栏目的布局对象 */
	private HorizontalListView horizontallistview_outstanding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_main);
		findView();
	}

	/**
	 * 功能描述：对页面按照ID进行解析
	 */
	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		// The next-button slot is reused as a search button, and its click goes to the inherited
		// onClick.
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("搜索");
		btn_next.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("记忆商城");
		title.setVisibility(View.VISIBLE);
		store_main_vp = (FindViewPager) findViewById(R.id.store_main_vp);
		// Parallel arrays: the label at each index pairs with the drawable at the same index.
		String[] ss = { "我的1", "我的2", "我的3", "我的4", "我的5" };
		int[] is = { R.drawable.topic_1, R.drawable.topic_2, R.drawable.topic_3, R.drawable.topic_3, R.drawable.topic_3 };
	}
}
