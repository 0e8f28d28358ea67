/*
 * Horizontal pager that shows pages from an adapter as ImageViews one screen wide, keeping at most
 * the current page and its two neighbours in three rotating slots chosen by page index modulo 3.
 * Layout places each neighbour directly left or right of the current image. Dragging moves the
 * group's scroll offset, and on release the fling velocity or the drag distance decides between
 * changing page and snapping back. A page change starts a Scroller animation that computeScroll
 * runs frame by frame, asks the adapter to destroy the page two steps behind, fills the slot ahead
 * and reports the new index to the listener. The adapter must be set before layout or
 * setNeedScrollIndex.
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

import com.lanvetix.note.ui.home.adapter.HomeMainViewPagerAdapter;
import com.yj.util.WindowUtil;
import com.yj.widget.interfaces.OnPageChangeLister;

public class MyViewPager extends ViewGroup {
	
	/**
	 * Three slots that are reused in turn: the current page sits in slot scrollNum%3, the next
	 * page in (scrollNum+1)%3 and the previous page in (scrollNum+2)%3.
	 */
	private ImageView slotImage0;
	private ImageView slotImage1;
	private ImageView slotImage2;

	private HomeMainViewPagerAdapter adapter;

	private int touchSlop;

	/** 当前控件的screen坐标 */
	private Scroller myscroller;
	
	/**
	 * Index of the current page; it stays -1 until the first layout loads page 0.
	 */
	private int scrollNum = -1;
	private int action = 0;
	private boolean isTouch = false;
	private VelocityTracker vt;
	/**
	 * -10000 means no earlier move in this gesture, so the first ACTION_MOVE only records a
	 * position.
	 */
	private float lastX = -10000;
	private float beginX = 0;
	/**
	 * Fling threshold in pixels per second, since the velocity is computed over 1000 ms.
	 */
	public static final int SLOWEST_SPEED = 600;// x velocity
	boolean isFirstCurrent = true;
	
	
	private int activityWidth;
	/**
	 * When true, the next onLayout rebuilds the pages from page 0 instead of repositioning the
	 * neighbours.
	 */
	private boolean isFirst = true;
	
	private OnPageChangeLister pageChangeLister;
	/**
	 * Drag limits: dragging left is blocked on page 0, and dragging right is blocked on the last
	 * page.
	 */
	boolean canMoveRight = true;
	boolean canMoveLeft = true;
	
	/**
	 * Needs the adapter already set, because checkHorizontalMove reads its count.
	 */
	public void setNeedScrollIndex(int index){
		this.scrollNum = index;
		checkHorizontalMove();
	}
	
	public void setAdapter(HomeMainViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Loads page 0 and, if it exists, page 1; page 0 goes in first so its position anchors the
	 * next page.
	 */
	private void beginLoadMap() {
		scrollNum = 0;
		checkHorizontalMove();
		getOneBitmap(scrollNum);                                              // 添加当前View
		if (scrollNum + 1 < adapter.getCount())                                // 添加下一个View
			getOneBitmap(scrollNum + 1);
	}

	// 实例化指定位置的View，并按其相对当前位置放到对应的槽中
	private void getOneBitmap(int scrollNum) {
		ImageView imageView = (ImageView) adapter.instantiateItem(this, scrollNum);
		// Only an index equal to the current page or one away from it is stored; any other index
		// is instantiated but goes into no slot.
		if(scrollNum == this.scrollNum){        			             // getOneBitmap方法过滤出前后一共3图片
			setcurrImage(imageView);                                      //并add实例化放到全局变量中相应位置
			if(isFirst){
				// The first page is pinned at scroll 0 with its left edge at x 0, so later pages
				// line up at multiples of the screen width.
				this.scrollTo(0,0);
				layoutRect(0,this.activityWidth,getCurrImage());
				if(pageChangeLister != null){
					pageChangeLister.onPageChange(scrollNum);
				}
				isFirst = false;
			}else{
				layoutRect(getCurrBaseLeft(),getCurrBaseRight(),getCurrImage());
			}
		}else if(scrollNum == this.scrollNum +1){           
			setNextImage(imageView);
			layoutRight();
		}else if (scrollNum == this.scrollNum -1){
			setPreImage(imageView);
			layoutLeft();
		}
	}
	
    public void setPageChangeLister(OnPageChangeLister lister){
    	pageChangeLister = lister;
    }
    
	/**
	 * 
	 * @return the index of the current bitmap
	 */
	public int getScrollNum() {
		return this.scrollNum;
	}

	@SuppressLint("NewApi")
	private void init() {
		myscroller = new Scroller(this.getContext());
		touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
		activityWidth = WindowUtil.getPhoneWidth(this.getContext());
	}
	
	private ImageView getCurrImage(){
		ImageView image = null;
		switch(scrollNum % 3){
		case 0:
			image = slotImage0;
			break;
		case 1:
			image = slotImage1;
			break;
		case 2:
			image = slotImage2;
			break;     
		}
		return image;
	}
	
	private void setcurrImage(ImageView image){
		switch(scrollNum % 3){
		case 0:
			slotImage0 = image;
			break;
		case 1:
			slotImage1 = image;
			break;
		case 2:
			slotImage2 = image;
			break;     
		}
	}
	
	private ImageView getPreImage(){
		ImageView image = null;
		switch((scrollNum + 2)%3){
		case 0:
			image = slotImage0;
			break;
		case 1:
			image = slotImage1;
			break;
		case 2:
			image = slotImage2;
			break;     
		}
		return image;
	}
	
	private void setPreImage(ImageView image){
		switch((scrollNum + 2)%3){
		case 0:
			slotImage0 = image;
			break;
		case 1:
			slotImage1 = image;
			break;
		case 2:
			slotImage2 = image;
			break;     
		}
	}
	
	private ImageView getNextImage(){
		ImageView image = null;
		switch((scrollNum + 1)%3){
		case 0:
			image = slotImage0;
			break;
		case 1:
			image = slotImage1;
			break;
		case 2:
			image = slotImage2;
			break;     
		}
		return image;
	}
	
	private void setNextImage(ImageView image){
		switch((scrollNum + 1)%3){
		case 0:
			slotImage0 = image;
			break;
		case 1:
			slotImage1 = image;
			break;
		case 2:
			slotImage2 = image;
			break;     
		}
	}
	
	/**
	 * The three slot indices differ modulo 3, so clearing them through the current index empties
	 * all three; requestLayout then reloads from page 0 because isFirst is true.
	 */
	public void refershData(){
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
		
		// After the first load only the neighbours are repositioned against the current image,
		// which keeps its place.
		if(isFirst){
			firstLayout();
		}else{
			layoutRight();
			layoutLeft();
		}
		
	}
	
	
	private void firstLayout(){
		if(adapter == null || adapter.getCount() == 0)return;
		beginLoadMap();
		
	}
	
	

	private void layoutOtherChild() {
		layoutRight();
		layoutLeft();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// check to see if we're still scrolling
		if (myscroller.computeScrollOffset()) {
			scrollTo(myscroller.getCurrX(), myscroller.getCurrY());
			postInvalidate();
		}

	}
	@SuppressLint("NewApi")
	public MyViewPager(Context context) {
		super(context);
		init();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		action = ev.getAction();
		
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			beginX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the horizontal distance from the down point passes the touch slop, the gesture
			// is taken from the children and handled in onTouchEvent.
			int sub = (int) Math.abs(x - beginX);
			if (sub  > touchSlop) {
				Log.i("interceptt","true");
				return true;
			}

			break;
		default:
			break;
		}
		boolean boole =  super.onInterceptTouchEvent(ev);
		Log.i("interceptt",""+boole);
		return boole;
	}



	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until a current page exists.
		if(getCurrImage()==null){
			return false;
		}
		super.onTouchEvent(event);
		int moveX;
		float x = event.getX();
		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(event);
		action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(!myscroller.isFinished()){
				myscroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastX != -10000) {
				// moveX is positive when the finger moves left, which scrolls the content toward
				// the next page.
				moveX = (int) (lastX - x);
				if( (moveX > 0 && canMoveRight) || ( moveX < 0 && canMoveLeft)){
					scrollBy(moveX, 0);
					Log.i("scrollBy",""+moveX);
				}
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastX = -10000;

			vt.computeCurrentVelocity(1000);
			vtX = (int) vt.getXVelocity();
			// A positive velocity means the finger moved right, which leads to the previous page.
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
		}
		
		return true;
	}

	int vtX;

	/**
	 * Example with width 1080 and the current image spanning 1080 to 2160: at scrollX 1700,
	 * 1700+540 = 2240 > 2160, so the pager moves to the next page; at scrollX 1500, 2040 < 2160,
	 * so backToPre scrolls by 2160-(1500+1080) = -420 back to 1080.
	 */
	private void layoutAdjust() {
		int r = getCurrImage().getRight();
		int l = getCurrImage().getLeft();
		if (this.getScrollX() + activityWidth > r) {
			if (this.getScrollX() + activityWidth / 2 >r) {
				moveToNext();
			} else {
				backToPre();
			}
		} else {
			if (this.getScrollX() + activityWidth / 2 < l) {
				moveToPre();
			} else {
				backToNext();
			}
		}
	}
	
	public void ScrollChange(int switchNum){
		scrollNum = switchNum;
		
		if(pageChangeLister != null){
			pageChangeLister.onPageChange(scrollNum);
		}
	}
	
	/**
	 * Sets the drag limits from the current index and the adapter count; a single page blocks both
	 * directions.
	 */
	private void checkHorizontalMove(){
		canMoveLeft = true;
		canMoveRight = true;
		if(scrollNum == 0){
			canMoveLeft = false;
		}
		if(scrollNum >= adapter.getCount()-1){
			canMoveRight = false;
		}
	}

	public void moveToNext() {
		Log.i("moveToNext","moveToNext");
		if (scrollNum >= adapter.getCount() - 1) {
			Log.i("back","pre");
			backToPre();
		} else { 
			// The index changes first, so getCurrBaseLeft and the slot helpers below already refer
			// to the new page.
			ScrollChange(scrollNum+1);
			Log.i("movetoN","moveTon");
			int distance = 0;
			int l = getCurrBaseLeft();
			distance = l - this.getScrollX();

			myscroller.startScroll(this.getScrollX(), 0, distance, 0);
			invalidate();
			int switchSlot = scrollNum + 1;
			// After the increment, the next slot (scrollNum+1)%3 still holds page scrollNum-2, so
			// that view is destroyed and the slot is refilled by getOneBitmap.
			if(this.scrollNum - 2 >= 0){
				adapter.destroyItem(this,scrollNum -2,getNextImage());
			}
			if (switchSlot < adapter.getCount()) {
				getOneBitmap(switchSlot);
			}
			
			checkHorizontalMove();
		}
	}

	public void moveToPre() {
		Log.i("moveToPre","moveToPre");
		if (scrollNum - 1 < 0) {
			Log.i("back","next");
			backToNext();
		} else {
			ScrollChange(scrollNum-1);
			Log.i("move", "pre");
			int distance = 0;

			int l = getCurrBaseLeft();
			distance = l - this.getScrollX();

			myscroller.startScroll(this.getScrollX(), 0, distance, 0);
			invalidate();
			int switchSlot = scrollNum - 1;
			// After the decrement, the previous slot (scrollNum+2)%3 holds page scrollNum+2, which
			// is destroyed before the slot takes page scrollNum-1.
			if(this.scrollNum + 2 < adapter.getCount()){
				adapter.destroyItem(this,scrollNum +2,getPreImage());
			}
			if (switchSlot >= 0) {
				getOneBitmap(switchSlot);
			}
			checkHorizontalMove();
		}
	}

	public void backToPre() {
		layoutOtherChild();
		int distance = 0;
		int r = getCurrBaseRight();

		// Aligns the right edge of the viewport with the current page's base right edge.
		distance = r - (this.getScrollX() + activityWidth);	
		myscroller.startScroll(this.getScrollX(), this.getScrollY(), distance,
				0);
		invalidate();
	}

	public void backToNext() {
		Log.i("back","next");
		layoutOtherChild();
		int distance = 0;
		int l = Integer.valueOf(getCurrBaseLeft());

		distance = l - this.getScrollX();

		myscroller.startScroll(this.getScrollX(), this.getScrollY(), distance,
				0);
		invalidate();
	}

	
	/**
	 * Puts the next page flush against the current image's right edge; a missing slot is skipped
	 * by layoutRect.
	 */
	private void layoutRight(){
		int baseLeft = getCurrImage().getRight();
		layoutRect(baseLeft, baseLeft + activityWidth, getNextImage());		
	}
	
	private void layoutLeft(){
		int baseRight = getCurrImage().getLeft();
		layoutRect(baseRight - activityWidth, baseRight, getPreImage());
	}
	
	private int getCurrBaseRight() {
		int baseRight = 0;
		// A current image narrower than the screen is centred: its midpoint minus half the screen
		// width gives the scroll position.
		if (getCurrImage().getWidth() >= activityWidth) {
			baseRight = getCurrImage().getRight();
		} else {
			baseRight = (getCurrImage().getLeft() + getCurrImage().getRight()) / 2 + activityWidth / 2;
		}
		return baseRight;
	}

	private int getCurrBaseLeft() {
		int baseLeft = 0;
		if (getCurrImage().getWidth() >= activityWidth) {
			baseLeft = getCurrImage().getLeft();
		} else {
			baseLeft = (getCurrImage().getLeft() + getCurrImage().getRight()) / 2 - activityWidth / 2;
		}
		Log.i("currleft",baseLeft+"");
		return baseLeft;
	}

	private void layoutRect(int left, int right, ImageView v) {
		if (v == null)
			return;
		// Every child gets width activityWidth starting at left and a height of half that width.
		int bottom = activityWidth/2;
		int top = 0;
		v.layout(left, top, left + activityWidth, bottom);
	}
}
