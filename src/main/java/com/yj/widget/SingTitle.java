/*
 * A centred TextView whose border is a pill-shaped drawable, chosen each draw by whether the
 * current text color equals one color resource. The constructor sets horizontal padding to half
 * the text size and fixed vertical padding, and sp2px converts sp to pixels.
 */
package com.yj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvetix.note.R;

public class SingTitle extends TextView {

	String text;
	int basePaddingHight = 4;
	int textSize;
	
	public SingTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//按字号设置四边的内边距
		this.textSize = (int) (getTextSize() + 0.5f);
		this.textSize = textSize/2;
		setPadding(textSize, basePaddingHight, textSize, basePaddingHight);
		setGravity(Gravity.CENTER);
	}

	public SingTitle(Context context) {
	     this(context,null);
	}

	public SingTitle(Context context, AttributeSet attrs) {
	    this(context, attrs,0);
	}
	/**根据文字颜色设置圆角边框背景*/
	@SuppressLint("NewApi")
	@Override
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);//空心
		
		int hig = getBottom()-getTop();
		// Colors are compared as hex strings; equal int values give equal strings.
		String curr = Integer.toHexString(getCurrentTextColor());
		String sysc = Integer.toHexString(getResources().getColor(R.color.guider_be_guider_singlet_text));
		GradientDrawable gd;
		if (curr.equals(sysc)) {
			gd = (GradientDrawable) getResources().getDrawable(R.drawable.widget_sebg_blue);
			gd.setGradientType(GradientDrawable.RECTANGLE);
			// A radius of half the height makes the ends round; example: a 40px tall view gets
			// radius 20.
			gd.setCornerRadius(hig/2);
		}else {
			gd = (GradientDrawable) getResources().getDrawable(R.drawable.widget_sebg);
			gd.setGradientType(GradientDrawable.RECTANGLE);
			gd.setCornerRadius(hig/2);
		}
		// The background is set again on every draw, before super.draw paints it.
		setBackground(gd);
		super.draw(canvas);
	}
	
	/**
	 * Rounds to the nearest pixel; example: 14sp at a scaled density of 2.0 gives 28.
	 */
	public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
  }
}
