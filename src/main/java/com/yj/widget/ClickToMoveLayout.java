/*
 * Shows items of one category in a top grid and the user's chosen items in a bottom grid, and
 * moves an item between them on tap. putSingleTitleModel sorts models into per-category lists by
 * p_id and pulls preselected ones into resultList; showPosition picks the category shown on top
 * and where its arrow points. Each change goes through requestLay, which removes all children and
 * rebuilds the background, the top grid and the bottom grid in that order. A tap on a top item, or
 * on a bottom item of the shown category, animates the view toward the next free slot in the other
 * grid; the lists change only when the animation ends, followed by a rebuild.
 */
package com.yj.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.SingleTitleModel;
import com.lanvetix.note.ui.common.interfaces.TitleChangeLister;
import com.yj.util.StringUtil;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

import java.util.ArrayList;

public class ClickToMoveLayout extends RelativeLayout{

	/**
	 * Per-category lists keyed by the p_id constants below; each move removes a model from one
	 * side and adds it to the other.
	 */
	ArrayList<SingleTitleModel> managerList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> zucheList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> hotelList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> girlList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> shajiaList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> resultList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> mmList = new ArrayList<SingleTitleModel>();

	/**
	 * Refers to whichever category list LayoutTop picks for showState, not a copy, so removing
	 * from it removes from that category list.
	 */
	ArrayList<SingleTitleModel> selectList;			//点击条目时产生选择列表

	/**
	 * These p_id values also serve as showState values; 0 means no category is shown on top.
	 */
	public static final int MANAGER = 8;
	public static final int ZUCHE = 1;
	public static final int HOTEL = 2;
	public static final int GIRL = 7;
	public static final int SHAJIA = 4;
	public static final int MM = 9;

	/**
	 * The grid has three columns; itemHeightSpace stays -1 until getBaseTop measures a sample
	 * item.
	 */
	int numberColumn = 3;
	int itemHeightSpace = -1;
	int itemTOPMargin = 6;
	int itemBottomMargin = 6;
	int topMargin = 20;
	int defaultAnimTime = 300;
	public int mid;

	/**
	 * Field initializers run after the super constructor, so getContext() is already available;
	 * these hold pixel sizes converted from dp and sp.
	 */
	int topBarPadding = UnitCaseChangeUtil.dip2px(getContext(), 10);
	int positionIvWidth = UnitCaseChangeUtil.dip2px(getContext(), 13);
	int positionIvHeight = UnitCaseChangeUtil.dip2px(getContext(), 8);
	int textMarginLeft = UnitCaseChangeUtil.dip2px(getContext(), 16);
	int textMarginTop = UnitCaseChangeUtil.dip2px(getContext(), 10);
	int textSize = UnitCaseChangeUtil.sp2px(getContext(), 15);

	/**
	 * mid is the x center of the arrow drawn in layoutBackground; the view is rebuilt even when
	 * the state is unchanged, so a call can just move the arrow.
	 */
	public void showPosition(int i,int mid) {
		this.mid = mid;
		if(i != showState)
			showState = i;
		requestLay();
	}

	public ArrayList<SingleTitleModel> getManagerList() {
		return managerList;
	}

	public void setManagerList(ArrayList<SingleTitleModel> managerList) {
		this.managerList = managerList;
	}

	public ArrayList<SingleTitleModel> getZucheList() {
		return zucheList;
	}

	public ArrayList<SingleTitleModel> getHotelList() {
		return hotelList;
	}

	public ArrayList<SingleTitleModel> getGirlList() {
		return girlList;
	}

	public ArrayList<SingleTitleModel> getShajiaList() {
		return shajiaList;
	}

	public ArrayList<SingleTitleModel> getMMList() {
		return mmList;
	}

	/**
	 * Taken in putSingleTitleModel before preselected items are removed, so each counts every
	 * model of its category.
	 */
	public int zucheMaxSize;
	public int hotelMaxSize;
	public int girlMaxSize;
	public int shajiaMaxSize;
	public int managerMaxSize;
	public int mmMaxSize;
	
	public int getZucheMaxSize(){
		return zucheMaxSize;
	}
	
	public int getHotelMaxSize(){
		return hotelMaxSize;
	}
	
	public int getGirlMaxSize(){
		return girlMaxSize;
	}
	
	public int getShajiaMaxSize(){
		return shajiaMaxSize;
	}
	
	public int getManagerMaxSize(){
		return managerMaxSize;
	}
	
	public int getMMMaxSize(){
		return mmMaxSize;
	}
	
	TitleChangeLister tLister;
	
