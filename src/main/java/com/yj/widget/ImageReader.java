/*
 * A horizontal image pager that cycles three ScaleImage children through an index list of URLs or
 * resource ids, with drag, fling, pinch zoom and double-tap zoom. Each child is laid out at
 * absolute content x positions, and the group moves between pages by scrolling, either directly or
 * through a Scroller. Before the first layout, the caller must call setImageUrls, then
 * setNeedScrollIndex, and must set the LoadComplete and page-change listeners, because the first
 * layout starts loading and calls them without null checks. scrollNum chooses which child is
 * current, and completeList remembers each page's load result so that a revisited page is not
 * fetched again.
 */
package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.interfaces.LoadComplete;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.WindowUtil;
import com.yj.widget.interfaces.OnPageChangeLister;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.afinal.simplecache.ACache;

// 继承ViewGroup的自定义图片查看器，可直接使用MATCH_PARENT来设定其宽高，它会自动获取屏宽
public class ImageReader extends ViewGroup {

	public static final int SLOWEST_SPEED = 600; // 翻页所需的最小滑动速度

	/**
	 * Slot k holds a page whose index is congruent to k mod 3. For example, with scrollNum 4 the
	 * current page is in the get1 slot, the next page in get2 and the previous page in get0.
	 */
	private ScaleImage remainder3get1Image;// 在ViewGroup中的三个图片，用于轮播图片
	private ScaleImage remainder3get0Image;
	private ScaleImage remainder3get2Image;

	private Scroller myscroller;
	private int touchSlop; // 最小可分层滑动距离
	private VelocityTracker vt; // 速度值跟踪
	private ArrayList<String> imageUrls; // 整个ViewGroup中包含的图片Url集合
	private int scrollNum = -1; // 当前滑动到图片集合中的位置,同时也是当前显示图片在集合中的位置,-1表示尚未初始化
	private int activityWidth; // 设备的屏宽
	private int activityHeight; // 设备的屏高

	private int action = 0; // 当前触摸事件的动作
	public static final int SCALE = 0; // 手势为缩放时的识别码
	public static final int ROLL = 1; // 手势为移动时的识别码
	public static final int IDLE = 2; // 手势为空闲时的识别码
	private float scale = 1; // 缩放的比例大小
	private boolean isTouch = false; // 标识是否为滑动手势
	private int mod; // 当前状态为移动状态还是缩放状态
	private float lastX = 0; // 记录滑动的开始坐标
	private float lastY = 0;
	private ViewHolder holder; // 当前图片的Matrix保持器

	Point size;

	// 标识当前图片是否为首次加载
	boolean isFirstCurrent = true;
	/**
	 * The pattern uses the US locale so the formatted ratio always has a dot, which Double.valueOf
	 * can parse. A ratio of 2.0 becomes "2.00" and 0.5 becomes ".50".
	 */
	DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	private boolean isLocal; // 标识是否为本地资源图片
	ACache mCache; // 本地缓存
	// 当前的图片加载状态集合，用于在重新滑动到某一页面后，判断应该如何显示图片
	LoadState[] completeList; // 加载状态集合
	LoadComplete loadComplete; // 加载状态监听器
	boolean isRemovePhoto = false; // 是否正在移除照片，移除时跳过一次页面改变回调

	private boolean isFirst = true; // 标识是否为第一次运行

	private OnPageChangeLister pageChangeLister; // 页面改变时用的监听器

	private float maxScale = (float) 1.5; // 松手后允许的最大缩放比例，超过时回弹至该大小
	private float topScale = (float) 2.0; // 缩放过程中可达到的最大比例
	private float minScale = (float) 0.5; // 松手后允许的最小缩放比例，低于时回弹至该大小
	private float bottomScale = (float) 0.25; // 缩放过程中可达到的最小比例

	/**
	 * This is in content coordinates, because the scroll offset is added when the second finger
	 * lands, so the zoom centre does not shift as the group scrolls.
	 */
	int midX = 0; // 上一个缩放中点的坐标位置
	int midY = 0;

