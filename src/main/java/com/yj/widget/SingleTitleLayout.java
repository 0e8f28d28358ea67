package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.widget.interfaces.OnSingleTitleLayoutChange;

import java.util.ArrayList;

/**
 * Lays titles out left to right in horizontal line layouts, wrapping when the next title would
 * pass the display width. Collapsed, only the first line shows, ending in the pull image. Expanded
 * with more than one line, a push image follows the last title.
 */
public class SingleTitleLayout extends LinearLayout implements View.OnClickListener {
	int MyWidth;
	LinearLayout currentLayout;
	ArrayList<String> list;
	int endPosition = 0;
	OnSingleTitleLayoutChange lister;
	// show all titles , or only first line
	boolean showAll = false;
	boolean needClick = false;
	// record title lines
	int line = 0;
	// set when only the first line is shown ; stops creating titles
	boolean stop = false;
	// judge if create finish , if ok, isLayoutFinish = true
	boolean isLayoutFinish = true;
	// pull image to show that can show all titles
	int pullResource = R.drawable.arrow_down_gray;
	// push image to show that show less titles
	int pushResource = R.drawable.arrow_up_gray;
	int vPad = 6;
	// left padding of every line layout
	int hPad = 20;
	// right margin of every title view
	int defaultMargin = 10;
	// extra height added to every line
	int lineHeight = 12;
	// width reserved for the pull or push image
	int imageWidth = 60;

	public SingleTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void changeLayoutInfo(int pullResource, int pushResource, int vPad,
			int hPad, int defaultMargin, int lineHeight) {
		this.pullResource = pullResource;
		this.pushResource = pushResource;
		this.vPad = vPad;
		this.hPad = hPad;
		this.defaultMargin = defaultMargin;
		this.lineHeight = lineHeight;
	}

	public void setSingleTitleList(ArrayList<String> list) {
		this.list = list;
		removeAllViews();
		line = 0;
		toShow();
	}

	public void setLister(OnSingleTitleLayoutChange lister) {
		this.lister = lister;
	}

	private void toShow() {
		if (list.size() <= 0) {
			return;
		}
		// before create ,set all view un-clickable
		setEnabled(false);
		// create start
		isLayoutFinish = false;
		// show is not stop, only when this attribute is false , show can create
		stop = false;
		// start create a layout
		getOneNewLayout();
		for (int i = 0; i < list.size(); i++) {
			if (stop) {
				// stop, over this loop, over this method
				break;
			}
			// getTextView
			TextView singTitle = getTextView(list.get(i));
			// show title
			showSingleTitle(singTitle);
			if (line > 1 && i == list.size() - 1) {
				// Room for the image is checked with a literal 60. With width 1080, endPosition
				// 1020 and margin 10, 1090 exceeds 1080, so the image goes on a new line.
				if (getDefaultWidth() < getThisLineLast() + 60 + defaultMargin) {
					getOneNewLayout();
				}
				// all show finish , this layout can set clickable
				setEnabled(true);
				// push_image show
				toLayoutImage(pushResource);
				// over this create
				isLayoutFinish = true;
			}
		}
		if (!isLayoutFinish) {
			setEnabled(true);
			isLayoutFinish = true;
		}
	}

	@SuppressLint("NewApi")
	private void toLayoutImage(int resource) {
		// pull_image or push_image show
		Drawable d = getContext().getResources().getDrawable(resource);
		ImageView iv = new ImageView(getContext());
		// Widens the image to fill the rest of the line so FIT_END draws it at the right edge.
		// With width 1080, endPosition 700, margin 10 and imageWidth 60, curMargin is 310.
		int curMargin = getDefaultWidth() - getThisLineLast() - defaultMargin
				- imageWidth;
		LayoutParams p = new LayoutParams(d.getMinimumWidth() + curMargin,
				LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(p);
		iv.setImageDrawable(d);
		iv.setScaleType(ImageView.ScaleType.FIT_END);
		// set this clickable
		setOnClickListener(this);
		currentLayout.addView(iv);
	}

	private void showSingleTitle(TextView singTitle) {
		checkPull(singTitle);
		if (stop) {
			return;
		}
		if (getDefaultWidth() < getThisLineLast() + getMeasureItemwidth(singTitle)
				+ defaultMargin) {
			getOneNewLayout();
		}
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, defaultMargin, 0);
		singTitle.setLayoutParams(p);
		currentLayout.addView(singTitle);
		endPosition = endPosition + getMeasureItemwidth(singTitle) + defaultMargin;
	}

	@SuppressLint("NewApi")
	private void checkPull(TextView singTitle) {
		// Applies only while collapsed and on the first line. imageWidth is reserved so the pull
		// image still fits, and stop then ends the loop in toShow.
		if (!showAll
				&& line == 1
				&& getDefaultWidth() < getThisLineLast()
						+ getMeasureItemwidth(singTitle) + defaultMargin
						+ imageWidth) {
			toLayoutImage(pullResource);
			setEnabled(true);
			stop = true;
			isLayoutFinish = true;
		}
	}

	private void getOneNewLayout() {
		line++;
		// Starts at hPad to match the line's left padding.
		endPosition = hPad;
		currentLayout = new LinearLayout(getContext());
		// measure the height of one of the title view
		TextView st = getTextView("测试");
		int height = getMeasureDefaultHeight(st);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight
				+ height);
		currentLayout.setLayoutParams(p);
		currentLayout.setPadding(hPad, 0, 0, 0);
		currentLayout.setOrientation(LinearLayout.HORIZONTAL);
		currentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(currentLayout);
	}

	private int getMeasureItemwidth(TextView singTitle) {
		// A 0 spec is UNSPECIFIED, so the width is the text's full width and is never clipped.
		singTitle.measure(0, 0);
		int itemW = singTitle.getMeasuredWidth();
		return itemW;
	}

	private int getMeasureDefaultHeight(TextView singTitle) {
		singTitle.measure(0, 0);
		return singTitle.getMeasuredHeight();
	}

	private TextView getTextView(String text) {
		TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.widget_singletitle, null, false);
		tv.setText(text);
		return tv;
	}

	private int getDefaultWidth() {
		return getPhoneWidth(getContext());
	}

	private int getThisLineLast() {
		return endPosition;
	}

	@SuppressLint("NewApi")
	public static int getPhoneWidth(Context context) {
		Point size = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(size);
		int activityWidth = size.x;
		return activityWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height is reported only when no build is in progress.
		if (isLayoutFinish && lister != null) {
			lister.onChange(getHeight());
		}
	}

	@Override
	public void onClick(View v) {
		changShow();
	}

	private void changShow() {
		showAll = !showAll;
		removeAllViews();
		// getOneNewLayout increments line, so it must restart at 0 for checkPull to see the first
		// line as 1.
		line = 0;
		toShow();
	}
}