	/**
	 * Appends to the existing lists instead of replacing them, and a model whose p_id matches no
	 * constant goes into no category list.
	 */
	public void putSingleTitleModel(ArrayList<SingleTitleModel> stmList,String guServiceInfo,TitleChangeLister lis){
		tLister = lis;
		for (SingleTitleModel stm : stmList) {
			if (stm.getP_id() == ZUCHE) {
				zucheList.add(stm);
			} else if (stm.getP_id() == HOTEL) {
				hotelList.add(stm);
			} else if (stm.getP_id() == GIRL) {
				girlList.add(stm);
			} else if (stm.getP_id() == SHAJIA) {
				shajiaList.add(stm);
			} else if(stm.getP_id() == MANAGER){
				managerList.add(stm);
			} else if(stm.getP_id() == MM){
				mmList.add(stm);
			}
		}
		zucheMaxSize = zucheList.size();
		hotelMaxSize = hotelList.size();
		girlMaxSize = girlList.size();
		shajiaMaxSize = shajiaList.size();
		managerMaxSize = managerList.size();
		mmMaxSize = mmList.size();
		
		// guServiceInfo holds s_id values separated by '|'; empty pieces are skipped, any other
		// piece must parse as an int or parseInt throws NumberFormatException, and only the first
		// model with that s_id is taken, so "3||7" selects the models with s_id 3 and 7.
		if (StringUtil.isNotEmpty(guServiceInfo)) {
			String[] chooseList = guServiceInfo.split("\\|");
			if (chooseList != null && chooseList.length != 0) {
				for (int i = 0; i < chooseList.length; i++) {
					for (SingleTitleModel stm : stmList) {
						if (chooseList[i].equals(""))
							continue;
						if (stm.getS_id() == Integer.parseInt(chooseList[i])) {
							resultList.add(stm);
							break;
						}
					}
				}
				// Chosen models leave their category lists so they appear only in the bottom grid.
				zucheList.removeAll(resultList);
				hotelList.removeAll(resultList);
				girlList.removeAll(resultList);
				shajiaList.removeAll(resultList);
				managerList.removeAll(resultList);
				mmList.removeAll(resultList);
			}
		}
		requestLay();
	}

	public ArrayList<SingleTitleModel> getResultList() {
		return resultList;
	}

	public ClickToMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height of the top area: 300dp minus the arrow height, halved; the bottom grid and gray
	 * background start at this offset.
	 */
	public int topAreaHeight = (UnitCaseChangeUtil.dip2px(getContext(), 300) - positionIvHeight) / 2;