	float lastAdd = 0; // 上一次的缩放增量
	boolean canMoveY = false; // 是否处于可上下移动的阶段，此变量无论是否移动都应保持上次松手时的数据
	boolean canMoveRight = true; // 当前是否可向右移动
	boolean canMoveLeft = true; // 当前是否可向左移动

	// 上一次点击的时间，用于判断双击
	long lastClick = -1;

	// 按下时的坐标，用于判断是否为点击（没有移动）
	int[] beginLength = { -10000, -10000 };

	// 是否为首次缩放，首次缩放时记下图片的原始边界
	boolean firstScale = true;

	public ImageReader(Context context) {
		super(context);
		init();
	}

	public ImageReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * This needs imageUrls to be set already, since checkHorizontalMove reads the list size. The
	 * value also enables firstLayout, which does nothing while scrollNum is -1.
	 */
	public void setNeedScrollIndex(int index) {
		scrollNum = index;
		checkHorizontalMove();
	}

	public void setLoadComplete(LoadComplete lc) {
		loadComplete = lc;
	}

	// 开始更新当前图片以及其左右图片的显示
	private void beginLoadMap(final int i) {
		// The current image is first placed in the slot from 0 to the screen width, and then the
		// neighbours are placed around it. All three are requested at once, but a neighbour is
		// only requested if that index exists.
		layoutRect(0, activityWidth, getCurrImage());
		layoutRight();
		layoutLeft();
		loadComplete.isLoading();
		getOneBitmap(i, getCurrImage());
		if (scrollNum + 1 < imageUrls.size())
			getOneBitmap(i + 1, getNextImage());
		if (scrollNum - 1 >= 0)
			getOneBitmap(i - 1, getPreImage());
	}

	// Picasso加载回调，记录对应的图片序号
	class MyCallback implements Callback {
		int imageNum;

		public MyCallback(int imageNum) {
			this.imageNum = imageNum;
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
		}
	}

	enum LoadState {
		none, complete, defeated
	}

	// 根据图片Url获取其位图并排列
	private void getOneBitmap(final int i, ScaleImage sa) {
		// The slot shows the placeholder until the new picture is decoded or the request fails.
		sa.setBasebitmap(getDefaultBitmap());
		if (isLocal) {
			Drawable drawable = getContext().getResources().getDrawable(
					Integer.parseInt(imageUrls.get(i)));
			Bitmap bitmap = ImageUtil.Drawable2Bitmap(drawable);
			int bitmapheight = bitmap.getHeight();
			int bitmapwidth = bitmap.getWidth();
			int screenHeight = WindowUtil.getPhoneHeight(getContext());
			int screenWidth = WindowUtil.getPhoneWidth(getContext());
			if (bitmapheight > screenHeight || bitmapwidth > screenWidth) {
				// The bitmap is shrunk by the larger of its two screen ratios, rounded to two
				// decimals, so that it fits in both directions. For example, 2160x1920 on a
				// 1080x1920 screen gives wa 2.00 and ha 1.00, so the ratio is 2 and the size
				// becomes 1080x960.
				double ha = bitmapheight / (screenHeight + 0.0);
				double wa = bitmapwidth / (screenWidth + 0.0);
				wa = Double.valueOf(df.format(wa));
				ha = Double.valueOf(df.format(ha));
				double ratio = Math.max(wa, ha);
				int tempWidth = (int) (bitmapwidth / ratio);
				int tempHeight = (int) (bitmapheight / ratio);
				bitmap = ImageUtil.resizeImage(bitmap, tempWidth, tempHeight);
			}
			sa.setImageBitmap(bitmap);
			if (i == scrollNum) {
				// The first load of the shown page resets the scroll to 0 and places it at 0. So
				// whatever its index, that page starts at x 0 and its neighbours start at minus
				// and plus the screen width. The listener fires only once here.
				if (isFirstCurrent) {
					Log.i("scrollTo", "0");
					scrollTo(0, 0);
					layoutRect(0, activityWidth, getCurrImage());
					pageChangeLister.onPageChange(i);
					isFirstCurrent = false;
				}
				// The current image is laid out again around its own base edges, which re-centres
				// it now that its real size is known.
				layoutRect(getCurrBaseLeft(), getCurrBaseRight(),
						getCurrImage());
				loadComplete.toComplete();
			} else if (i == scrollNum + 1)
				layoutRight();
			else if (i == scrollNum - 1)
				layoutLeft();

			completeList[i] = LoadState.complete;
		} else
			ImageLoadUtil.loadImage(imageUrls.get(i), sa, new MyCallback(i) {
				@Override
				public void onSuccess() {
					// The page number is compared with scrollNum at callback time, so a load that
					// finishes after the user has paged away only re-lays whichever neighbour
					// position the index now matches.
					if (imageNum == scrollNum) {
						if (isFirstCurrent) {
							Log.i("scrollTo", "0");
							scrollTo(0, 0);
							layoutRect(0, activityWidth, getCurrImage());
							pageChangeLister.onPageChange(imageNum);
							isFirstCurrent = false;
						}
						layoutRect(getCurrBaseLeft(), getCurrBaseRight(),
								getCurrImage());
						loadComplete.toComplete();
					} else if (imageNum == scrollNum + 1)
						layoutRight();
					else if (imageNum == scrollNum - 1)
						layoutLeft();

					completeList[imageNum] = LoadState.complete;
				}

				@Override
				public void onError() {
					// For a failed current page, the loading state is ended before the failure is
					// reported. The failure is also stored so that checkCurrientShow reports it
					// again on return instead of retrying.
					if (imageNum == scrollNum) {
						loadComplete.toComplete();
						loadComplete.toDefeat();
					} else if (imageNum == scrollNum + 1)
						layoutRight();
					else if (imageNum == scrollNum - 1)
						layoutLeft();

					completeList[imageNum] = LoadState.defeated;
				}
			});
	}

