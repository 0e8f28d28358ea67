/*
 * Shows the images of the shared list from ImagesBrowse.getThreadPhotoes() in a full-screen
 * swipeable pager. It opens at the entry equal to the "filePath" extra and keeps currentPosition
 * in step with the pager, the arrow buttons and a "k / n" counter. When the "tag" extra is
 * "group", the top-right button opens a bottom popup whose save action downloads the current image
 * on a background task, inserts it into the system gallery and closes a progress dialog.
 * ImagePagerAdapter builds one ImageLargeFragment per list entry and cancels that fragment's work
 * when its page is destroyed.
 */
package com.lanvetix.note.ui.topic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.yj.chat.AsyncTaskUtils;
import com.yj.image.browse.provider.ImagesBrowse;
import com.yj.image.browse.util.ImageCache;
import com.yj.image.browse.widget.HackyViewPager;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;

public class ImageLargeActivity extends FragmentActivity implements
		View.OnClickListener {
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private static final String IMAGE_CACHE_DIR = "/note/cache/";
	/**
	 * Zero-based index into the shared photo list; setTitle shows it plus one.
	 */
	private Integer currentPosition = 0;
	private TextView title;
	private TextView btn_pre, btn_next;
	private View change_topic;
	private PopupWindow pop;
	private Button exitoradd_group;
	private Button canclebtn;
	private String filePath;
	private ImageView photoview_prev, photoview_next;
	private TextView photoview_index;
	/**
	 * Created by setProgress and dismissed by setCloseProgress, so a save must open it before the
	 * download result arrives.
	 */
	private AlertDialog ProgressDialog;
	/**
	 * Stays null unless the "tag" extra is present; only the value "group" enables the popup menu.
	 */
	private String tag;

	/*
	 * 监听原生返回按键
	 */
	public void onBackPressed() {
		// The custom slide animation is set right after finish() so it replaces the default exit
		// transition.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_right);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_large_browse);
		// Must run before the tag check below, because it assigns btn_next.
		init();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height, width, max;
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;
		max = height > width ? height : width;
		max = max / 2;
		Intent intent_get = getIntent();
		filePath = intent_get.getStringExtra("filePath");
		if (intent_get.getStringExtra("tag") != null) {
			tag = intent_get.getStringExtra("tag");
		}
		// Comparing from the literal side keeps this false instead of throwing when no tag was
		// passed.
		if ("group".equals(tag)) {
			btn_next.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.btn_more);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this it would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_next.setCompoundDrawables(null, null, drawable, null);
		} else {
			btn_next.setVisibility(View.GONE);
			btn_next.setText("删除");
		}

		// Picks the first entry equal to filePath as the start page, or stays at 0 if none
		// matches; filePath must be non-null since equals is called on it.
		for (int i = 0; i < ImagesBrowse.getThreadPhotoes().size(); i++) {
			if (filePath.equals(ImagesBrowse.getThreadPhotoes().get(i))) {
				currentPosition = i;
				break;
			}
		}
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);

		cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache to
															// 25% of app
															// memory

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				ImagesBrowse.getThreadPhotoes().size());
		mPager = (HackyViewPager) findViewById(R.id.pager);

		mPager.setAdapter(mAdapter);
		mPager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		// Called after setAdapter so the pager knows the page count and can accept the start
		// index.
		mPager.setCurrentItem(currentPosition);
		// Fills the counter once for the start page; later updates come from the scroll listener
		// and the arrows.
		setTitle();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// arg0 ==1的时辰默示正在滑动，arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
			}

			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 :当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
				currentPosition = mPager.getCurrentItem();
				// Reading the pager's current item on every scroll callback lets the counter
				// follow a swipe; onPageSelected is left empty, so this is the only swipe-driven
				// update.
				setTitle();
			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int arg0) {
			}
		});

	}

	/**
	 * Looks up the header and arrow views, routes their clicks to this activity's onClick, and
	 * builds the popup once up front.
	 */
	private void init() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		title.setGravity(Gravity.CENTER_VERTICAL);

		btn_pre.setClickable(true);
		btn_pre.setOnClickListener(this);
		btn_next.setClickable(true);
		btn_next.setOnClickListener(this);

		photoview_prev = (ImageView) findViewById(R.id.photoview_prev);
		photoview_next = (ImageView) findViewById(R.id.photoview_next);
		photoview_prev.setOnClickListener(this);
		photoview_next.setOnClickListener(this);
		photoview_index = (TextView) findViewById(R.id.photoview_index);

		popshow();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that started
		// the activity.
		setIntent(intent);
		if (getIntent().hasExtra("Index")) {
			// Only the "Index" extra is read here; filePath keeps its earlier value.
			currentPosition = getIntent().getIntExtra("Index", 0);
			mPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * Writes "position+1 / list size" to both the header and the index view, e.g. position 2 of 5
	 * entries gives "3 / 5".
	 */
	private void setTitle() {
		photoview_index.setText(new StringBuilder()
				.append(currentPosition + 1).append(" / ")
				.append(ImagesBrowse.getThreadPhotoes().size()).toString());
		title.setText(new StringBuilder().append(currentPosition + 1)
				.append(" / ")
				.append(ImagesBrowse.getThreadPhotoes().size()).toString());
		photoview_index.setText(new StringBuilder()
				.append(currentPosition + 1).append(" / ")
				.append(ImagesBrowse.getThreadPhotoes().size()).toString());
		title.setText(new StringBuilder().append(currentPosition + 1)
				.append(" / ")
				.append(ImagesBrowse.getThreadPhotoes().size()).toString());
	}

	private void deletephoto() {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < ImagesBrowse.getThreadPhotoes().size(); i++) {
					if (filePath.equals(ImagesBrowse.getThreadPhotoes().get(i))) {
						ImagesBrowse.getThreadPhotoes().remove(i);

					}
				}
				if (currentPosition > ImagesBrowse.getThreadPhotoes().size() - 1) {
					currentPosition = ImagesBrowse.getThreadPhotoes().size() - 1;
				}

				if (ImagesBrowse.getThreadPhotoes().size() > 0) {

					mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
							ImagesBrowse.getThreadPhotoes().size());
					mPager.setAdapter(mAdapter);
					mPager.setCurrentItem(currentPosition);
					filePath = ImagesBrowse.getThreadPhotoes().get(currentPosition);
					setTitle();
				} else {
					finish();
					overridePendingTransition(R.anim.slide_in_from_left,
							R.anim.slide_out_from_right);

				}
			}
		};
	}

	// 保存图片
	private void savephoto(Bitmap bm) {
		// insertImage stores the bitmap in the gallery with empty title and description and
		// returns its content URI as a string.
		String url = MediaStore.Images.Media.insertImage(getContentResolver(),
				bm, "", "");
		// The file behind the returned content URI is scanned.
		ImageUtil.scanInsertedImage(this, url);
		Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
		// Closes the dialog that the popup's save button opened.
		setCloseProgress();
	}

	// 下载图片后保存到相册
	private void LoadUserAvatar(final String avatarUrl) {
		// The download runs on a worker thread; onPostExecute runs on the main thread, so it may
		// show toasts and close the dialog.
		AsyncTask<Void, Void, Bitmap> task_down = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageLoadUtil.getImage(avatarUrl);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A null bitmap means the download produced nothing, so failure is reported and
				// the dialog closed without saving.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					setCloseProgress();
					return;
				}
				savephoto(result);
			}
		};

		AsyncTaskUtils.exe(task_down);

	}

	/**
	 * 设置pop
	 */
	private void popshow() {
		// change_topic is both the popup's anchor and an area that is shown while the popup is
		// open.
		change_topic = findViewById(R.id.change_topic);
		View view = LayoutInflater.from(ImageLargeActivity.this).inflate(
				R.layout.group_topicphotoshare_pop, null);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// The popup needs a non-null background for outside touches and the back key to dismiss
		// it; an empty BitmapDrawable is enough.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Runs on every dismissal, whether by tapping outside, by back, or by either button.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//弹框关闭  
				change_topic.setVisibility(View.INVISIBLE);
			}
		});
		exitoradd_group = (Button) view.findViewById(R.id.exitoradd_group);
		canclebtn = (Button) view.findViewById(R.id.canclebtn);
		exitoradd_group.setText("保存到相册");
		exitoradd_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存图片
				String avatarUrl = ImagesBrowse.getThreadPhotoes().get(
						currentPosition);
				LoadUserAvatar(avatarUrl);
				pop.dismiss();
				change_topic.setVisibility(View.GONE);
				// The dialog is opened after the task starts, but onPostExecute is queued on this
				// same main thread, so the dialog exists before setCloseProgress runs.
				setProgress();
			}
		});
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				change_topic.setVisibility(View.GONE);
			}
		});
	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoview_prev:
			// The arrows clamp to the list bounds: prev at 0 stays at 0, and next at the last
			// index of a 5-entry list stays at 4.
			if (currentPosition - 1 < 0) {
				currentPosition = 0;
			} else {
				currentPosition = currentPosition - 1;
			}
			setTitle();
			// The counter is updated first, then the pager moves; the scroll callbacks then
			// refresh the counter again.
			mPager.setCurrentItem(currentPosition);
			Log.i("currentPosition", currentPosition + "");
			break;
		case R.id.photoview_next:
			if (currentPosition + 1 > ImagesBrowse.getThreadPhotoes().size() - 1) {
				currentPosition = ImagesBrowse.getThreadPhotoes().size() - 1;
			} else {
				currentPosition = currentPosition + 1;
			}

			setTitle();
			mPager.setCurrentItem(currentPosition);
			Log.i("currentPosition", currentPosition + "");
			break;
		case R.id.btn_pre:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_from_right);
			break;
		case R.id.btn_next:
			// In group mode the button toggles the popup, which is shown at the bottom centre, 20
			// pixels above the edge.
			if ("group".equals(tag)) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					change_topic.setVisibility(View.VISIBLE);
					pop.showAtLocation(change_topic, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 20);
				}
			} else {
				deletephoto();
			}

		default:
			break;
		}
	}

	/**
	 * 进度条
	 */
	private void setProgress() {
		ProgressDialog = new AlertDialog.Builder(this).create();
		ProgressDialog.show();
		// The custom layout is set after show(), because the dialog installs its own content when
		// it is first shown.
		ProgressDialog.getWindow().setContentView(R.layout.progress);
		((TextView) ProgressDialog.getWindow().findViewById(R.id.alertips))
				.setText("正在保存");
		((TextView) ProgressDialog.getWindow().findViewById(R.id.alertips))
				.setTextColor(getResources().getColor(R.color.common_white));
		((TextView) ProgressDialog.getWindow().findViewById(R.id.alertips))
				.setVisibility(View.VISIBLE);
		// Taps outside do not close the dialog; it stays until setCloseProgress or a back press.
		ProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void setCloseProgress() {
		ProgressDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The main adapter that backs the ViewPager.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The page count is fixed when the adapter is built, so any change to the list length
		 * needs a new adapter.
		 */
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the pager has no live or saved fragment for this position; it
			// builds one from the path at that index.
			return ImageLargeFragment.newInstance(ImagesBrowse
					.getThreadPhotoes().get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageLargeFragment fragment = (ImageLargeFragment) object;
			// Stops the fragment's pending image work before the base class removes the page and
			// saves its state.
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}
	}

}
