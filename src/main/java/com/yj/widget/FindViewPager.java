/*
 * Shows adapter-supplied ImageViews as horizontal pages the user swipes between, holding at most
 * the previous, current and next page in three slots chosen by page index modulo 3. The first
 * layout pass loads pages 0 and 1. Drags then scroll the content directly, and a release goes
 * through moveToNext, moveToPre, backToPre or backToNext, which start a Scroller animation that
 * computeScroll applies frame by frame. Each page change destroys the page that fell two steps
 * behind and loads the newly adjacent one into its freed slot.
 */
package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lanvetix.note.ui.find.adapter.FindMainViewPageAdapter;
import com.yj.util.WindowUtil;
import com.yj.widget.interfaces.OnPageChangeLister;

public class FindViewPager extends ViewGroup {
	private Scroller myscroller;
	private int touchSlop;
	/**
	 * Page width in pixels; every page is laid out this wide and half as tall.
	 */
	private int activityWidth;
	/**
	 * Index of the current page, -1 until beginLoadMap sets it to 0. With scrollNum 4 the current
	 * page sits in slot 1, the next in slot 2 and the previous in slot 0.
	 */
	private int scrollNum = -1;
	private FindMainViewPageAdapter adapter;
	// Three image slots are reused, selected by page index modulo 3.
	private ImageView remainder3get0Image;
	private ImageView remainder3get1Image;
	private ImageView remainder3get2Image;
	private OnPageChangeLister pageChangeLister;
	private int action = 0;
	private boolean isTouch = false;
	/**
	 * -10000 means no MOVE sample since the last release, so the first MOVE only stores its x.
	 */
	private float lastX = -10000;
	private float beginX = 0;

	boolean isFirstCurrent = true;

	/**
	 * True until the first page is placed; makes onLayout load from scratch and getOneBitmap reset
	 * the scroll to 0.
	 */
	private boolean isFirst = true;
	private VelocityTracker vt;
	int vtX;
	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit given to
	 * computeCurrentVelocity.
	 */
	public static final int SLOWEST_SPEED = 600;
	boolean canMoveRight = true;
	boolean canMoveLeft = true;

	@SuppressLint("NewApi")
	public FindViewPager(Context context) {
		super(context);
		init();

	}

	public FindViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Sets the index and drag limits only, without loading or moving any image; it reads
	 * adapter.getCount, so the adapter must already be set.
	 */
	public void setNeedScrollIndex(int index) {
		scrollNum = index;
		checkHorizontalMove();
	}

	public void setAdapter(FindMainViewPageAdapter adapter) {
		this.adapter = adapter;
	}

	private void beginLoadMap() {
		scrollNum = 0;
		checkHorizontalMove();
		getOneBitmap(0);
		if ((scrollNum + 1) < adapter.getCount()) {
			getOneBitmap(1);
		}

	}

	/**
	 * Stores the adapter's view in the slot matching its relation to scrollNum; any other position
	 * is instantiated but neither stored nor laid out. Next and previous pages are placed flush
	 * against the current image's right or left edge.
	 */
	private void getOneBitmap(int position) {

		ImageView iv = (ImageView) adapter.instantiateItem(this, position);
		if (position == scrollNum) {
			setcurrImage(iv);
			if (isFirst) {
				scrollTo(0, 0);
				layoutRect(0, activityWidth, getCurrImage());
				if (pageChangeLister != null)
					pageChangeLister.onPageChange(position);
				isFirst = false;
			} else {
				layoutRect(getCurrBaseLeft(), getCurrBaseRight(), getCurrImage());
			}
		} else if (position == scrollNum + 1) {
			setNextImage(iv);
			layoutRight();
		} else if (position == scrollNum - 1) {
			setPreImage(iv);
			layoutLeft();

		}
	}

	public void setPageChangeLister(OnPageChangeLister pageChangeLister) {
		this.pageChangeLister = pageChangeLister;
	}

	public int getScrollNum() {
		return scrollNum;
	}

	@SuppressLint("NewApi")
	private void init() {
		myscroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		activityWidth = WindowUtil.getPhoneWidth(getContext());
	}

	/**
	 * Current maps to slot scrollNum % 3, next to (scrollNum + 1) % 3 and previous to (scrollNum +
	 * 2) % 3, which equals (scrollNum - 1) % 3 for non-negative indexes; with scrollNum -1 the
	 * remainder is negative and this returns null.
	 */
	private ImageView getCurrImage() {

		ImageView remainder3get0Image;
		switch (scrollNum % 3) {
		case 0:
			remainder3get0Image = this.remainder3get0Image;
			break;
		case 1:
			remainder3get0Image = this.remainder3get1Image;
			break;
		case 2:
			remainder3get0Image = this.remainder3get2Image;
			break;
		default:
			remainder3get0Image = null;
			break;
		}
		return remainder3get0Image;
	}

	private void setcurrImage(ImageView iv) {
		switch (scrollNum % 3) {
		case 0:
			this.remainder3get0Image = iv;
			break;
		case 1:
			this.remainder3get1Image = iv;
			break;
		case 2:
			this.remainder3get2Image = iv;
			break;
		}
	}