	// 设置缓存器
	public void setmCache(ACache mCache) {
		this.mCache = mCache;
	}

	public void setPageChangeLister(OnPageChangeLister pageChangeLister) {
		this.pageChangeLister = pageChangeLister;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls; // 图片的Url集合
		// Every entry starts as none, so each page is fetched the first time it becomes current or
		// adjacent.
		completeList = new LoadState[imageUrls.size()];
		for (int i = 0; i < imageUrls.size(); i++)
			completeList[i] = LoadState.none;
	}

	public void initShowView(View v, Bitmap bitmap) {
		int r = v.getRight();
		int l = v.getLeft();
		ScaleImage scaleView = getScaleImageFromBitmap(bitmap);
		int baseHeight = scaleView.getBaseHeight();
		scaleView.layout(l, baseHeight, r,
				baseHeight + scaleView.getmHeight());
	}

	/**
	 * The view gets a fresh ViewHolder with scale 1, because onMeasure and the scaling code cast
	 * each child's tag to ViewHolder.
	 */
	public void setCurrentImage(ScaleImage v) {
		addTag(v);
		remainder3get1Image = v;
		requestLayout();
	}

	// 获取当前显示图片在集合中的位置
	public int getScrollNum() {
		return scrollNum;
	}

	// 移除页面
	public void removePhoto(int i) {
		// Removing the only photo does not change the list. The listener is told that no photos
		// remain.
		if (imageUrls.size() == 1)
			loadComplete.noPhotos();
		else {
			if (i == 0) {
				// The flag makes ScrollChange skip the single page-change callback that moveToNext
				// would fire, because the index it reports would be out of date after the removal.
				isRemovePhoto = true;
				moveToNext();
				imageUrls.remove(i);
				removeLoadState(i);
				// Once entry 0 is gone, the old page 1 becomes index 0. Slot 0 now counts as
				// current instead of the slot that showed that page, so the current page is
				// reloaded and the scroll jumps straight to its base left, without animation.
				scrollNum = 0;
				// The load moveToNext started for old index 2 would set a state past the shortened list.
				Picasso.with(getContext()).cancelRequest(getPreImage());
				myscroller.abortAnimation();
				getOneBitmap(scrollNum, getCurrImage());
				scrollTo(getCurrBaseLeft(), 0);
				if (pageChangeLister != null)
					pageChangeLister.onPageChange(0);
			} else {
				// When i is the shown page, moveToPre makes page i-1 current. Removing i then only
				// shifts the later entries, so scrollNum still names the same page and the new
				// next page is loaded into the next slot.
				moveToPre();
				imageUrls.remove(i);
				removeLoadState(i);
			}
			if (scrollNum + 1 < imageUrls.size())
				getOneBitmap(scrollNum + 1, getNextImage());
			if (scrollNum > 0)
				layoutLeft();
			if (scrollNum < imageUrls.size() - 1)
				layoutRight();

			checkHorizontalMove();
		}
	}

