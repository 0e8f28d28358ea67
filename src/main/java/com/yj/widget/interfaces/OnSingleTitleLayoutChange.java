package com.yj.widget.interfaces;

public interface OnSingleTitleLayoutChange {
	/** The layout's new height in pixels. */
	void onChange(int height);
}