	private void LayoutTop() {

		// With showState 0 nothing is drawn on top; a state matching no constant leaves selectList
		// as the last call set it.
		if (showState == 0){
		} else {
			if (showState == ZUCHE) {
				selectList = zucheList;
			} else if (showState == HOTEL) {
				selectList = hotelList;
			} else if (showState == GIRL) {
				selectList = girlList;
			} else if (showState == SHAJIA) {
				selectList = shajiaList;
			} else if(showState == MANAGER){
				selectList = managerList;
			} else if(showState == MM){
				selectList = mmList;
			}

			if (selectList == null || selectList.size() == 0) {
			} else {
				for (int i = 0; i < selectList.size(); i++) {
					final SingTitle item = getSingleTitle(selectList.get(i).getS_name());
					item.setTag(selectList.get(i));
					// The plain tag carries the model and the keyed tag its index, which the click
					// handler needs to find the start slot.
					item.setTag(R.string.clicktomove_position, i);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							final int num = (Integer) v.getTag(R.string.clicktomove_position);
							// Target is slot resultList.size(), the first free bottom slot; e.g.
							// with four chosen items, tapping top item 1 gives dx = getBaseLeft(4)
							// - getBaseLeft(1) = 0, both in column 1, and dy = one row spacing
							// plus topAreaHeight.
							final TranslateAnimation ta = new TranslateAnimation(0,
									getBaseLeft(resultList.size()) - getBaseLeft(num),
									0,
									getBaseBottomTop(resultList.size()) - getBaseTop(num));
							ta.setDuration(defaultAnimTime);
							ta.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {}
								@Override
								public void onAnimationRepeat(
										Animation animation) {}
								@Override
								public void onAnimationEnd(
										Animation animation) {
									// The model moves only after the animation, and the rebuild
									// then replaces this view, so the translated position need not
									// persist.
									final SingleTitleModel stm = (SingleTitleModel)v.getTag();
									selectList.remove(stm);
									resultList.add(stm);
									requestLay();
									tLister.onTitleChange(showState);
								}
							});
							v.startAnimation(ta);
						}
					});
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					Log.i("out" + i, getBaseTop(i)+ "");
					p.setMargins(getBaseLeft(i), getBaseTop(i), 0, 0);
					item.setLayoutParams(p);
					addView(item);
				}
			}
		}
	}

	private void LayoutBottom() {
		if (resultList == null || resultList.size() == 0) {
		} else {
			for (int i = 0; i < resultList.size(); i++) {
				final SingTitle item = getSingleTitle(resultList.get(i).getS_name());
				item.setTag(R.string.clicktomove_position, i);
				item.setTag(resultList.get(i));
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						final int num = (Integer) v.getTag(R.string.clicktomove_position);
						final SingleTitleModel stm = (SingleTitleModel)v.getTag();
						// A chosen item of another category returns to its list at once without
						// animation; with showState 0 this covers every item, since no constant is
						// 0.
						if(stm.getP_id() != showState){
							toMoveStm(stm);
							requestLay();
						} else {
							TranslateAnimation ta = new TranslateAnimation(0,
									getBaseLeft(selectList.size()) - getBaseLeft(num),
									0,
									getBaseTop(selectList.size()) - getBaseBottomTop(num));
							ta.setDuration(defaultAnimTime);
							ta.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {}
								@Override
								public void onAnimationRepeat(
										Animation animation) {}
								
								@Override
								public void onAnimationEnd(
										Animation animation) {
									toMoveStm(stm);
									requestLay();
								}
							});
							v.startAnimation(ta);
						}
						// Called right after the tap, before any bottom-grid animation ends,
						// whereas the top-grid path calls it only after its animation.
						tLister.onTitleChange(showState);
					}
				});
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.setMargins(getBaseLeft(i), getBaseBottomTop(i), 0, 0);
				item.setLayoutParams(p);
				addView(item);
			}
		}
	}

	/**
	 * 特色快捷方式 转移 其他区域
	 * @param stm
	 */
	private void toMoveStm(SingleTitleModel stm){
		// A model whose p_id matches no constant is only removed from resultList and so disappears
		// from both grids.
		if (stm.getP_id() == ZUCHE) {
			zucheList.add(stm);
		} else if (stm.getP_id() == HOTEL) {
			hotelList.add(stm);
		} else if (stm.getP_id() == GIRL) {
			girlList.add(stm);
		} else if (stm.getP_id() == SHAJIA) {
			shajiaList.add(stm);
		} else if (stm.getP_id() == MANAGER) {
			managerList.add(stm);
		} else if (stm.getP_id() == MM) {
			mmList.add(stm);
		}
		resultList.remove(stm);
	}

	/**
	 * RelativeLayout draws later children on top, so the background is added first and both grids
	 * after it.
	 */
	private void requestLay(){
		removeAllViews();
		layoutBackground();
		LayoutTop();
		LayoutBottom();
	}

	/**
	 * 设置背景
	 */
	private void layoutBackground() {
		// 顶部箭头宽度 13 高度 8
		// 下方选中标签区域
		if (showState == 0) {// 只需展示下方区域
			View v1 = new View(getContext());
			RelativeLayout.LayoutParams vp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp1.setMargins(0, positionIvHeight, 0, 0);
			v1.setLayoutParams(vp1);
			v1.setBackgroundColor(Color.LTGRAY);
			addView(v1);
		} else {
			// 第二部 提示字 做成TextView 设置 margin
			TextView tvTop = new TextView(getContext());
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.setMargins(textMarginLeft, textMarginTop + positionIvHeight - 10, 0, 0);
			tvTop.setText("选择我的标签，可多选");
			tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tvTop.setLayoutParams(p);
			addView(tvTop);

			// 第二步，处理 灰色 线 和 baseleft
			int left = mid - positionIvWidth / 2;

			// 第三步，放下箭头
			ImageView positionIv = getPositionIv(left);
			// The arrow is centered on mid, left edge at mid minus half its width, and the gray
			// line is split into two segments around it.
			addView(positionIv);

			int right = left + positionIvWidth;
			// 第四步， 灰色线左边
			View v2 = new View(getContext());
			RelativeLayout.LayoutParams vp2 = new RelativeLayout.LayoutParams(left, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp2.setMargins(0, positionIvHeight - UnitCaseChangeUtil.dip2px(getContext(), 1), 0, 0);
			v2.setLayoutParams(vp2);
			v2.setBackgroundColor(Color.LTGRAY);
			addView(v2);
			// 第五步， 灰色线右边
			View v3 = new View(getContext());
			// The right segment runs from the arrow's right edge to the display width; e.g. mid
			// 540 and a 39 px arrow give left 521 and right 560, so on a 1080 px screen it is 520
			// px wide.
			RelativeLayout.LayoutParams vp3 = new RelativeLayout.LayoutParams(WindowUtil.getPhoneWidth(getContext()) - right, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp3.setMargins(right, positionIvHeight - UnitCaseChangeUtil.dip2px(getContext(), 1), 0, 0);
			v3.setLayoutParams(vp3);
			v3.setBackgroundColor(Color.LTGRAY);
			addView(v3);
		}

		// 第六步 背景色
		ImageView iv = new ImageView(getContext());
		LayoutParams ip;
		if (showState == 0) {// 只需展示下方区域
			ip = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			// In split view the gray background fills the height below topAreaHeight, using the
			// height from the last layout pass, and ALIGN_PARENT_BOTTOM anchors it to the bottom.
			ip = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getHeight() - topAreaHeight);
		}
		ip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iv.setLayoutParams(ip);
		ColorDrawable cd = new ColorDrawable(0xfff2f2f2);
		iv.setImageDrawable(cd);
		addView(iv);

		// 第四 有时候 顶部需要加灰色线 和 我的分组需要加灰色线
		if (showState != 0) {
			View v = new View(getContext());
			RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UnitCaseChangeUtil.dip2px(getContext(), 1));
			// A divider at topAreaHeight separates the two grids, and the label below it heads the
			// chosen items.
			vp.setMargins(0, topAreaHeight, 0, 0);
			v.setLayoutParams(vp);
			v.setBackgroundColor(Color.LTGRAY);
			addView(v);
			TextView tvBottom = new TextView(getContext());
			RelativeLayout.LayoutParams pBot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pBot.setMargins(textMarginLeft, textMarginTop + positionIvHeight + topAreaHeight -20, 0, 0);
			tvBottom.setText("我的标签");
			tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tvBottom.setLayoutParams(pBot);
			addView(tvBottom);
		}
	}

	private ImageView getPositionIv(int left) {
		ImageView iv = new ImageView(getContext());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(positionIvWidth, positionIvHeight);
		p.setMargins(left, 0, 0, 0);
		iv.setLayoutParams(p);
		iv.setImageResource(R.drawable.arrow_up_gray);
		return iv;
	}

	/**
	 * Columns are equal shares of the width left after a 32 px inset and padding; e.g. width 1080
	 * with no padding gives 1048 / 3 = 349, so item 4, in column 1, sits at 349 + 32 = 381.
	 */
	private int getBaseLeft(int i) {
		int leftmargin = 32;
		return ((getWidth() - leftmargin - getPaddingLeft() - getPaddingRight()) / numberColumn) * (i % numberColumn) + leftmargin;
	}

	/**
	 * Bottom-grid rows reuse the top-grid offsets shifted by topMargin when no category is shown,
	 * or by topAreaHeight otherwise.
	 */
	private int getBaseBottomTop(int i) {
		int top;
		if (showState == 0) {
			top = getBaseTop(i) + topMargin;
		} else {
			top = getBaseTop(i) + topAreaHeight;
		}
		return top;
	}

	/**
	 * Row index i / 3 times the row spacing, plus a fixed offset for the arrow strip, hint margin
	 * and text size; the spacing is the top and bottom item margins plus a sample item's
	 * unconstrained height, measured once.
	 */
	private int getBaseTop(int i) {
		if (itemHeightSpace == -1) {
			final SingTitle st = getSingleTitle("测试");
			st.measure(0, 0);
			int h = st.getMeasuredHeight();
			itemHeightSpace = itemTOPMargin + h + itemBottomMargin;
		}
		return (i / numberColumn) * itemHeightSpace + topMargin + positionIvHeight + textMarginTop + textSize;
	}

	/**
	 * The inflated layout's root is cast to SingTitle, so that resource's root must be a
	 * SingTitle; each item gets a fixed 100dp width.
	 */
	private SingTitle getSingleTitle(String singTitle) {
		final SingTitle tv = (SingTitle) LayoutInflater.from(getContext()).inflate(R.layout.widget_singletitle_blue, null, false);
		tv.setText(singTitle);
		tv.setWidth(UnitCaseChangeUtil.dip2px(getContext(), 100));
		return tv;
	}

	/**
	 * 0 shows only the chosen grid; otherwise one of the category constants whose items fill the
	 * top grid.
	 */
	private int showState = 0;

}
