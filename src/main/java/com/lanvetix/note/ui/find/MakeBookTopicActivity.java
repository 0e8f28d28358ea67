/*
 * Lets the user pick a theme for a memory book order and sends the order on to payment. The
 * OrderModel arrives in the "order_model" intent extra, and its type decides the layout: a
 * "classbook" order shows one fixed theme item, and any other order shows a horizontal list of
 * three themes. Tapping a list entry sets topicType and the description text. A long press sets
 * topicView and then builds and shows a full-screen preview popup. The next-step button writes
 * topicType into the model as its theme and starts AlipayActivity.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.mine.adapter.SettingThemeAdapter;
import com.lanvetix.note.ui.pay.AlipayActivity;
import com.yj.main.BaseActivity;
import com.yj.widget.HorizontalListView;

/**
 * 制作记忆书的主题选择界面
 */
public class MakeBookTopicActivity extends BaseActivity {

	/**
	 * Root layout of the screen. The preview popup is centred on it, and it is the parent used
	 * when the popup layout is inflated.
	 */
	private LinearLayout find_parent;
	private HorizontalListView hlv;

	private SettingThemeAdapter mAdapter;

	/**
	 * Next-step button; its click copies the chosen theme into the order and goes to payment.
	 */
	TextView mb_main_tv;

	TextView topic_text;

	ImageView mb_topic_left_img;
	ImageView mb_topic_right_img;

	ImageView mb_topic_left_img_bg;
	ImageView mb_topic_right_img_bg;

	/**
	 * Single theme item, shown only for "classbook" orders in place of the horizontal list.
	 */
	View mb_theme_item;
	TextView tv_name;
	ImageView iv_pic;
	ImageView iv_pic_select;

	/**
	 * Built again by initHeadPop on every long press, so it always shows the image for the current
	 * topicView.
	 */
	PopupWindow popBig;
	/**
	 * Chooses the preview image, from 1 to 3. It is set by the long-press handlers just before
	 * initHeadPop reads it; at 0 the image gets no background.
	 */
	int topicView = 0;

	/** 制作记忆书数据模型 */
	OrderModel mOrderModel = new OrderModel();

	/** 选择不同的主题类型 */
	int topicType = 1;
	/** 手指在弹出图片上移动过时为 true，此时点击不关闭弹窗 */
	boolean mBoolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDataFromIntent must run before findView, because findView reads the order type.
		// findView must run before viewsAddLister, because the listeners attach to views found
		// there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_topic_select);
		getDataFromIntent();

