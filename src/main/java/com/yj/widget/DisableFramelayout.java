/*
 * A FrameLayout that returns true from onInterceptTouchEvent for every event, so touches go to the
 * layout itself and never reach its children.
 */
package com.yj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DisableFramelayout extends FrameLayout {
	public DisableFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisableFramelayout(Context context) {
		super(context);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
}
