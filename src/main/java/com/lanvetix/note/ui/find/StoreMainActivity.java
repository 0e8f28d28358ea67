/*
 * Sets up the store screen: it loads the store_main layout, sets the title to "商城", and looks up
 * the view pager, category icon, search icon and search input by ID.
 */
package com.lanvetix.note.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.main.BaseActivity;
import com.yj.widget.FindViewPager;

/**
 * 功能描述：记忆时光商城主界面
 */
public class StoreMainActivity extends BaseActivity {
	/** 搜索输入框 */
	private EditText store_search_et;

	/**
	 * Category icon, looked up by findView.
	 */
	private ImageView store_classify;

	/** 搜索按钮 */
	private ImageView store_search_img;

	/** 商城内活动介绍的页面切换控件 */
	private FindViewPager store_main_vp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_main);
		findView();
	}

	/**
	 * 功能描述：对页面按照ID进行解析
	 */
	private void findView() {
		// btn_pre and title are not declared in this class; this method only looks them up and
		// sets the title.
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setText("商城");
		title.setVisibility(View.VISIBLE);
		store_main_vp = (FindViewPager) findViewById(R.id.store_main_vp);
		store_classify = (ImageView) findViewById(R.id.store_classify);
		store_search_img = (ImageView) findViewById(R.id.store_search_img);
		store_search_et = (EditText) findViewById(R.id.store_search_et);
	}
}
