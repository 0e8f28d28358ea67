package com.yj.widget.interfaces;

import android.widget.TextView;

public interface ViewMaker {
	/** A new tag view showing text. */
	TextView getTextView(String text);
}
