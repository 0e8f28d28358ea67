/*
 * A picker wheel made of real child views. rebuild() throws away all children and lays out
 * visibleItems adapter views centred on currentItem. Where an index falls off a non-cyclic wheel,
 * or repeats on a short cyclic one, it pads with invisible copies of the current item.
 * setCurrentItem changes the selection, rebuilds and then notifies the changing listeners, while
 * setViewAdapter only clamps it without notifying. Touch handling adds up the vertical drag and
 * steps one item per item height through setCurrentItem; a tap that stays under the slop jumps to
 * the tapped row. onMeasure sizes the wheel to visibleItems rows of the tallest child unless the
 * height is exact.
 */
package com.yj.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.yj.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems items of its adapter with the current one in the middle.
 * Dragging up or down moves one item per item height, a tap moves to the item tapped; cyclic
 * wheels wrap around the ends.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/**
	 * Maps an adapter index to the view showing it, for getItemView. Only the first view of each
	 * index is recorded, and the map is cleared together with the children on each rebuild.
	 */
	private final SparseArray<View> shown = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastY;
	/**
	 * Vertical distance since the last item step, positive downward. onTouchEvent uses up whole
	 * item heights and keeps the remainder.
	 */
	private float dragged;
	private boolean scrolling;
	/**
	 * Tallest child height from the last onMeasure. itemHeight falls back to it before any child
	 * has been laid out.
	 */
	private int measuredItemHeight;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		int count = count();
		// Clamps the selection into the new adapter's range without calling listeners; an empty
		// adapter leaves currentItem at 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped on a cyclic wheel, else ignored when outside) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negative indexes in range. With count 12, index -1 gives
			// ((-1 % 12) + 12) % 12 = 11, and 13 gives 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// An index that is the same after wrapping does nothing: no rebuild and no callbacks.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run after rebuild, so getItemView already reflects the new item inside
			// onChanged.
			rebuild();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The view now showing item index, or null when it is not on the wheel. */
	public View getItemView(int index) {
		return shown.get(index);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void rebuild() {
		removeAllViews();
		shown.clear();
		int count = count();
		if (count == 0) {
			return;
		}
		// With visibleItems 5 and currentItem 7, the loop covers 5..9 and puts 7 in the middle
		// slot. With an even count such as 4, the range is 5..8, so there is one more row above
		// than below.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
			int index = cyclic ? ((i % count) + count) % count : i;
			View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : null;
			// Out-of-range indexes and repeated ones get an invisible filler built from the
			// current item. Repeats happen on a cyclic wheel with fewer items than visibleItems.
			// The filler keeps every slot occupied, so the selection stays centred.
			if (item == null || shown.get(index) != null) {
				item = adapter.getItem(currentItem, null, this);
				item.setVisibility(INVISIBLE);
			} else {
				shown.put(index, item);
			}
			addView(item);
		}
	}

	private int itemHeight() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getHeight() > 0) {
				return getChildAt(i).getHeight();
			}
		}
		// 40 pixels is used only while no child has a height and no measure has found one.
		return measuredItemHeight > 0 ? measuredItemHeight : 40;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
		}
		measuredItemHeight = itemHeight;
		// This applies only when the parent does not fix the height. Every child is re-measured to
		// the tallest height, and the wheel becomes visibleItems rows plus padding. For example, 5
		// rows of 40px with 10px padding on each side gives 220.
		if (itemHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(getMeasuredWidth(), itemHeight * visibleItems + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes every gesture away from the item views, so all taps and drags reach onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Keeps scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			if (!scrolling) {
				// Below the touch slop the gesture may still be a tap, so nothing scrolls and no
				// scroll callbacks fire.
				if (Math.abs(dragged) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					return true;
				}
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			int h = itemHeight();
			// A fast move can cross several items, and each pass uses up one item height; dragging
			// down moves to lower indexes. With h 40 and dragged 95, there are two steps back and
			// 15 is left over. At a non-cyclic end the step is ignored, but the distance is still
			// used up.
			while (Math.abs(dragged) >= h) {
				int step = dragged > 0 ? -1 : 1;
				dragged += step * h;
				setCurrentItem(currentItem + step);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap on an item above or below the middle moves to it.
				int row = (int) ((event.getY() - getPaddingTop()) / itemHeight());
				// row counts slots from the top, and subtracting half gives the offset from the
				// middle. With visibleItems 5, a tap in row 4 moves two items forward.
				setCurrentItem(currentItem + row - visibleItems / 2);
			}
			return true;
		default:
			return true;
		}
	}
}
