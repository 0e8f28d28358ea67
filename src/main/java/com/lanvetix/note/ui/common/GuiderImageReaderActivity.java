/*
 * Full-screen image viewer that pages through images in one of three modes chosen by the "from"
 * extra: 1 splits one feed's pipe-separated image paths into pages, 2 shows bundled drawable
 * resource ids locally, and any other value shows a list of FeedModel entries, starting at the one
 * whose id matches. onCreate fills views, reads the intent, sets up buttons and builds both
 * popups, and doInViewComplete hands the image URLs to the ImageReader widget. The widget reports
 * back through onPageChange and the LoadComplete methods. currierPage is updated on each page
 * change and picks the image or entry that like, comment and save act on. The showPop state and a
 * barrier overlay keep the more-menu and the delete confirmation from opening together.
 */
package com.lanvetix.note.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.model.CommentPhotoModel;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.ui.common.interfaces.LoadComplete;
import com.lanvetix.note.ui.common.interfaces.impl.factory.CommonCommentFactory;
import com.loopj.android.http.RequestParams;
import com.yj.chat.GlobalData;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.AsyncImageLoaderHandler;
import com.yj.util.NetworkUtils;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;
import com.yj.widget.ImageReader;
import com.yj.widget.interfaces.OnPageChangeLister;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片查看器
 */