		findView();
		viewsAddLister();
	}

	private void getDataFromIntent() {
		// Replaces the default model with the one passed by the caller; the getuId and getType
		// calls that follow rely on this extra being present.
		mOrderModel = (OrderModel) getIntent().getSerializableExtra("order_model");
		System.out.println("mOrderModel:"+mOrderModel.getuId());
	}

	// 绑定视图控件
	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);

		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("主题选择");

		find_parent = (LinearLayout) findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);

		topic_text = (TextView) findViewById(R.id.topic_text);

		mb_theme_item = findViewById(R.id.mb_theme_item);

		tv_name = (TextView) mb_theme_item.findViewById(R.id.tv_name);
		tv_name.setText("复古");

		iv_pic = (ImageView) mb_theme_item.findViewById(R.id.iv_pic);
		iv_pic.setBackgroundResource(R.drawable.cb_topic_bg1);
		iv_pic_select = (ImageView) mb_theme_item.findViewById(R.id.iv_pic_select);
		iv_pic_select.setBackgroundResource(R.drawable.item_select);

		// A long press on the single item always previews topic 1. Returning false leaves the long
		// press unconsumed.
		mb_theme_item.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				topicView = 1;
				initHeadPop();
				popBig.showAtLocation(find_parent, Gravity.CENTER, 0, 0);
				return false;
			}
		});

		String[] titles;
		int[] ids;
		// Declared final so the item-click listener can change it in place. The first entry starts
		// true, which matches the default topicType of 1.
		final boolean[] selects = { true, false, false };

		hlv = (HorizontalListView) findViewById(R.id.horizontallistview_mb);
		// The constant is compared first, so a null type falls through to the three-theme branch.
		if ("classbook".equals(mOrderModel.getType())) {
			mb_theme_item.setVisibility(View.VISIBLE);
			hlv.setVisibility(View.GONE);
			titles = new String[] { "复古" };
			ids = new int[] { R.drawable.cb_topic_bg1 };

			topic_text
					.setText("  复古色调的一款同学录，让人回想起过去读书的岁月……\t当我们走出校园，各奔东西为前途奋斗，留下我们的\t"
							+ "祝福，在时光岁月里依旧闪光。");
		} else {
			titles = new String[] { "可爱", "魔法", "旅行日记" };
			ids = new int[] { R.drawable.topic_1, R.drawable.topic_2, R.drawable.topic_3 };
			topic_text
					.setText("  《恋爱物语》一款以甜蜜浪漫为风格的主题，19种不同排版，五款风格，最后还有五页秘密花园让你轻松解压，每一页都甜蜜惊喜打造手册。");
		}

		// The titles, images and selection flags are passed as parallel arrays, one entry per
		// theme.
		mAdapter = new SettingThemeAdapter(getApplicationContext(), titles, ids, selects);
		hlv.setAdapter(mAdapter);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped position to topicType and its description. For example, position
				// 2 on a non-classbook order gives topicType 3 and the travel-diary text.
				if ("classbook".equals(mOrderModel.getType())) {
					if (position == 0) {
						topicType = 1;
						topic_text
								.setText("  复古色调的一款同学录，让人回想起过去读书的岁月……\t当我们走出校园，各奔东西为前途奋斗，留下我们的\t"
										+ "祝福，在时光岁月里依旧闪光。");
					}
				} else {
					if (position == 0) {
						topicType = 1;
						topic_text.setText("  《恋爱物语》一款以甜蜜浪漫为风格的主题，19种不同排版，五款风格，最后还有五页秘密花园让你轻松解压，每一页都甜蜜惊喜打造手册。");
					} else if (position == 1) {
						topicType = 2;
						topic_text.setText("  《时光记忆》一款以魔法复古为风格的主题，19种不同排版，五款不同背景页面，还有五页秘密花园让你轻松解压，每一页都带你回到霍格沃茨魔法学院。");
					} else if (position == 2) {
						topicType = 3;
						topic_text.setText("  《旅行日记》一款以简洁典雅的北欧风格主题，19种不同排版，五款装饰风格，还有五页秘密花园让你轻松解压，每一页都是一份宁静的北欧风情。");
					}
				}
				// Marks only the tapped position as selected; position 1 gives {false, true,
				// false}. The adapter is then refreshed so the highlight moves.
				for (int i = 0; i < selects.length; i++) {
					if (i == position) {
						selects[i] = true;
					} else {
						selects[i] = false;
					}
				}
				mAdapter.setbSelect(selects);
				mAdapter.notifyDataSetChanged();
			}
		});

		hlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps position to preview: 0 gives 1, 1 gives 2, and any other position gives 3.
				if (position == 0) {
					topicView = 1;
				} else if (position == 1) {
					topicView = 2;
				} else {
					topicView = 3;
				}
				initHeadPop();
				popBig.showAtLocation(find_parent, Gravity.CENTER, 0, 0);
				return false;
			}
		});

		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
	}

	/**
	 * 监听
	 */
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		mb_main_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 下一步
		case R.id.mb_main_tv:
			// Stores the theme as the decimal text of topicType, for example "2".
			mOrderModel.setTheme(topicType + "");

			Bundle bundle = new Bundle();
			bundle.putSerializable("order_model", mOrderModel);
			Intent intent = new Intent(this,AlipayActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("pay_type", "ali");
			intentTo(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 功能描述：长按后弹出的的View
	 */
	private void initHeadPop() {
		// The parent is passed only for layout parameters; false keeps the view unattached so the
		// popup can own it.
		View contentView = LayoutInflater.from(MakeBookTopicActivity.this).inflate(R.layout.mb_topic_introduce,
				find_parent, false);
		ImageView img = (ImageView) contentView.findViewById(R.id.guider_single_title_pop_iv);

		// Topic 1 has a separate image for classbook orders; topics 2 and 3 have one image each.
		if (topicView == 1) {
			if ("classbook".equals(mOrderModel.getType())) {
				img.setBackgroundResource(R.drawable.cb_topic1);
			} else {
				img.setBackgroundResource(R.drawable.jiyi1);
			}
		} else if (topicView == 2) {
			img.setBackgroundResource(R.drawable.jiyi2);
		} else if (topicView == 3) {
			img.setBackgroundResource(R.drawable.jiyi3);
		}

		// Records whether the finger moved during the gesture. Returning false lets the click
		// listener still receive the events.
		img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Reset on every new touch, so only a move within the current gesture stops
					// the dismiss.
					mBoolean = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mBoolean = true;
					break;

				default:
					break;
				}

				return false;
			}
		});

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain tap closes the preview, while a drag across the image leaves it open.
				if (mBoolean == false) {
					popBig.dismiss();
				}

			}
		});

		// Full-screen popup. Being focusable lets it take key events such as back, and outside
		// touches are allowed.
		popBig = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popBig.setFocusable(true);
		popBig.setOutsideTouchable(true);
		popBig.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
		popBig.setAnimationStyle(R.style.anim_guider_single_title_inout);
	}
}
