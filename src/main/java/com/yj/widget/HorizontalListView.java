/*
 * Keeps one child view per adapter item, all built at once: rebuild recreates them when the
 * adapter is set or reports a change, onMeasure sizes them, and onLayout places them left to
 * right, shifted back by offset. A GestureDetector fed from dispatchTouchEvent turns drags into
 * offset changes and taps or long presses into item callbacks, found by hit-testing the children.
 * offset is the only scroll state and resets to 0 with a new adapter.
 */
package com.yj.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways by dragging; a tap on
 * an item goes to the OnItemClickListener, a long press to the OnItemLongClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offset;
	private final GestureDetector gesture;
	/**
	 * Any data change or invalidation rebuilds every child but keeps the current offset.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes the down count as handled, so the rest of the gesture keeps
				// reaching the detector.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the movement since the last scroll event, positive when the finger moves
				// left, which raises offset and moves the content left.
				scrollByOffset((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The child index equals the adapter position, because rebuild adds exactly one
				// child per item, in order.
				int i = childAt(e);
				if (i >= 0) {
					performItemClick(getChildAt(i), i, adapter.getItemId(i));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = childAt(e);
				if (i >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), i,
							adapter.getItemId(i));
				}
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching from the old adapter stops its later changes from rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offset = 0;
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convertView is passed, so every rebuild inflates every item fresh.
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// addViewInLayout skips a layout request per child; the single requestLayout below
				// covers them all.
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private int childAt(MotionEvent e) {
		Rect r = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(r);
			if (r.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	private void scrollByOffset(int dx) {
		int content = 0;
		for (int i = 0; i < getChildCount(); i++) {
			content += getChildAt(i).getMeasuredWidth();
		}
		// Clamps offset to the range 0 to content width minus view width: with content 900 and
		// width 400, offset 450 plus dx 100 stops at 500. Content narrower than the view makes the
		// upper bound negative, so offset stays 0.
		offset = Math.max(0, Math.min(offset + dx, content - getWidth()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Children may take up to the parent's height but no more; an unspecified height passes
		// through unchanged.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width in the layout params is forced; otherwise the child gets its natural,
			// unbounded width, since the row scrolls.
			int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(w, h);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width fills what the parent offers; the height is the parent's when exact, else the
		// tallest child plus vertical padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
						: height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Starting offset pixels left of the padding edge: with offset 100 the first child begins
		// 100 pixels to its left.
		int left = getPaddingLeft() - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Every event reaches the detector after normal dispatch, so children still get touches
		// while drags scroll the row; it counts as handled if either side took it.
		return gesture.onTouchEvent(ev) || handled;
	}
}