@SuppressLint("InflateParams")
public class GuiderImageReaderActivity extends BaseActivity implements OnClickListener, OnPageChangeLister,
		LoadComplete {

	/**
	 * States of showPop: NO_POP means no popup is open, POP1 means the more-menu is open, and POP2
	 * means the delete confirmation is open or about to open.
	 */
	private final static int NO_POP = 0;
	private final static int POP1 = 1;
	private final static int POP2 = 2;

	private RelativeLayout guider_image_reader_root;
	private ImageReader guider_image_reader_body_vg;
	LinearLayout guider_image_reader_like_ll;
	ImageView guider_image_reader_like_iv;
	TextView guider_image_reader_like_tv;
	LinearLayout guider_image_reader_comment_ll;
	TextView guider_image_reader_comment_tv;
	private FrameLayout guider_image_reader_barrier;
	/**
	 * Zero-based index of the page on screen; it indexes imgUrl and imgUrl_qn in mode 1 or
	 * photoList in list mode.
	 */
	private int currierPage = 0;
	private int activityWidth;
	private int showPop;
	private PopupWindow morePopup;
	private PopupWindow confirmPopup;
	private LayoutInflater inflater;
	private ArrayList<FeedModel> photoList;
	private ArrayList<CommentPhotoModel> images;
	/**
	 * True only when from == 1; several branches use it instead of comparing from again.
	 */
	boolean fromFeed;
	int from;
	/**
	 * True when the uId extra equals the logged-in user's id; it decides between delete and report
	 * in the more-menu.
	 */
	boolean self;
	/**
	 * Parallel arrays split from the feed's two path strings; entry i of both describes page i, so
	 * imgUrl needs at least as many entries as imgUrl_qn.
	 */
	String[] imgUrl;
	String[] imgUrl_qn;
	String uId;
	private FeedModel feedModel;
	/**
	 * Start page passed to the ImageReader; it stays 0 in mode 2 and when no list entry matches.
	 */
	private int index;
	private int[] imageResourceIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guider_image_reader);
		inflater = LayoutInflater.from(this);
		findViews();
		// Order matters: getIntentData uses views from findViews, initViews reads from, feedModel
		// and photoList, and initData builds the popups, where initPop1 reads self and fromFeed.
		getIntentData();
		initViews();
		initData();
	}

	@Override
	public void doInViewComplete() {
		// When offline, only a toast is shown and no URLs are handed to the reader.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.show(this, "网络不可用");
		} else {
			showPrograssBarPop(guider_image_reader_root);
			initViewGroup();
		}
	}

	private void initData() {
		activityWidth = WindowUtil.getPhoneWidth(this);
		initPop1();
		initPop2();
	}

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		// getInt returns 0 when the extra is missing, which falls into the list-mode branch.
		from = b.getInt("from");
		CommonCommentFactory.setFrom(from);
		if (from == 1) {// 常规动状态图片查看
			fromFeed = true;
		}

		if (from == 1) {
			feedModel = (FeedModel) b.getSerializable("images");
			String messageImgUrl_qn = feedModel.getF_image_path_qn();
			String messageImgUrl = feedModel.getF_image_path();
			// The pipe is regex-escaped because split takes a pattern; "a|b|c" gives three pages.
			imgUrl_qn = messageImgUrl_qn.split("\\|");
			imgUrl = messageImgUrl.split("\\|");
			String currentId = b.getString("currentId");// currentId是图片在图片集合中的postion
			index = Integer.parseInt(currentId);
			currierPage = index;
			// Title is one-based: currentId "2" with five images reads "3/5".
			title.setText(new StringBuilder().append(index + 1).append("/").append(imgUrl_qn.length).toString());
			uId = b.getString("uId");
			if (uId.equals(SharedPreferenesManager.getCurrentLogin().getU_id())) {
				self = true;
			}
			
			// A feed without an id cannot be liked or commented on, so both controls are hidden.
			if (feedModel.getF_id() == null) {
				guider_image_reader_like_ll.setVisibility(View.GONE);
				guider_image_reader_comment_ll.setVisibility(View.GONE);
			}
		} else if (from == 2) {
			// Mode 2 sets no title and no start page, and like and comment are always hidden.
			imageResourceIds = (int[]) b.getSerializable("imageResourceIds");
			guider_image_reader_like_ll.setVisibility(View.GONE);
			guider_image_reader_comment_ll.setVisibility(View.GONE);
		} else {
			photoList = (ArrayList<FeedModel>) b.getSerializable("images");// 图片集合
			String currentId = b.getString("currentId");// currentId是放进图片集合中的时候，该图片的id

			// 寻找该图片在图片集合中的位置，即当前页码
			for (int i = 0; i < photoList.size(); i++) {
				if (currentId.equals(photoList.get(i).getF_id())) {
					index = i;
					currierPage = index;
					title.setText(new StringBuilder().append(i + 1).append("/").append(photoList.size()).toString());
					break;
				}
			}
			uId = b.getString("uId");
			if (uId.equals(SharedPreferenesManager.getCurrentLogin().getU_id())) {
				self = true;
			}
		}

	}

	/**
	 * 初始化弹窗组件
	 */
	private void initPop2() {
		View popView = inflater.inflate(R.layout.guider_image_reader_pop2, guider_image_reader_root, false);
		TextView guider_image_reader_true = (TextView) popView.findViewById(R.id.guider_image_reader_true);
		TextView guider_image_reader_false = (TextView) popView.findViewById(R.id.guider_image_reader_false);
		guider_image_reader_true.setOnClickListener(this);
		guider_image_reader_false.setOnClickListener(this);

		// Focusable plus outside-touchable lets a tap outside close the popup.
		confirmPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 新建popupWindow
		confirmPopup.setFocusable(true);// 获取焦点
		confirmPopup.setOutsideTouchable(true);// 点击PopupWindow以外的地方可以关闭
		// A background drawable is set so that outside taps dismiss the window; 0x000000 has zero
		// alpha, so it draws nothing.
		ColorDrawable cd = new ColorDrawable(0x000000);
		confirmPopup.setBackgroundDrawable(cd);// 点击空白处关闭
		confirmPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the confirmation always hides the overlay and returns to NO_POP.
				guider_image_reader_barrier.setVisibility(View.GONE);
				showPop = NO_POP;
			}
		});
	}

	/**
	 * 初始化弹窗组件
	 */
	private void initPop1() {
		View popView = inflater.inflate(R.layout.guider_image_reader_pop1, guider_image_reader_root, false);
		TextView guider_image_reader_pop_save = (TextView) popView.findViewById(R.id.guider_image_reader_pop_save);
		TextView guider_image_reader_pop_delete = (TextView) popView.findViewById(R.id.guider_image_reader_pop_delete);
		// Three cases: for another user's images the second button becomes "report", for the owner
		// in feed mode it is hidden, and for the owner in list mode it shows as delete.
		if (!self) {
			guider_image_reader_pop_delete.setText("举报");
		} else if (fromFeed == true) {
			guider_image_reader_pop_delete.setVisibility(View.GONE);
		} else {
			guider_image_reader_pop_delete.setVisibility(View.VISIBLE);
		}
		TextView guider_image_reader_pop_cancel = (TextView) popView.findViewById(R.id.guider_image_reader_pop_cancel);
		guider_image_reader_pop_save.setOnClickListener(this);
		guider_image_reader_pop_delete.setOnClickListener(this);
		guider_image_reader_pop_cancel.setOnClickListener(this);

		morePopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 新建popupWindow
		morePopup.setFocusable(true);// 获取焦点
		morePopup.setOutsideTouchable(true);// 点击PopupWindow以外的地方可以关闭
		ColorDrawable cd = new ColorDrawable(0x000000);
		morePopup.setBackgroundDrawable(cd);// 点击空白处关闭
		morePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Skipped when delete set POP2, so the overlay stays up while the confirmation
				// replaces this menu.
				if (showPop != POP2) {
					guider_image_reader_barrier.setVisibility(View.GONE);
					showPop = NO_POP;
				}
			}
		});
	}

	private void initViews() {
		// setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
		// drawable's minimum size.
		Drawable d = getResources().getDrawable(R.drawable.btn_more);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		btn_next.setCompoundDrawables(null, null, d, null);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		guider_image_reader_like_ll.setOnClickListener(this);
		guider_image_reader_comment_ll.setOnClickListener(this);
		if (from == 1) {
			// Counts come from the feed; a disabled like icon marks an image already praised by
			// this user.
			guider_image_reader_comment_tv.setText(feedModel.getComment_count());
			guider_image_reader_like_tv.setText(feedModel.getPraise_count());

			boolean is_praised = false;
			// Only the exact string "1" counts as praised; empty or any other value leaves liking
			// enabled.
			if (StringUtil.isEmpty(feedModel.getIs_praised())) 
				is_praised = false;
			else if (feedModel.getIs_praised().equals("1"))
				is_praised = true;
			
			guider_image_reader_like_iv.setEnabled(!is_praised);
		} else if (from != 2) {
			guider_image_reader_comment_tv.setText(photoList.get(currierPage).getComment_count());
			guider_image_reader_like_tv.setText(photoList.get(currierPage).getPraise_count());

			boolean is_praised = false;
			if (StringUtil.isEmpty(photoList.get(currierPage).getIs_praised()))
				is_praised = false;
			else if (photoList.get(currierPage).getIs_praised().equals("1"))
				is_praised = true;
			guider_image_reader_like_iv.setEnabled(!is_praised);
		}

	}

	private void findViews() {
		findCommonView();
		guider_image_reader_root = (RelativeLayout) findViewById(R.id.guider_image_reader_root);
		guider_image_reader_body_vg = (ImageReader) findViewById(R.id.guider_image_reader_body_vg);
		guider_image_reader_like_ll = (LinearLayout) findViewById(R.id.guider_image_reader_like_ll);
		guider_image_reader_like_iv = (ImageView) findViewById(R.id.guider_image_reader_like_iv);
		guider_image_reader_like_tv = (TextView) findViewById(R.id.guider_image_reader_like_tv);
		guider_image_reader_comment_ll = (LinearLayout) findViewById(R.id.guider_image_reader_comment_ll);
		guider_image_reader_comment_tv = (TextView) findViewById(R.id.guider_image_reader_comment_tv);
		guider_image_reader_barrier = (FrameLayout) findViewById(R.id.guider_image_reader_barrier);
	}

	@SuppressLint("DefaultLocale")
	private void initViewGroup() {
		// Each page's URL uses the Qiniu path scaled to screen width when present, and otherwise
		// the server path in the fixed image URL.
		guider_image_reader_body_vg.setmCache(mCache);
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (from == 1) {
			for (int i = 0; i < imgUrl_qn.length; i++) {
				String url = "";
				if (StringUtil.isEmpty(imgUrl_qn[i])) {
					url = String.format("http://api.notes.example/image/view/feed_image/%s", imgUrl[i]);
				} else {
					url = QiniuUtil.getImageUrlByWidth(imgUrl_qn[i], GlobalData.SCREEN_WIDTH);
				}
				imageUrls.add(url);
			}
		} else if (from == 2) {
			// Resource ids are passed as decimal strings, and setLocal tells the reader they are
			// not network URLs.
			for (int ri : imageResourceIds)
				imageUrls.add(ri + "");
			guider_image_reader_body_vg.setLocal(true);
		} else {
			for (int i = 0; i < photoList.size(); i++) {
				String url = "";
				if (StringUtil.isEmpty(photoList.get(i).getF_image_path_qn())) {
					url = String.format("http://api.notes.example/image/view/feed_image/%s", photoList.get(i)
							.getF_image_path());
				} else {
					url = QiniuUtil.getImageUrlByWidth(photoList.get(i).getF_image_path_qn(), GlobalData.SCREEN_WIDTH);
				}
				imageUrls.add(url);
			}
		}

		// The start index and both listeners are set after the URL list.
		guider_image_reader_body_vg.setImageUrls(imageUrls);
		guider_image_reader_body_vg.setNeedScrollIndex(index);
		guider_image_reader_body_vg.setPageChangeLister(this);
		guider_image_reader_body_vg.setLoadComplete(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			finish();
			break;
		case R.id.btn_next:
			// Guarded so taps while any popup is open do nothing.
			if (showPop == NO_POP) {
				showPop = POP1;
				guider_image_reader_barrier.setVisibility(View.VISIBLE);
				// Shown at the bottom, centred, 20 pixels up from the edge.
				morePopup.showAtLocation(guider_image_reader_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
			}
			break;
		case R.id.guider_image_reader_like_ll:
			if (fromFeed) {

				// The request carries the viewer's id and the feed id; unregistered users are sent
				// to login instead.
				String fId = feedModel.getF_id();
				RequestParams rp = BaseRequestParams.getRequestParams();
				rp.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
				rp.put("fId", fId);
				if (!PraiseAndCommonUtil.isRegister())
					PraiseAndCommonUtil.toLogin(this);
				else {
					// The icon is toggled at once, before PraiseAndCommonUtil.praise runs with the
					// same icon and count views.
					guider_image_reader_like_iv.setEnabled(guider_image_reader_like_iv.isEnabled() ? false : true);
					PraiseAndCommonUtil.praise(this, guider_image_reader_like_iv, rp, feedModel,
							guider_image_reader_like_tv);
				}
			} else {

				// In list mode the praised item is the entry on screen, so the id changes with
				// each page.
				String fId = photoList.get(currierPage).getF_id();
				RequestParams rp = BaseRequestParams.getRequestParams();
				rp.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
				rp.put("fId", fId);
				if (!PraiseAndCommonUtil.isRegister())
					PraiseAndCommonUtil.toLogin(this);
				else {
					guider_image_reader_like_iv.setEnabled(guider_image_reader_like_iv.isEnabled() ? false : true);
					PraiseAndCommonUtil.praise(this, guider_image_reader_like_iv, rp, photoList.get(currierPage),
							guider_image_reader_like_tv);
				}
			}
			break;
		case R.id.guider_image_reader_comment_ll:
			// List mode opens comments for the entry on screen; feed mode just closes the viewer.
			if (!fromFeed) {
				PraiseAndCommonUtil.common(this, photoList.get(currierPage).getF_id(), 1);
				
			} else {
				closeActivity();
			}
			break;
		case R.id.guider_image_reader_pop_save:
			// Dismissing with showPop at POP1 lets the menu's listener hide the overlay before the
			// download starts.
			morePopup.dismiss();
			savePhoto();
			break;
		case R.id.guider_image_reader_pop_delete:
			if (self) {
				// Set before dismissing the first popup, so its dismiss listener leaves the
				// overlay alone and the state stays POP2 while the confirmation is visible.
				showPop = POP2;
			}
			// Non-owners go to the report screen after a login check; owners get the confirmation.
			morePopup.dismiss();
			if (!self) {
				if (!PraiseAndCommonUtil.isRegister()) {
					PraiseAndCommonUtil.toLogin(this);
				} else {
					Intent intent = new Intent(this, ReportActivity.class);
					intent.putExtra("tId", "4");
					intent.putExtra("tuId", uId);
					intentTo(intent);
				}
			} else {
				confirmPopup.showAtLocation(guider_image_reader_root, Gravity.CENTER, 0, 0);
			}

			break;
		case R.id.guider_image_reader_pop_cancel:
			morePopup.dismiss();
			break;
		case R.id.guider_image_reader_true:
			// Dismissing first resets showPop and the overlay through the confirmation's listener.
			confirmPopup.dismiss();
			removePhoto();
			break;
		case R.id.guider_image_reader_false:
			confirmPopup.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 删除图片，当前为空实现
	 */
	private void removePhoto() {
	}

	/**
	 * Static handler holding only a weak reference, so a pending download message does not keep a
	 * closed activity alive; each save replaces it.
	 */
	static DownHandler downHandler;

	static class DownHandler extends Handler {
		WeakReference<GuiderImageReaderActivity> giraR;

		public DownHandler(GuiderImageReaderActivity gira) {
			giraR = new WeakReference<GuiderImageReaderActivity>(gira);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity is already gone, the result message is dropped without a toast.
			GuiderImageReaderActivity gira = giraR.get();
			if (gira != null)
				switch (msg.what) {
				case AsyncImageLoaderHandler.PATH:// 下载成功
					Toast.makeText(gira, "下载完成", Toast.LENGTH_LONG).show();
					break;
				case AsyncImageLoaderHandler.DEFEAT:// 下载失败
					Toast.makeText(gira, "下载因网络原因失败", Toast.LENGTH_LONG).show();
					break;
				}
		}

	}

	@SuppressLint("HandlerLeak")
	private void savePhoto() {
		String url = "";
		// Saving uses the full Qiniu URL instead of the width-scaled one used for display, and
		// falls back to the same server URL when the Qiniu path is empty.
		if (fromFeed) {
			if (StringUtil.isEmpty(imgUrl_qn[currierPage])) {
				url = String.format("http://api.notes.example/image/view/feed_image/%s", imgUrl[currierPage]);
			} else {
				url = QiniuUtil.getImageUrl(imgUrl_qn[currierPage]);
			}
		} else if (from != 2) {
			FeedModel p = photoList.get(currierPage);
			if (StringUtil.isEmpty(p.getF_image_path_qn())) {
				url = String.format("http://api.notes.example/image/view/feed_image/%s", p.getF_image_path());
			} else {
				url = QiniuUtil.getImageUrl(p.getF_image_path_qn());
			}
		}
		// A new handler is bound to this activity on each save so results reach the current
		// instance.
		downHandler = new DownHandler(this);
		Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
		new AsyncImageLoaderHandler().asyncLoadImage(url, -1, downHandler);

	}

	@Override
	public void onPageChange(int page) {
		currierPage = page;
		if (from == 1) {
			title.setText(new StringBuilder().append(page + 1).append("/").append(imgUrl_qn.length).toString());
		} else if (from == 2) {
			title.setText(new StringBuilder().append(page + 1).append("/").append(imageResourceIds.length).toString());
		} else {
			title.setText(new StringBuilder().append(page + 1).append("/").append(photoList.size()).toString());
			FeedModel p = photoList.get(page);
			// The same rule as initViews applies: "1" disables the like icon.
			guider_image_reader_like_iv.setEnabled("1".equals(p.getIs_praised()) ? false : true);
			guider_image_reader_like_tv.setText(p.getPraise_count());
			guider_image_reader_comment_tv.setText(p.getComment_count());
		}
	}

	@Override
	public void toComplete() {
		// Hides the progress indicator shown by doInViewComplete or isLoading.
		disMissPrograssBarBarrier();
	}

	@Override
	public void isLoading() {
		showPrograssBarPop(guider_image_reader_root);
	}

	@Override
	public void noPhotos() {
		// With nothing to show, the viewer closes itself.
		finish();
	}

	@Override
	public void toDefeat() {
		ToastUtils.show(GuiderImageReaderActivity.this, "当前页面图片加载失败");
	}

	@Override
	protected void onDestroy() {
		Log.i("gc", "imageReader");
		super.onDestroy();
		// The lists are cleared and released on destroy so their contents are not kept after the
		// activity ends.
		if (photoList != null) {
			photoList.clear();
			photoList = null;
		}
		if (images != null) {
			images.clear();
			images = null;
		}
	}
}