	// 移除对应位置的加载状态，使其与图片集合保持一致
	private void removeLoadState(int index) {
		// The array is copied without the given index, so it stays parallel to imageUrls. For
		// example, length 4 and index 1 give [s0, s2, s3].
		LoadState[] states = new LoadState[completeList.length - 1];
		for (int j = 0, k = 0; j < completeList.length; j++)
			if (j != index)
				states[k++] = completeList[j];
		completeList = states;
	}

	// 初始化ImageReaderView
	@SuppressLint("NewApi")
	private void init() {
		// All three slots start with the placeholder image, and the screen size is read once and
		// used as the page width and height throughout.
		remainder3get1Image = getDefaultImage();
		remainder3get0Image = getDefaultImage();
		remainder3get2Image = getDefaultImage();
		addView(remainder3get1Image);
		addView(remainder3get0Image);
		addView(remainder3get2Image);
		myscroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		activityWidth = WindowUtil.getPhoneWidth(getContext());
		activityHeight = WindowUtil.getPhoneHeight(getContext());
	}

	// 获取当前所在的图片框
	private ScaleImage getCurrImage() {
		// When scrollNum is still -1 the remainder is -1, so no case matches and null is returned.
		// onTouchEvent checks for this to ignore touches before initialisation.
		switch (scrollNum % 3) {
		case 0:
			return remainder3get0Image;
		case 1:
			return remainder3get1Image;
		case 2:
			return remainder3get2Image;
		}
		return null;
	}

	private ScaleImage getPreImage() {
		// Adding 2 equals subtracting 1 mod 3 without going negative. At scrollNum 0 the previous
		// slot is get2, even though no page -1 exists.
		switch ((scrollNum + 2) % 3) {
		case 0:
			return remainder3get0Image;
		case 1:
			return remainder3get1Image;
		case 2:
			return remainder3get2Image;
		}
		return null;
	}

	private ScaleImage getNextImage() {
		switch ((scrollNum + 1) % 3) {
		case 0:
			return remainder3get0Image;
		case 1:
			return remainder3get1Image;
		case 2:
			return remainder3get2Image;
		}
		return null;
	}

