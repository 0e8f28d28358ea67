/*
 * Builds a strip of page-indicator images. setCount stores how many images to show, and
 * generatePageControl(position) rebuilds them all, giving the image at position the focused
 * drawable and the rest the plain one. setCount must come first: count starts at 0, so an earlier
 * call leaves the strip empty.
 */
package com.yj.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvetix.note.R;

public class PageControlView extends LinearLayout {
	private Context context;
	private int count;
	
	public PageControlView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	}
	
	public void generatePageControl(int position) {
		// Clearing the old images first lets each call redraw the strip for a new position without
		// adding duplicates.
		this.removeAllViews();
	    for (int i = 0; i < this.count; ++i) {
	      ImageView imageView = new ImageView(context);
	      // The tag carries the image's index, for example "img_index_2" for the third image.
	      imageView.setTag("img_index_" + i);
	      // A position outside 0..count-1 leaves no image focused.
	      if(position == i){
	    	  imageView.setImageResource(R.drawable.page_indicator_focused);
	      } else {
	    	  imageView.setImageResource(R.drawable.page_indicator);
	      }
	      imageView.setLayoutParams(new LayoutParams(1,0));
	      LayoutParams layoutParams = new LayoutParams(
	    		 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	      layoutParams.leftMargin = 8;
	      layoutParams.rightMargin = 8;
	      imageView.setLayoutParams(layoutParams);
	      this.addView(imageView);
	    }
    }

	public void setCount(int count) {
		this.count = count;
	}
}
