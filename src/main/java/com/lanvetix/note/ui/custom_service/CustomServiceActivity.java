/*
 * Shows a customer-service profile whose persona depends on the logged-in user's gender, with a
 * blurred copy of the avatar as the header background. A functions link opens a guide image
 * reader. The send-message button opens a full-screen popup where tapping a menu entry, or
 * dragging the menu button sideways past a pixel threshold, starts a normal or encrypted scrip.
 * The drag state lives in activity fields that the touch listener shares, and toScrip sends the
 * user to login when no user id is stored.
 */
package com.lanvetix.note.ui.custom_service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.GuiderImageReaderActivity;
import com.lanvetix.note.ui.find.ScripMainActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.yj.fastBlur.FastBlur;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;

public class CustomServiceActivity extends BaseActivity {
	/**
	 * Drag tracking for the popup: lastX is the raw X of the previous event, so each move applies
	 * only the delta since then. left_tmp, right_tmp, top and bottom keep the button's bounds from
	 * touch-down.
	 */
	int lastX, lastY;
	int lastX_tmp;
	int left_tmp, right_tmp;
	/**
	 * Drag distance in pixels, read from a dimension in onCreate, beyond which a drag picks a
	 * scrip type.
	 */
	int move;
	int top, bottom;
	/**
	 * Passed as the "from" extra to the guide image reader.
	 */
	public static int EXTRA_FROM_CUSTOM = 0x2;
	RelativeLayout service_root;
	LinearLayout service_bottom;
	TextView real_name, service_send_msg, service_name, service_gender;
	PopupWindow pop;
	int screenHeight, screenWidth;
	ImageView service_head_img, service_head_bg, service_head_gender;