	// ImageReader为ViewGroup，重载onMeasure
	@SuppressLint("NewApi")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Each child is measured at screen size times its own zoom, so a page zoomed to 1.5 on a
		// 1080 wide screen measures 1620 wide.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewHolder holder = (ViewHolder) child.getTag();
			float scale = holder.scale;
			child.measure((int) (activityWidth * scale),
					(int) (activityHeight * scale));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 假若为第一次，则初始化页面，否则重新排列左右两侧的图片。
		if (isFirst)
			firstLayout();
		else {
			layoutRight();
			layoutLeft();
		}
	}

	private void firstLayout() {
		if (scrollNum != -1) {
			beginLoadMap(scrollNum);
			isFirst = false;
		}
	}

	// 按当前显示图片的大小及位置，处理左右图片的排列。
	private void layoutOtherChild() {
		layoutRight();
		layoutLeft();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// 若Scroller的滚动尚未结束，继续向其设定方向滚动
		if (myscroller.computeScrollOffset()) {
			scrollTo(myscroller.getCurrX(), myscroller.getCurrY());
			postInvalidate();
		}
	}

	// 根据是否为滑动手势决定是否拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		action = ev.getAction();
		// A MOVE that arrives before isTouch is set is taken from the children. Other actions, and
		// MOVEs once isTouch is set, return !isTouch. lastX is the value onTouchEvent last
		// recorded.
		if (action != MotionEvent.ACTION_MOVE || isTouch) {
			float x = ev.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN: // 手指触碰屏幕
				break;
			case MotionEvent.ACTION_MOVE: // 手指在屏幕上延移动移动
				int xMove = (int) Math.abs(x - lastX);
				if (xMove > touchSlop)
					isTouch = true;
				break;
			case MotionEvent.ACTION_CANCEL: // 手指离开屏幕时失去焦点，
			case MotionEvent.ACTION_UP: // 手指离开屏幕
				isTouch = false;
				break;
			}
			return !isTouch;
		} else
			return true;
	}

	// Touch事件的主要处理
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrImage() == null)
			return false;
		// 当前触控点的数量
		int pointCount = event.getPointerCount();
		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		// 跟踪用户在屏幕上面的移动情况
		if (vt == null)
			vt = VelocityTracker.obtain();
		vt.addMovement(event);
		action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mod = ROLL; // 手指按下时为移动模式。
			if (!myscroller.isFinished())
				myscroller.abortAnimation();
			lastX = x; // 记录移动上一个位置，以便后续计算移动量
			lastY = y;
			beginLength[0] = (int) event.getX();
			beginLength[1] = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only a release within 20 px of the press point counts as a tap. Two taps less than
			// 1000 ms apart on a loaded page toggle the zoom. Below 1.4 it jumps to 1.5, otherwise
			// it returns to 1, around the image centre, and the fling handling is skipped.
			int scLong = (int) Math.sqrt(((int) event.getX() - beginLength[0])
					* ((int) event.getX() - beginLength[0])
					+ ((int) event.getY() - beginLength[1])
					* ((int) event.getY() - beginLength[1]));
			if (scLong > 20)
				lastClick = -1;
			else {
				long currClick = System.currentTimeMillis();
				// 根据双击后不同地处理。
				if (currClick - lastClick < 1000
						&& completeList[scrollNum] == LoadState.complete) {
					holder = (ViewHolder) getCurrImage().getTag();
					float scale = this.scale;
					if (this.scale < 1.4F) {
						holder.scale = (float) 1.5;
						this.scale = (float) 1.5;
					} else {
						holder.scale = 1;
						this.scale = 1;
					}
					layoutScale((getCurrImage().getLeft() + getCurrImage()
							.getRight()) / 2,
							(getCurrImage().getTop() + getCurrImage()
									.getBottom()) / 2);
					lastClick = -1;
					return true;
				} else
					lastClick = currClick;
			}
			if (mod == ROLL) {
				mod = IDLE;
				// The velocity is in pixels per second. A rightward flick faster than 600 goes to
				// the previous page, a leftward one to the next page, and slower releases are
				// settled by position.
				vt.computeCurrentVelocity(1000);
				int vtX = (int) vt.getXVelocity(); // 计算每秒滑动的X轴向速度
				if (vtX > SLOWEST_SPEED) { // 最慢速度
					moveToPre();
				} else if (vtX < -SLOWEST_SPEED) { // 最慢速度
					moveToNext();
				} else {
					layoutAdjust();
				}
				if (vt != null) // 回收资源
				{
					vt.recycle();
					vt = null;
				}
				isTouch = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:// 物理点坐标变化时
			if (mod == ROLL) {
				// moveX is positive when the finger moves left, which scrolls towards the next
				// page. It is blocked on the last page by canMoveRight and on the first page by
				// canMoveLeft. Vertical scrolling is only allowed while canMoveY is set, and it is
				// cleared once the viewport passes either horizontal edge of the current image.
				int moveX = (int) (lastX - x);
				int moveY = (int) (lastY - y);
				int r = getCurrImage().getRight();
				int l = getCurrImage().getLeft();
				if ((getScrollX() + activityWidth) > r) {
					canMoveY = false;
				} else if (getScrollX() < l) {
					canMoveY = false;
				}
				if (canMoveY) {
					scrollBy(moveX, moveY);
				} else if ((moveX > 0 && canMoveRight)
						|| (moveX < 0 && canMoveLeft)) {
					scrollBy(moveX, 0);
				}
				lastX = x;
				lastY = y;
			} else if (mod == SCALE) {
				int scaleCurrentx = (int) (event.getX(0) - event.getX(1));
				int scaleCurrenty = (int) (event.getY(0) - event.getY(1));
				int scaleCurrentLength = (int) Math.sqrt(scaleCurrentx
						* scaleCurrentx + scaleCurrenty * scaleCurrenty);
				// The distance ratio since the second finger landed, minus 1, is cumulative, so
				// only its change since the last event is added. For example, a start of 200 and
				// now 300 gives add 0.5, and with lastAdd 0.3 the scale grows by 0.2. It is
				// limited to topScale and bottomScale during the gesture.
				float add = ((float) scaleCurrentLength / (float) scaleLength)
						- 1;
				scale = holder.scale = holder.scale >= topScale ? topScale
						: (holder.scale + add - lastAdd);
				scale = holder.scale = holder.scale <= bottomScale ? bottomScale
						: scale;
				lastAdd = add;
				layoutScale(midX, midY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 当屏幕上已经有触点（手指），再有手指按下时触发
			if (pointCount == 2) {
				holder = (ViewHolder) getCurrImage().getTag();
				buildBeginScaleLength(event);
				midX = (int) (event.getX(0) + event.getX(1)) / 2
						+ getScrollX();
				midY = (int) (event.getY(0) + event.getY(1)) / 2
						+ getScrollY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// On release the zoom snaps into the range minScale to maxScale, 0.5 to 1.5. Vertical
			// dragging is then allowed only if the image sticks out above or below the viewport.
			scale = holder.scale = holder.scale >= maxScale ? maxScale : scale;
			scale = holder.scale = holder.scale <= minScale ? minScale : scale;
			layoutScale(midX, midY);
			if (getScrollY() > getCurrImage().getTop()
					|| (getScrollY() + activityHeight) < getCurrImage()
							.getBottom())
				canMoveY = true;
			else
				canMoveY = false;
			lastAdd = 0;
			layoutAdjust();
			mod = IDLE;
			break;
		}
		return true;
	}

	// 根据当前所处的位置调整页面
	private void layoutAdjust() {
		// The page changes if more than half a screen of the viewport is past the current image's
		// edge. Otherwise it springs back. For example, with a width of 1080, r 2160 and scrollX
		// 1700, the right edge 2780 passes r, and 1700+540 = 2240 > 2160 moves to the next page.
		int r = getCurrImage().getRight();
		int l = getCurrImage().getLeft();
		if ((getScrollX() + activityWidth) > r) {
			if ((getScrollX() + activityWidth / 2) > r)
				moveToNext();
			else
				backToPre();
		} else if (getScrollX() < l) {
			if ((getScrollX() + activityWidth / 2) < l)
				moveToPre();
			else
				backToNext();
		}
	}

	/**
	 * These hold the current image's bounds at the first zoom step since the page became current,
	 * and the finger distance when the pinch began.
	 */
	int left, top, right, bottom, scaleLength;

	// 根据缩放的大小重新排版
	private void layoutScale(int midX, int midY) {
		// 首次缩放时记下图片的原始边界，之后按比例重新layout并调用其setScale。
		if (firstScale) {
			left = getCurrImage().getLeft();
			top = getCurrImage().getTop();
			right = getCurrImage().getRight();
			bottom = getCurrImage().getBottom();
			firstScale = false;
		}
		// Each edge's distance from the zoom centre is multiplied by scale and measured from the
		// recorded bounds, so repeated calls do not compound. For example, bounds 0 to 1080 with
		// centre 540 at 1.5 give -270 to 1350.
		int l = (int) midX - (int) ((midX - left) * scale);
		int t = (int) midY - (int) ((midY - top) * scale);
		int r = (int) midX + (int) ((right - midX) * scale);
		int b = (int) midY + (int) ((bottom - midY) * scale);
		getCurrImage().layout(l, t, r, b);
		getCurrImage().setScale();
		if (getCurrImage().getmWidth() * scale > activityWidth)
			requestLayout();
	}

	// 在获取两个手指同时触控屏幕时，测量二者距离。
	private void buildBeginScaleLength(MotionEvent event) {
		int scaleBeginx = (int) (event.getX(0) - event.getX(1));
		int scaleBeginy = (int) (event.getY(0) - event.getY(1));
		scaleLength = (int) Math
				.sqrt(scaleBeginx * scaleBeginx + scaleBeginy * scaleBeginy);
		mod = SCALE;
	}

	public void ScrollChange(int i) {
		scrollNum = i;
		// The removal flag only suppresses a callback when a listener is set, and it is cleared by
		// that one skipped call.
		if (pageChangeLister != null && isRemovePhoto) {
			isRemovePhoto = false;
		} else if (pageChangeLister != null)
			pageChangeLister.onPageChange(scrollNum);
	}

	private ScaleImage getDefaultImage() {
		Bitmap bitmap = getDefaultBitmap();
		return getScaleImageFromBitmap(bitmap);
	}

	private Bitmap getDefaultBitmap() {
		Drawable drawable = getContext().getResources().getDrawable(
				R.drawable.avatar_default);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		return bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
	}

	/**
	 * This returns null when there is no bitmap. Otherwise it inflates an item view and tags it
	 * with a scale 1 holder, which measuring and zooming read.
	 */
	private ScaleImage getScaleImageFromBitmap(Bitmap bitmap) {
		ScaleImage scaleView = null;
		if (bitmap != null) {
			scaleView = (ScaleImage) inflate(getContext(),
					R.layout.weight_image_reader_item, null);
			scaleView.setBasebitmap(bitmap);
			ViewHolder holder = new ViewHolder();
			holder.scale = 1;
			holder.matrix = new Matrix();
			scaleView.setTag(holder);
		}
		return scaleView;
	}

	/**
	 * This runs on the outgoing page before scrollNum changes, so the page resets to scale 1 and
	 * is not zoomed when it is seen again.
	 */
	private void initPreView() {
		holder = (ViewHolder) getCurrImage().getTag();
		holder.scale = 1;
		getCurrImage().setScale();
	}

	private void checkHorizontalMove() {
		canMoveLeft = true;
		canMoveRight = true;
		if (scrollNum == 0)
			canMoveLeft = false;
		// Using >= makes a single-page list block both directions.
		if (scrollNum >= imageUrls.size() - 1)
			canMoveRight = false;
	}

	// 准备获取并显示当前图片
	private void checkCurrientShow() {
		// Pages marked complete need nothing here. A page that failed reports the failure again
		// without retrying.
		if (completeList[scrollNum] == LoadState.none) {
			loadComplete.isLoading();
			getOneBitmap(scrollNum, getCurrImage());
		} else if (completeList[scrollNum] == LoadState.defeated)
			loadComplete.toDefeat();
	}

	public void moveToNext() {
		lastAdd = 0;
		// On the last page this springs back instead of advancing.
		if (scrollNum >= imageUrls.size() - 1) {
			backToPre();
		} else {
			initPreView();
			ScrollChange(scrollNum + 1);
			firstScale = true;
			int l = getCurrBaseLeft();
			int needMoveX = l - getScrollX();
			// The animation moves x to the new current page's base left and y back to 0. The slot
			// that held the page two behind is then reused for the new next page. For example,
			// going from 4 to 5, slot get0 changes from page 3 to page 6.
			myscroller.startScroll(getScrollX(), getScrollY(), needMoveX,
					-getScrollY());
			if (scrollNum + 1 < imageUrls.size())
				refreshScaleImage(getNextImage(), scrollNum + 1);
			Log.i("pre", getPreImage().getLeft() + "");
			Log.i("currier", getCurrImage().getLeft() + "");
			Log.i("next", getNextImage().getLeft() + "");
			checkCurrientShow();
			checkHorizontalMove();
		}
	}

	public void moveToPre() {
		lastAdd = 0;
		if (scrollNum - 1 < 0) {
			backToNext();
		} else {
			initPreView();
			ScrollChange(scrollNum - 1);
			firstScale = true;
			int l = getCurrBaseLeft();
			int needMoveX = l - getScrollX();
			myscroller.startScroll(getScrollX(), getScrollY(), needMoveX,
					-getScrollY());
			if (scrollNum - 1 >= 0)
				refreshScaleImage(getPreImage(), scrollNum - 1);
			checkCurrientShow();
			checkHorizontalMove();
		}
	}

	public void backToPre() {
		layoutOtherChild();
		int r = getCurrBaseRight();
		int needMoveX = r - (getScrollX() + activityWidth);
		// Scrolls back so that the viewport's right edge meets the current page's base right.
		myscroller.startScroll(getScrollX(), getScrollY(), needMoveX, 0);
		invalidate();
	}

	public void backToNext() {
		layoutOtherChild();
		int l = Integer.valueOf(getCurrBaseLeft());
		int needMoveX = l - getScrollX();
		// Scrolls so that the viewport's left edge meets the current page's base left.
		myscroller.startScroll(getScrollX(), getScrollY(), needMoveX, 0);
		invalidate();
	}

	private void refreshScaleImage(ScaleImage scaleImage, int index) {
		scaleImage.requestLayout();
		if (index == scrollNum + 1)
			getOneBitmap(index, getNextImage());
		else if (index == scrollNum - 1)
			getOneBitmap(index, getPreImage());
	}

	// 将左右图片排列在当前图片的两侧。
	private void layoutRight() {
		int baseLeft = getCurrBaseRight();
		layoutRect(baseLeft, activityWidth + baseLeft, getNextImage());
	}

	private void layoutLeft() {
		int baseRight = getCurrBaseLeft();
		layoutRect(baseRight - activityWidth, baseRight, getPreImage());
	}

	private int getCurrBaseRight() {
		// An image narrower than the screen counts as a full screen-width page centred on the
		// image. Otherwise its own edge is used. For example, 1220 to 2020 has a centre of 1620,
		// so with a width of 1080 the right edge is 2160 and the left edge 1080.
		int baseRight;
		if (getCurrImage().getWidth() >= activityWidth)
			baseRight = getCurrImage().getRight();
		else
			baseRight = (getCurrImage().getLeft() + getCurrImage().getRight())
					/ 2 + activityWidth / 2;
		return baseRight;
	}

	private int getCurrBaseLeft() {
		int baseLeft;
		if (getCurrImage().getWidth() >= activityWidth)
			baseLeft = getCurrImage().getLeft();
		else
			baseLeft = (getCurrImage().getLeft() + getCurrImage().getRight())
					/ 2 - activityWidth / 2;
		Log.i("currleft", baseLeft + "");
		return baseLeft;
	}

	private void layoutRect(int left, int right, ScaleImage si) {
		int baseHeight = si.getBaseHeight();
		int ImageHeigh = si.getmHeight();
		int imageWidth = si.getmWidth();
		// A narrow image is centred horizontally in its screen-width slot. For example, left 1080
		// with an 800 wide image on a 1080 screen gives 1220. A wider image is given exactly the
		// screen width starting at left. Its top comes from the image's own base height.
		if (imageWidth < activityWidth) {
			int baseLeft = left + (activityWidth - imageWidth) / 2;
			si.layout(baseLeft, baseHeight, (baseLeft + imageWidth),
					baseHeight + ImageHeigh);
		} else
			si.layout(left, baseHeight, left + activityWidth, baseHeight
					+ ImageHeigh);
	}

	// 为图片配套一个存储改变Matirx数据的holder
	class ViewHolder {
		/**
		 * matrix is created with each holder. scale is the page's current zoom, which onMeasure
		 * and the pinch code read and write.
		 */
		Matrix matrix;
		float scale;
	}

	private void addTag(ScaleImage image) {
		ViewHolder holder = new ViewHolder();
		holder.scale = 1;
		holder.matrix = new Matrix();
		image.setImageMatrix(holder.matrix);
		image.setTag(holder);
	}
}