	private ImageView getPreImage() {
		ImageView remainder3get0Image;
		switch ((scrollNum + 2) % 3) {
		case 0:
			remainder3get0Image = this.remainder3get0Image;
			break;
		case 1:
			remainder3get0Image = this.remainder3get1Image;
			break;
		case 2:
			remainder3get0Image = this.remainder3get2Image;
			break;
		default:
			remainder3get0Image = null;
			break;
		}
		return remainder3get0Image;
	}

	private void setPreImage(ImageView iv) {

		switch ((scrollNum + 2) % 3) {
		case 0:
			this.remainder3get0Image = iv;
			break;
		case 1:
			this.remainder3get1Image = iv;
			break;
		case 2:
			this.remainder3get2Image = iv;
			break;
		}
	}

	private ImageView getNextImage() {
		ImageView remainder3get0Image;
		switch ((scrollNum + 1) % 3) {
		case 0:
			remainder3get0Image = this.remainder3get0Image;
			break;
		case 1:
			remainder3get0Image = this.remainder3get1Image;
			break;
		case 2:
			remainder3get0Image = this.remainder3get2Image;
			break;
		default:
			remainder3get0Image = null;
			break;
		}
		return remainder3get0Image;
	}

	private void setNextImage(ImageView iv) {

		switch ((scrollNum + 1) % 3) {
		case 0:
			this.remainder3get0Image = iv;
			break;
		case 1:
			this.remainder3get1Image = iv;
			break;
		case 2:
			this.remainder3get2Image = iv;
			break;
		}
	}

	/**
	 * Empties the children and all three slots, then requests layout so onLayout, with isFirst set
	 * again, reloads from page 0.
	 */
	public void refershData() {
		isFirst = true;
		removeAllViews();
		setcurrImage(null);
		setPreImage(null);
		setNextImage(null);
		adapter.cleasView();
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// After the first pass only the neighbours are re-placed; the current image keeps its
		// position.
		if (isFirst) {

			firstLayout();
		} else {

			layoutRight();
			layoutLeft();
		}
	}

