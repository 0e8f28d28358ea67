/*
 * Draws a pill-shaped two-state switch by sliding a wide prebuilt bitmap under a pill-shaped mask,
 * and stores its state through SingleConfig2SP under "camera_gps". The constructor reads the size
 * from layout attributes and builds baseBitmap (one fill on the left, a knob in the middle,
 * another fill on the right) and border, the mask. onDraw masks baseBitmap at the current scroll
 * offset. Touches drag that offset or toggle it, and moveToR/moveToL animate it through mScroller,
 * save the state and notify bscl. Scroll offset 0 means OPEN and mWidth - mHeight means CLOSE.
 */
package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.yj.sharedpreferences.SingleConfig2SP;
import com.yj.util.UnitCaseChangeUtil;

public class SwitchButton extends View {

	public static final int OPEN = 1;
	public static final int CLOSE = 0;

	/**
	 * Pixel size parsed from layout_width and layout_height; every drawing size and scroll bound
	 * is derived from these two values.
	 */
	int mWidth;
	int mHeight;
	Bitmap baseBitmap;
	float lastX;
	Scroller mScroller;
	// current state of this switch_button, OPEN or CLOSE
	public int position;
	// lister notified when the state of this switch_button changes
	ButtonStateChangeLister bscl;
	/**
	 * True until the first onDraw, which then animates the switch to the stored position.
	 */
	boolean isFirst = true;
	Bitmap border;
	// a touch that moves less than clickLong counts as a click
	float clickLong = 5;
	// record the action_down x position
	float baseX;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new Scroller(context);

		// Starts in the stored state; the first onDraw moves the knob to match it.
		position = SingleConfig2SP.readInt(getContext(), "camera_gps");

