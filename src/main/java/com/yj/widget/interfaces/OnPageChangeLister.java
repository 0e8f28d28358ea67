package com.yj.widget.interfaces;

public interface OnPageChangeLister {
	/** The pager now shows page (0-based). */
	void onPageChange(int page);
}
