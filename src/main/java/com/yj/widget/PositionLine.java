/*
 * Draws a light gray horizontal rule with an upward arrow under one of num equal slots across the
 * screen width. setShowState stores the slot and rebuilds the children through layoutBackGround; a
 * state of -1 draws only a 1dp line. The constructor posts the first build so it runs from the
 * view's message queue after construction. Children are placed by left and top margins inside the
 * RelativeLayout.
 */
package com.yj.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvetix.note.R;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

/**
 * 位置指示条
 */
public class PositionLine
        extends RelativeLayout {
    /**
     * Slot count; setNum does not rebuild, so call it before setShowState.
     */
    private int num = 4;
    /**
     * States from 0 to num-1 place the arrow inside the screen width.
     */
    private int showState = -1;//minus 1 mean show none; other number means
                               // number index
    int positionIvWidth = UnitCaseChangeUtil.dip2px(getContext(), 13);
    int positionIvHeight = UnitCaseChangeUtil.dip2px(getContext(), 8);

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int state) {
        this.showState = state;
        layoutBackGround();
    }

    public PositionLine(Context context) {
        this(context,null);
    }

    public PositionLine(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PositionLine(final Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // Builds the first layout later from the message queue instead of inside the constructor.
        post(new Runnable() {

            @Override
            public void run() {
                layoutBackGround();
            }
            
        });
    }

    public void layoutBackGround() {
        if (showState == -1) {
            this.removeAllViews();
            // if show state is minus one, mean show no position
            // we should add a mean line in the bottom of this view.
            View line = new View(getContext());
            LayoutParams lineParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UnitCaseChangeUtil.dip2px(getContext(), 1));
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(Color.LTGRAY);
            addView(line);

        } else {
            this.removeAllViews();
            // Slot centre is width/(2*num)*(2*state+1); example: width 1080, no padding, num 4,
            // state 1 gives 135*3 = 405, minus half the arrow width. The division truncates before
            // the multiply, and the screen width is used, not the view's width.
            int left = (WindowUtil.getPhoneWidth(getContext()) - this
                    .getPaddingRight() - this.getPaddingLeft())
                    / (num * 2) * (showState * 2 + 1) - positionIvWidth / 2
                    + this.getPaddingLeft();

            int right = left + positionIvWidth;

            ImageView positionIv = getPositionIv(left);
            addView(positionIv);

            View leftLine = new View(getContext());
            // The top margin of arrow height minus 1dp lines the 1dp rule's bottom up with the
            // arrow's bottom.
            LayoutParams leftLineParams = new LayoutParams(left, UnitCaseChangeUtil.dip2px(getContext(), 1));
            leftLineParams.setMargins(0,positionIvHeight- UnitCaseChangeUtil.dip2px(getContext(), 1),0,0);
            leftLine.setLayoutParams(leftLineParams);
            leftLine.setBackgroundColor(Color.LTGRAY);
            addView(leftLine);

            View rightLine = new View(getContext());
            // The right rule runs from the arrow's right edge to the screen width.
            LayoutParams rightLineParams = new LayoutParams(WindowUtil
                    .getPhoneWidth(getContext()) - right, UnitCaseChangeUtil.dip2px(getContext(), 1));
            rightLineParams.setMargins(right,positionIvHeight- UnitCaseChangeUtil.dip2px(getContext(), 1),0,0);
            rightLine.setLayoutParams(rightLineParams);
            rightLine.setBackgroundColor(Color.LTGRAY);
            addView(rightLine);

        }
    }

    /**
     * get the position icon
     * 
     * @param left the margingLeft
     * @return position icon
     */
    private ImageView getPositionIv(int left) {
        ImageView positionIv = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                positionIvWidth, positionIvHeight);
        params.setMargins(left, 0, 0,0);
        positionIv.setLayoutParams(params);
        positionIv.setImageResource(R.drawable.arrow_up_gray);
        return positionIv;
    }

}