		// Needs attrs with numeric layout_width and layout_height in dip, e.g. "50.0dip" becomes
		// 50 before conversion to pixels; any other value makes parseInt throw.
		String sWidth = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_width");
		String sHeight = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_height");
		sWidth = sWidth.replace(".0dip", "");
		sHeight = sHeight.replace(".0dip", "");
		mWidth = Integer.parseInt(sWidth);
		mHeight = Integer.parseInt(sHeight);
		mWidth = UnitCaseChangeUtil.dip2px(context, mWidth);
		mHeight = UnitCaseChangeUtil.dip2px(context, mHeight);
		baseBitmap = initBaseBitmap();
		border = drawBorder();
	}

	public void setBscl(ButtonStateChangeLister bscl) {
		this.bscl = bscl;
	}

	/**
	 * Builds a strip 2*mWidth - mHeight wide, e.g. 160 px for a 100x40 switch. The left color runs
	 * to the middle with a rounded left end, the right color runs from the middle with a rounded
	 * right end, and a knob circle sits at the middle, so an mWidth-wide window at offset 0 shows
	 * the knob at its right end.
	 */
	private Bitmap initBaseBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(mWidth * 2 - mHeight, mHeight,
				Bitmap.Config.ARGB_8888);
		float baseWidth = bitmap.getWidth();
		Canvas c = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		RectF leftR = new RectF(0, 0, mHeight, mHeight);
		RectF rightR = new RectF(baseWidth - mHeight, 0, baseWidth, mHeight);
		// left
		paint.setColor(Color.parseColor("#ff00b4c4"));
		c.drawArc(leftR, 90, 180, false, paint);
		c.drawRect(new RectF(mHeight / 2, 0, baseWidth / 2, mHeight), paint);
		// right
		paint.setColor(Color.parseColor("#ffcfcfcf"));
		c.drawRect(new RectF(baseWidth / 2, 0, baseWidth - mHeight / 2,
				mHeight), paint);
		c.drawArc(rightR, 270, 180, false, paint);
		// center

		paint.setColor(Color.parseColor("#ffffffff"));
		c.drawCircle(baseWidth / 2, mHeight / 2, mHeight / 2, paint);
		return bitmap;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While an animation started by moveToR/moveToL runs, each frame scrolls to the
		// interpolated offset and requests another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size comes only from the parsed attributes, whatever the parent's measure specs allow.
		setMeasuredDimension(mWidth, mHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap result = drawResult();
		canvas.drawBitmap(result, 0, 0, null);
		if (isFirst) {
			isFirst = false;
			if (position == OPEN) {
				moveToR();
			} else {
				moveToL();
			}
		}
	}

	private Bitmap drawResult() {
		// DST_IN keeps baseBitmap pixels only where the mask is opaque. Drawing the mask at
		// getScrollX() lines it up with the part the scrolled canvas shows at the view's left
		// edge, so the visible area stays pill-shaped.
		Bitmap ba = Bitmap.createBitmap(baseBitmap);
		Canvas canvas = new Canvas(ba);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(border, getScrollX(), 0, paint);
		return ba;
	}

	/**
	 * Opaque pill mask exactly mWidth x mHeight: two half discs joined by a rectangle.
	 */
	private Bitmap drawBorder() {
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		RectF leftR = new RectF(0, 0, mHeight, mHeight);
		RectF rightR = new RectF(mWidth - mHeight, 0, mWidth, mHeight);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		c.drawArc(leftR, 90, 180, true, paint);
		c.drawArc(rightR, 270, 180, true, paint);
		RectF rect = new RectF(mHeight / 2, 0, mWidth - mHeight / 2, mHeight);
		c.drawRect(rect, paint);
		return bitmap;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float moveX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			baseX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			// A finger moving left gives a positive moveX, which raises the scroll offset toward
			// CLOSE.
			moveX = lastX - currentX;
			lastX = currentX;
			textMoveX(moveX);
			break;
		case MotionEvent.ACTION_UP:
			// if isClick , move the switch_button to other state
			if(Math.abs(event.getX() - baseX) < clickLong ){
				if (position == OPEN) {
					moveToL();
					return false;
				}
				moveToR();
				return false;
			}
			// otherwise snap to the side the switch_button was dragged past the middle to
			if (getScrollX() > (mWidth - mHeight) / 2) {
				moveToL();
			} else {
				moveToR();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// a cancelled touch is no click: keep the switch_button in its state
			if(Math.abs(event.getX() - baseX) < clickLong ){
				if (position == OPEN) {
					moveToR();
					return false;
				}
				moveToL();
				return false;
			}
			// otherwise snap to the side the switch_button was dragged past the middle to
			if (getScrollX() > (mWidth - mHeight) / 2) {
				moveToL();
			} else {
				moveToR();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void moveToR() {
		// Animates back to offset 0 from wherever the drag left it, then records OPEN and notifies
		// bscl; the constructor reads the saved value back.
		int needX = 0 - getScrollX();
		mScroller.startScroll(getScrollX(), 0, needX, 0);
		this.position = OPEN;
		SingleConfig2SP.writeInt(getContext(), "camera_gps", OPEN);
		bscl.onOpen();
		invalidate();
	}

	private void moveToL() {
		// Like moveToR, but targets offset mWidth - mHeight, which puts the knob at the left end.
		int needX = (mWidth - mHeight) - getScrollX();
		mScroller.startScroll(getScrollX(), 0, needX, 0);
		this.position = CLOSE;
		SingleConfig2SP.writeInt(getContext(), "camera_gps", CLOSE);
		bscl.onClose();
		invalidate();
	}

	private void textMoveX(float moveX) {
		// Scrolls only while the current offset is still within 0..mWidth - mHeight for that
		// direction.
		if (moveX > 0 && getScrollX() <= mWidth - mHeight) {
			scrollBy((int) moveX, 0);
		} else if (moveX < 0 && getScrollX() >= 0) {
			scrollBy((int) moveX, 0);
		}
	}

	/**
	 * state change lister for switch_button
	 */
	public interface ButtonStateChangeLister {
		void onOpen();

		void onClose();
	}
}