	private void firstLayout() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		beginLoadMap();
	}

	private void layoutOtherChild() {
		layoutRight();
		layoutLeft();

	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (myscroller.computeScrollOffset()) {
			this.scrollTo(myscroller.getCurrX(), myscroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		action = ev.getAction();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the DOWN point counts; beyond the touch slop the
			// gesture is taken from the children and handled by onTouchEvent.
			int xMove = (int) Math.abs(x - beginX);
			if (xMove > touchSlop) {
				Log.i("interceptt", "true");
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			beginX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		Log.i("interceptt", onInterceptTouchEvent + "");

		return onInterceptTouchEvent;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Nothing is loaded yet, so the gesture is left to the parent.
		if (getCurrImage() == null) {
			return false;
		}

		super.onTouchEvent(event);

		float x = event.getX();
		event.getY();

		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(event);
		action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A finger landing mid-animation stops it so the drag continues from the current
			// scroll position.
			if (!myscroller.isFinished()) {
				myscroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastX != -10000) {
				// Positive moveX means the finger moved left, scrolling toward the next page; the
				// flags stop drags past the first or last page.
				int moveX = (int) (lastX - x);
				if (moveX > 0 && canMoveRight || moveX < 0 && canMoveLeft) {
					this.scrollBy(moveX, 0);
					Log.i("scrollBy", moveX + "");
				}
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			lastX = -10000;
			// A rightward fling above 600 goes to the previous page, a leftward one to the next,
			// and slower releases are settled by position.
			vt.computeCurrentVelocity(1000);
			vtX = (int) vt.getXVelocity();
			if (vtX > SLOWEST_SPEED) {
				moveToPre();
			} else if (vtX < -SLOWEST_SPEED) {
				moveToNext();
			} else {
				layoutAdjust();
			}
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			isTouch = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles like a release.
			lastX = -10000;
			vt.computeCurrentVelocity(1000);
			vtX = (int) vt.getXVelocity();

			if (vtX > SLOWEST_SPEED) {
				moveToPre();
			} else if (vtX < -SLOWEST_SPEED) {
				moveToNext();
			} else {
				layoutAdjust();
			}
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			isTouch = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * With width 1080 and the image at 0..1080, scrollX 600 puts the midpoint at 1140, past the
	 * right edge, so moveToNext; scrollX 400 gives 940, so backToPre scrolls by 1080 - 1480 = -400
	 * back to 0. The other direction mirrors this against the left edge.
	 */
	private void layoutAdjust() {

		int r = getCurrImage().getRight();
		int l = getCurrImage().getLeft();

		if (getScrollX() + activityWidth > r) {
			if (getScrollX() + activityWidth / 2 > r) {
				moveToNext();
			} else {
				backToPre();
			}
		} else {

			if (getScrollX() + activityWidth / 2 < l) {
				moveToPre();
			} else {

				backToNext();
			}
		}
	}

	/**
	 * Changes the index without moving views; the move methods call it first so the slot getters
	 * already refer to the new page.
	 */
	public void ScrollChange(int i) {
		scrollNum = i;
		if (pageChangeLister != null)
			pageChangeLister.onPageChange(scrollNum);
	}

	private void checkHorizontalMove() {
		canMoveLeft = true;
		canMoveRight = true;
		if (scrollNum == 0) {
			canMoveLeft = false;
		}
		if (scrollNum >= adapter.getCount() - 1) {
			canMoveRight = false;
		}
	}

	public void moveToNext() {
		Log.i("moveToNext", "moveToNext");
		// At the last page a forward request snaps back instead.
		if (scrollNum >= adapter.getCount() - 1) {
			Log.i("back", "pre");
			backToPre();
		} else {

			ScrollChange(scrollNum + 1);
			Log.i("movetoN", "moveTon");
			int l = getCurrBaseLeft();
			int needMoveX = l - this.getScrollX();
			myscroller.startScroll(getScrollX(), 0, needMoveX, 0);
			invalidate();
			int nextScrollNum = scrollNum + 1;
			// Page n - 2 sits in the slot now designated next, since (n - 2) % 3 equals (n + 1) %
			// 3, so it is destroyed before page n + 1 loads there. Moving from 3 to 4 frees slot 2
			// for page 5.
			if ((scrollNum - 2) >= 0) {
				adapter.destroyItem(this, scrollNum - 2, getNextImage());
			}
			if ((nextScrollNum) < adapter.getCount()) {
				getOneBitmap(scrollNum + 1);
			}
			checkHorizontalMove();
		}
	}

	public void moveToPre() {
		Log.i("moveToPre", "moveToPre");
		if (scrollNum - 1 < 0) {
			Log.i("back", "next");
			backToNext();
		} else {

			ScrollChange(scrollNum - 1);
			Log.i("move", "pre");
			int l = getCurrBaseLeft();
			int needMoveX = l - this.getScrollX();
			myscroller.startScroll(getScrollX(), 0, needMoveX, 0);
			invalidate();
			int preScrollNum = scrollNum - 1;
			// Old next page n + 2 occupies the new previous slot, so it is destroyed and page n -
			// 1 loads there, left of the current image.
			if ((scrollNum + 2) < adapter.getCount()) {
				adapter.destroyItem(this, scrollNum + 2, getPreImage());
			}
			if (preScrollNum >= 0) {
				getOneBitmap(scrollNum - 1);
			}
			checkHorizontalMove();
		}
	}

	/**
	 * Animates until the viewport's right edge meets the current page's right edge, undoing a
	 * short drag toward the next page.
	 */
	public void backToPre() {

		layoutOtherChild();
		int r = getCurrBaseRight();
		int needMoveX = r - (this.getScrollX() + activityWidth);
		myscroller.startScroll(getScrollX(), getScrollY(), needMoveX, 0);
		invalidate();
	}

	/**
	 * Aligns the viewport's left edge with the current page, undoing a short drag toward the
	 * previous page or any at page 0.
	 */
	public void backToNext() {
		Log.i("back", "next");
		layoutOtherChild();
		int l = getCurrBaseLeft();
		int needMoveX = l - this.getScrollX();
		myscroller.startScroll(getScrollX(), getScrollY(), needMoveX, 0);
		invalidate();
	}

	private void layoutRight() {

		int baseLeft = getCurrImage().getRight();

		layoutRect(baseLeft, baseLeft + activityWidth, getNextImage());
	}

	private void layoutLeft() {
		int baseRight = getCurrImage().getLeft();
		layoutRect(baseRight - activityWidth, baseRight, getPreImage());
	}

	/**
	 * For an image narrower than the page, edges come from a page-wide frame centred on it: an
	 * image at 100..500 with width 1080 gives 300 + 540 = 840 here and 300 - 540 = -240 in
	 * getCurrBaseLeft.
	 */
	private int getCurrBaseRight() {
		int baseRight;
		if (getCurrImage().getWidth() >= activityWidth)
			baseRight = getCurrImage().getRight();
		else {
			baseRight = ((getCurrImage().getLeft() + getCurrImage().getRight()) / 2) + (activityWidth / 2);
		}

		return baseRight;
	}

	private int getCurrBaseLeft() {
		int baseLeft;
		if (getCurrImage().getWidth() >= activityWidth)
			baseLeft = getCurrImage().getLeft();
		else {
			baseLeft = ((getCurrImage().getLeft() + getCurrImage().getRight()) / 2) - (activityWidth / 2);
		}
		Log.i("currleft", baseLeft + "");
		return baseLeft;
	}

	/**
	 * Only left is used: each view gets activityWidth by activityWidth / 2 from the top, and null
	 * is skipped.
	 */
	private void layoutRect(int left, int right, ImageView iv) {
		if (iv != null) {
			int ImageHeigh = activityWidth / 2;
			int imageWidth = activityWidth;
			iv.layout(left, 0, left + imageWidth, ImageHeigh);
		}

	}
}
