/*
 * Lays out a list of strings as wrapped rows of text views, each row a horizontal LinearLayout
 * added to this layout, and fills a row until the next item would pass the screen width.
 * setSingleTitleList, setShowAll and a tap on the toggle image each clear the children and rebuild
 * through toShow, which gets views from the ViewMaker and places them with showSingleTitle. When
 * collapsed, checkPull stops on the second row and puts the expand image there; when expanded past
 * two rows, the collapse image follows the last item. setCurrierCheckItem recolors the chosen
 * text, and onSizeChanged reports the new height once a rebuild has finished.
 */
package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.util.StringUtil;
import com.yj.widget.interfaces.OnSingleTitleLayoutChange;
import com.yj.widget.interfaces.ViewMaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckSingleTitleLayout extends LinearLayout implements View.OnClickListener {

	public CheckSingleTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Running x offset within the current row in pixels; getOneNewLayout resets it to hPad because
	 * each row is left-padded by hPad, then each placed item adds its width plus defaultMargin.
	 */
	int endPosition = 0;
	boolean showAll = false;				//是否显示所有
	boolean needClick = false;
	/**
	 * Rows created in the current rebuild; callers reset it to 0 before toShow and getOneNewLayout
	 * increments it, so the first row is 1.
	 */
	int line = 0;
	int MyWidth;
	/**
	 * Set by checkPull once the expand image is placed, which ends the item loop in toShow and
	 * makes showSingleTitle skip the pending view.
	 */
	boolean stop = false;
	LinearLayout currentLayout;				//当前所在layout
	OnSingleTitleLayoutChange lister;		//监听layout改变
	ArrayList<String> list;
	ViewMaker vm;
	/**
	 * False while toShow is building rows; onSizeChanged only notifies the listener while it is
	 * true.
	 */
	boolean isLayoutFinish = true;			//计算结束

	/**
	 * Maps text to its view for the current rebuild; a repeated string keeps only its last view,
	 * so only that one can be recolored.
	 */
	Map<String,TextView> tvMap = new HashMap<>();
	
	Drawable pullDrawable;
	Drawable pushDrawable;
	int pullResource = R.drawable.ic_launcher;		//字符过多展开asset
	int pushResource = R.drawable.ic_launcher;		//字符过多合并asset
	int pullWidth;
	int pushWidth;
	int vPad = 6;
	int hPad = 20;
	int defaultMargin = 10;							//TextView左右间隔
	int lineHeight = 12;							//每一行的上下间隔
	
	String lastText = "";
	
	/**
	 * Text with no view in the current rebuild is ignored and lastText stays unchanged; otherwise
	 * the previous selection gets the details color back. Because lastText survives rebuilds,
	 * toShow reapplies the selection after each one.
	 */
	public void setCurrierCheckItem(String text){
		if(tvMap.get(text) != null){
			if(!lastText.equals("") && tvMap.get(lastText) != null){
				tvMap.get(lastText).setTextColor(getContext().getResources().getColor(R.color.common_comment_details));
			}
			lastText = text;
			tvMap.get(text).setTextColor(getContext().getResources().getColor(R.color.common_comment_text));
		}
	}

	public void setShowAll(boolean showAll){
		this.showAll = showAll;
		removeAllViews();
		line = 0;
		toShow();
	}
	
	/**
	 * Only stores values and does not rebuild, so it must run before setSingleTitleList to take
	 * effect; vm must be set before any non-empty list is shown, since getTextView calls it.
	 */
	public void changeLayoutInfo(int pullResource,int pushResource,int vPad,int hPad,int defaultMargin ,int lineHeight,ViewMaker vm){
		this.pullResource = pullResource;
		this.pushResource = pushResource;
		this.vPad = vPad;
		this.hPad = hPad;
		this.defaultMargin = defaultMargin;
		this.lineHeight = lineHeight;
		this.vm = vm;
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

	/**
	 * -1 means not yet measured; the first getOneNewLayout measures a sample text view once and
	 * every later row reuses that height.
	 */
	int baseLineHeight = -1;

	private void toShow() {
		if (list != null) {
			if (list.size() > 0) {
				tvMap.clear();				
				// The layout stays disabled and isLayoutFinish false until an expand or collapse
				// image is added, or until the list ends without one.
				setEnabled(false);
				isLayoutFinish = false;
				stop = false;
				getOneNewLayout();
				for (int i = 0; i < list.size() && !stop; i++) {
					TextView tv = getTextView(list.get(i));
					showSingleTitle(tv);
					// Line exceeds 2 only when expanded; at the last item the collapse image is
					// added, on a new row if its width, defaultMargin and hPad would overflow the
					// current one.
					if(line > 2){
						if (i == list.size() - 1) {
							if(pushDrawable == null){
								pushDrawable = getResources().getDrawable(pushResource);
								pushWidth = pushDrawable.getMinimumWidth();
							}
							if(getDefaultWidth() < getThisLineLast() + pushWidth + defaultMargin + hPad){
								getOneNewLayout();
							}
							setEnabled(true);
							toLayoutImage(pushResource);
							isLayoutFinish = true;
						}
					}
				}
				// A list that fits without an expand or collapse image ends here.
				if (!isLayoutFinish) {
					setEnabled(true);
					isLayoutFinish = true;
				}
			}
			if(StringUtil.isNotEmpty(lastText)){
				setCurrierCheckItem(lastText);
			}
		}
	}

	@SuppressLint("NewApi")
	private void toLayoutImage(int resource) {
		final Drawable d = getContext().getResources().getDrawable(resource);
		ImageView iv = new ImageView(getContext());
		// Left padding pushes the image toward the right end of the row; e.g. width 1080,
		// endPosition 700 and defaultMargin 10 give 1080 - 700 - 60 - 10 = 310, so the view is the
		// drawable's width plus 310.
		int curMargin = Math.max(0, getDefaultWidth() - getThisLineLast() - 60 - defaultMargin);
		LayoutParams p = new LayoutParams(d.getMinimumWidth() + curMargin, LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(p);
		iv.setPadding(curMargin, 0, 0, 0);
		iv.setImageDrawable(d);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changShow();
			}
		});
		currentLayout.addView(iv);
	}

	private void showSingleTitle(TextView tv) {
		checkPull(tv);
		if(stop);
		else{
			// Wraps when the item plus its right margin would pass the screen width; e.g. width
			// 1080, endPosition 900, item 170 and margin 10 give 1080 < 1080, false, so it still
			// fits.
			if(getDefaultWidth() < getThisLineLast() + getMeasureItemwidth(tv) + defaultMargin){
				getOneNewLayout();
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, defaultMargin, 0);
			tv.setLayoutParams(lp);
			currentLayout.addView(tv);
			endPosition = endPosition + getMeasureItemwidth(tv) + defaultMargin;
		}
	}

	@SuppressLint("NewApi")
	private void checkPull(TextView tv) {
		if (!showAll) {
			if(pullDrawable == null){
				pullDrawable = getResources().getDrawable(pullResource);
				pullWidth = pullDrawable.getMinimumWidth();
			}
			// Only on the second row while collapsed: if the item plus the expand image, margin
			// and hPad would not fit, the image takes its place and the rest of the list is
			// skipped.
			if (line == 2 && getDefaultWidth() < getThisLineLast() + getMeasureItemwidth(tv) + pullWidth + defaultMargin + hPad) {
				toLayoutImage(pullResource);
				setEnabled(true);
				stop = true;
				isLayoutFinish = true;
			}
		}
	}

	private void getOneNewLayout() {
		line++;
		endPosition = hPad;
		currentLayout = new LinearLayout(getContext());
		if(baseLineHeight == -1){
			TextView st = getTextView("测试");
			baseLineHeight = getMeasureDefaultHeight(st);
		}				
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, baseLineHeight + lineHeight);
		currentLayout.setLayoutParams(p);
		currentLayout.setPadding(hPad, 0, 0, 0);
		currentLayout.setOrientation(LinearLayout.HORIZONTAL);
		currentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(currentLayout);
	}

	private int getMeasureItemwidth(TextView singTitle) {
		// measure(0, 0) passes an UNSPECIFIED spec, so the result is the view's unconstrained
		// width, independent of any parent.
		singTitle.measure(0, 0);
		int itemW = singTitle.getMeasuredWidth();
		return itemW;
	}

	private int getMeasureDefaultHeight(TextView singTitle) {
		singTitle.measure(0, 0);
		int itemH = singTitle.getMeasuredHeight();
		return itemH;
	}

	private TextView getTextView(String text) {
		TextView tv = vm.getTextView(text);
		tvMap.put(text, tv);
		return tv;
	}

	/**
	 * Rows are checked against the full display width from WindowManager, not this view's own
	 * width.
	 */
	private int getDefaultWidth() {
		return getPhoneWidth(getContext());
	}

	private int getThisLineLast() {
		return endPosition;
	}

	@SuppressLint("NewApi")
	public static int getPhoneWidth(Context context) { 
		Point size = new Point(); 
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
		wm.getDefaultDisplay().getSize(size);  
		int activityWidth = size.x;  
		return activityWidth; 
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(isLayoutFinish && lister != null){
        	lister.onChange(getHeight());
        }
    }

	@Override
	public void onClick(View v) {
		changShow();
	}
	
	/**
	 * Flips between collapsed and expanded and rebuilds every row from the same list.
	 */
	private void changShow(){
		showAll = !showAll;
		removeAllViews();
		line = 0;
		toShow();
	}
}