	Bitmap bmap, mBitmap;
	TextView service_functions_tv;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_detail);
        findView();
        // Read after findView; only the drag listener uses it, and that runs later.
        move = this.getResources().getDimensionPixelSize(R.dimen.paper_pop_move);
    }

	private void findView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);

		service_name = (TextView) findViewById(R.id.service_name);
		service_gender = (TextView) findViewById(R.id.service_gender);
		real_name = (TextView) findViewById(R.id.real_name);
		service_root = (RelativeLayout) findViewById(R.id.service_root);
		service_root.setBackgroundResource(common_bg);
		service_send_msg = (TextView) findViewById(R.id.service_send_msg);
		service_send_msg.setOnClickListener(this);
		service_bottom = (LinearLayout) findViewById(R.id.service_bottom);
		service_bottom.setOnClickListener(this);
		service_head_gender = (ImageView) findViewById(R.id.service_head_gender);
		service_head_bg = (ImageView) findViewById(R.id.service_head_bg);
		service_head_img = (ImageView) findViewById(R.id.service_head_img);
		// Gender "2" shows the 小记 persona with male icons; any other value, including null, shows
		// 小忆.
		if ("2".equals(SharedPreferenesManager.getCurrentLogin().getU_gender())) {
			title.setText("小记");
			ImageLoadUtil.loadCirImage(null, service_head_img, R.drawable.img_xiaoji, 0);
			service_name.setText("小记");
			service_head_gender.setBackgroundResource(R.drawable.gender_boy);
			real_name.setText("记忆小记");
			service_gender.setText("男");
			service_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_boy, 0);
		} else {
			title.setText("小忆");
			ImageLoadUtil.loadCirImage(null, service_head_img, R.drawable.img_xiaoyi, 0);
			service_name.setText("小忆");
			service_head_gender.setBackgroundResource(R.drawable.gender_girl);
			real_name.setText("记忆小忆");
			service_gender.setText("女");
			service_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_girl, 0);
		}
		service_head_img.buildDrawingCache();
		bmap = service_head_img.getDrawingCache();
		bmap = ((BitmapDrawable) service_head_img.getDrawable()).getBitmap();
		// copy(..., true) gives a mutable ARGB_8888 bitmap, so the blur works on a bitmap separate
		// from the avatar's drawable.
		mBitmap = bmap.copy(Bitmap.Config.ARGB_8888, true);
		// blurred copy of the avatar as header background
		mBitmap = FastBlur.doBlur(mBitmap, 10, true);
		service_head_bg.setImageBitmap(mBitmap);

		service_functions_tv = (TextView) findViewById(R.id.service_functions_tv);
		service_functions_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the guide reader on five bundled play images, starting at id "0".
				Intent intent = new Intent(CustomServiceActivity.this, GuiderImageReaderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("from", EXTRA_FROM_CUSTOM);
				bundle.putString("currentId", "0");
				int[] imageResourceIds = { R.drawable.play_01, R.drawable.play_02, R.drawable.play_03, R.drawable.play_04, R.drawable.play_05 };
				bundle.putSerializable("imageResourceIds", imageResourceIds);
				intent.putExtras(bundle);
				intentTo(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A new popup is built on every press, then shown centered over the root layout.
		case R.id.service_send_msg:
			initPop();
			pop.showAtLocation(service_root, Gravity.CENTER, 0, 0);
			break;
		}
	}

	private void initPop() {
		View popView = LayoutInflater.from(this).inflate(R.layout.paper_pop, service_root, false);
		TextView menu_normal = (TextView) popView.findViewById(R.id.menu_normal);
		TextView menu_encrypt = (TextView) popView.findViewById(R.id.menu_encrypt);
		ImageView paper_pop_menu = (ImageView) popView.findViewById(R.id.paper_pop_menu);
		paper_pop_menu.setOnClickListener(this);
		// dragging the menu button past the threshold to either side opens a normal or encrypted scrip
		paper_pop_menu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// Remembers the start point and the button's original bounds for the threshold
				// checks and the snap-back.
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
					// Shifts the button horizontally by the movement since the last event; the
					// vertical bounds stay fixed.
					int dx = (int) event.getRawX() - lastX;
					int left = v.getLeft() + dx;
					int right = v.getRight() + dx;

					// Example: with move 40 and an original left of 100, a left edge below 60 pins
					// the button to x 0, opens a normal scrip (type 1) and closes the popup.
					if (left < (left_tmp - move)) {
						left = 0;
						right = left + v.getWidth();
						toScrip(1);
						pop.dismiss();
					}
					// Past the right threshold, the drag opens an encrypted scrip (type 2)
					// instead.
					if (right > (right_tmp + move)) {
						toScrip(2);
						pop.dismiss();
						right = 295;
						left = right - v.getWidth();
					}

					v.layout(left, top, right, bottom);
					// Updating lastX keeps the next dx incremental rather than cumulative.
					lastX = (int) event.getRawX();

					break;
				case MotionEvent.ACTION_UP:
					int dxu = (int) event.getRawX() - lastX;
					int leftu = v.getLeft() + dxu;
					int rightu = v.getRight() + dxu;

					// Released inside both thresholds, the button snaps back to its touch-down
					// bounds.
					if (leftu > (left_tmp - move) && rightu < (right_tmp + move)) {
						v.layout(left_tmp, top, right_tmp, bottom);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the button's click listener can
				// still fire.
				return false;
			}
		});

		RelativeLayout paper_pop_menu_rl = (RelativeLayout) popView.findViewById(R.id.paper_pop_menu_rl);
		paper_pop_menu_rl.setOnClickListener(this);
		System.out.println("screenWidth:" + screenWidth);

		// A tap on the popup's own background dismisses it.
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		menu_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toScrip(1);
				pop.dismiss();
			}
		});
		menu_encrypt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toScrip(2);
				pop.dismiss();
			}
		});

		// Full-screen and focusable, so the popup receives key and touch input; the background
		// drawable is drawn behind its content.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.guider_image_reader_barrier));

	}

	/**
	 * scripType is 1 for normal and 2 for encrypted, as set by the menu entries and the drag.
	 */
	private void toScrip(int scripType) {
		String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
		// With no stored user id, the user is sent to login and the scrip type is dropped.
		if (StringUtil.isEmpty(myId)) {
			Intent intent = new Intent(CustomServiceActivity.this, LoginActivity.class);
			intentTo(intent);
		} else {
			Intent intent = new Intent(CustomServiceActivity.this, ScripMainActivity.class);
			intent.putExtra("uId", myId);
			intent.putExtra("scripType", scripType);
			// The target matches the persona shown: gender "2" (小记) targets "1", and anything else
			// (小忆) targets "2".
			if ("2".equals(SharedPreferenesManager.getCurrentLogin().getU_gender())) {
				intent.putExtra("targetID", "1");
			} else {
				intent.putExtra("targetID", "2");
			}
			intentTo(intent);
		}
	}

}
