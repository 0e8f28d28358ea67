/*
 * A RelativeLayout that lets the user pick SingleTitleModel tags. Items are shown in two grids:
 * the top grid holds the not-yet-chosen items of the category in showState, and the bottom grid
 * holds the chosen items in resultList. putSingleTitleModel sorts the input by p_id into five
 * category lists and moves any pre-chosen s_ids into resultList. Every change goes through
 * requestLay, which removes all children and rebuilds the background, then the top grid, then the
 * bottom grid. Clicks move a model between its category list and resultList, usually after a short
 * slide animation, and then rebuild and notify the stored TitleChangeLister.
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

public class ClickTravelToMoveLayout extends RelativeLayout {

	/**
	 * These are category codes, compared with a model's p_id and used as showState values. Zero
	 * means no category is shown.
	 */
	public static final int ZUCHE = 1;
	public static final int HOTEL = 2;
	public static final int GIRL = 7;
	public static final int SHAJIA = 4;
	public static final int MANAGER = 8;

	/**
	 * These are the per-category lists of unchosen items. The getters return the lists themselves,
	 * so callers see later moves.
	 */
	ArrayList<SingleTitleModel> managerList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> zucheList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> hotelList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> girlList = new ArrayList<SingleTitleModel>();
	ArrayList<SingleTitleModel> shajiaList = new ArrayList<SingleTitleModel>();
	/**
	 * Holds the chosen items in the order they were chosen. An item's index here sets its slot in
	 * the bottom grid.
	 */
	ArrayList<SingleTitleModel> resultList = new ArrayList<SingleTitleModel>();

	/**
	 * These counts are taken in putSingleTitleModel before pre-chosen items are removed, so they
	 * hold the total items per category, not the current list sizes.
	 */
	public int managerSize;
	public int zucheSize;
	public int hotelSize;
	public int girlSize;
	public int shajiaSize;

	int numberColumn = 3;
	/**
	 * A value of -1 means the row height has not been measured yet. getBaseTop fills it on first
	 * use.
	 */
	int itemHeightSpace = -1;
	int itemTOPMargin = 6;
	int itemBottomMargin = 6;
	int topMargin = 20;
	int defaultAnimTime = 300;
	int topBarPadding = UnitCaseChangeUtil.dip2px(getContext(), 10);
	int positionIvWidth = UnitCaseChangeUtil.dip2px(getContext(), 13);
	int positionIvHeight = UnitCaseChangeUtil.dip2px(getContext(), 8);
	int textMarginLeft = UnitCaseChangeUtil.dip2px(getContext(), 16);
	int textMarginTop = UnitCaseChangeUtil.dip2px(getContext(), 10);
	int textSize = UnitCaseChangeUtil.sp2px(getContext(), 15);
	/**
	 * The bottom grid and its gray area start this many pixels down while a category is shown.
	 */
	public int topAreaHeight = (UnitCaseChangeUtil.dip2px(getContext(), 300) - positionIvHeight) / 2;

	private int showState = 0;

	/**
	 * Points at one of the category lists, not a copy, so removing from it removes from that
	 * category.
	 */
	ArrayList<SingleTitleModel> selectList;

	public ClickTravelToMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view is rebuilt only when the state actually changes.
	 */
	public void showState(int state) {
		if (state != showState) {
			showState = state;
			requestLay();
		}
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

	public int getZucheSize() {
		return zucheSize;
	}

	public int getHotelSize() {
		return hotelSize;
	}

	public int getGirlSize() {
		return girlSize;
	}

	public int getShajiaSize() {
		return shajiaSize;
	}

	public int getManagerSize() {
		return managerSize;
	}

	TitleChangeLister tLister;

	/**
	 * Models whose p_id matches none of the five codes are left out of every category list. They
	 * can still enter resultList if their s_id is listed as chosen.
	 */
	public void putSingleTitleModel(ArrayList<SingleTitleModel> stmList, String guServiceInfo, TitleChangeLister tLister) {
		this.tLister = tLister;
		for (SingleTitleModel stm : stmList) {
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
			}
		}
		zucheSize = zucheList.size();
		hotelSize = hotelList.size();
		girlSize = girlList.size();
		shajiaSize = shajiaList.size();
		managerSize = managerList.size();
		// guServiceInfo holds the already chosen s_ids separated by '|'
		if (StringUtil.isNotEmpty(guServiceInfo)) {
			// The split takes a regex, so the pipe is escaped. For example, "3|12" gives
			// ["3","12"], while "|3" gives ["","3"], and the empty entry is skipped below. An
			// entry that is not a number makes Integer.parseInt throw NumberFormatException.
			String[] chooseList = guServiceInfo.split("\\|");
			if (chooseList != null && chooseList.length != 0) {
				for (int i = 0; i < chooseList.length; i++) {
					// Each listed s_id adds at most the first matching model, so resultList
					// follows the order of guServiceInfo.
					for (SingleTitleModel stm : stmList) {
						if (chooseList[i].equals("")) {
							break;
						}
						if (stm.getS_id() == Integer.parseInt(chooseList[i])) {
							resultList.add(stm);
							break;
						}
					}
				}
				// Chosen items are taken out of their category lists so they appear only in the
				// bottom grid.
				zucheList.removeAll(resultList);
				hotelList.removeAll(resultList);
				girlList.removeAll(resultList);
				shajiaList.removeAll(resultList);
				managerList.removeAll(resultList);
			}
		}
		requestLay();
	}

	public ArrayList<SingleTitleModel> getResultList() {
		return resultList;
	}

	/**
	 * Does nothing while showState is 0. Each item carries its model and its index as tags, and
	 * the index fixes its grid slot.
	 */
	private void LayoutTop() {
		if (showState != 0) {
			if (showState == ZUCHE) {
				selectList = zucheList;
			} else if (showState == HOTEL) {
				selectList = hotelList;
			} else if (showState == GIRL) {
				selectList = girlList;
			} else if (showState == SHAJIA) {
				selectList = shajiaList;
			} else if (showState == MANAGER) {
				selectList = managerList;
			}
			if (selectList != null && selectList.size() != 0) {

				for (int i = 0; i < selectList.size(); i++) {
					SingTitle item = getSingleTitle(selectList.get(i).getS_name());
					item.setTag(selectList.get(i));
					item.setTag(R.string.clicktomove_position, i);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							int num = (Integer) v.getTag(R.string.clicktomove_position);
							// The item slides from its top slot num to bottom slot
							// resultList.size(), which is where it lands once appended. For
							// example, with three columns, num 4 is row 1, column 1, and with two
							// items already chosen the target is row 0, column 2 of the bottom
							// grid.
							TranslateAnimation ta = new TranslateAnimation(0, getBaseLeft(resultList.size()) - getBaseLeft(num), 0, getBaseBottomTop(resultList.size()) - getBaseTop(num));
							ta.setDuration(defaultAnimTime);
							ta.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									SingleTitleModel stm = (SingleTitleModel) v.getTag();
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
					Log.i("out" + i, getBaseTop(i) + "");
					p.setMargins(getBaseLeft(i), getBaseTop(i), 0, 0);
					item.setLayoutParams(p);
					addView(item);
				}

			}
		}
	}

	/**
	 * Lays out the chosen items using the same column and row math as the top grid, shifted down
	 * by getBaseBottomTop.
	 */
	private void LayoutBottom() {
		if (resultList == null || resultList.size() == 0) {
			return;
		}
		for (int i = 0; i < resultList.size(); i++) {
			SingTitle item = getSingleTitle(resultList.get(i).getS_name());
			item.setTag(R.string.clicktomove_position, i);
			item.setTag(resultList.get(i));
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					int num = (Integer) v.getTag(R.string.clicktomove_position);
					final SingleTitleModel stm = (SingleTitleModel) v.getTag();
					// An item from a category that is not shown goes back at once without
					// animation, because its grid is not on screen.
					if (stm.getP_id() != showState) {
						toMoveStm(stm);
						requestLay();
					} else {
						// The item slides to top slot selectList.size(), which is where toMoveStm
						// appends it.
						TranslateAnimation ta = new TranslateAnimation(0, getBaseLeft(selectList.size()) - getBaseLeft(num), 0, getBaseTop(selectList.size()) - getBaseBottomTop(num));
						ta.setDuration(defaultAnimTime);
						ta.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								toMoveStm(stm);
								requestLay();
							}
						});
						v.startAnimation(ta);
					}
					// This runs right away, so for an animated move the listener is called before
					// the model has changed lists.
					tLister.onTitleChange(showState);
				}

			});
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.setMargins(getBaseLeft(i), getBaseBottomTop(i), 0, 0);
			item.setLayoutParams(p);
			addView(item);
		}
	}

	/**
	 * Appends to the end of the category list, so a returned item comes after the others rather
	 * than at its first position.
	 */
	private void toMoveStm(SingleTitleModel stm) {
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
		}
		resultList.remove(stm);
	}

	/**
	 * RelativeLayout draws children in the order they are added. Adding the background first keeps
	 * the gray area and lines beneath the items.
	 */
	private void requestLay() {

		removeAllViews();
		layoutBackground();
		LayoutTop();
		LayoutBottom();
	}

	/**
	 * With no category shown, this draws one divider and a full-height gray area. Otherwise it
	 * draws the top header, the arrow, a line broken around the arrow, the gray bottom area, its
	 * divider and the bottom header.
	 */
	private void layoutBackground() {
		if (showState == 0) {
			View v1 = new View(getContext());
			RelativeLayout.LayoutParams vp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp1.setMargins(0, positionIvHeight, 0, 0);
			v1.setLayoutParams(vp1);
			v1.setBackgroundColor(Color.LTGRAY);
			addView(v1);
		} else {
			TextView tvTop = new TextView(getContext());
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.setMargins(textMarginLeft, textMarginTop + positionIvHeight, 0, 0);
			tvTop.setText("选择我的标签，可多选");
			tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tvTop.setLayoutParams(p);
			addView(tvTop);

			// the arrow sits under the tab of the current category
			int left = 0;
			switch (showState) {
			case ZUCHE:
				// The width without padding is split into five tabs, and the arrow is centred at
				// 1/10, 3/10, 5/10, 7/10 or 9/10. For example, a width of 1080 and padding of 30
				// give 1020/10 = 102, so ZUCHE with a 39-pixel arrow gives 102 - 19 + 30 = 113.
				// The division happens before the multiply.
				left = (WindowUtil.getPhoneWidth(getContext()) - 2 * topBarPadding) / 10 - positionIvWidth / 2 + topBarPadding;
				break;
			case HOTEL:
				left = (WindowUtil.getPhoneWidth(getContext()) - 2 * topBarPadding) / 10 * 3 - positionIvWidth / 2 + topBarPadding;
				break;
			case GIRL:
				left = (WindowUtil.getPhoneWidth(getContext()) - 2 * topBarPadding) / 10 * 5 - positionIvWidth / 2 + topBarPadding;
				break;
			case SHAJIA:
				left = (WindowUtil.getPhoneWidth(getContext()) - 2 * topBarPadding) / 10 * 7 - positionIvWidth / 2 + topBarPadding;
				break;
			case MANAGER:
				left = (WindowUtil.getPhoneWidth(getContext()) - 2 * topBarPadding) / 10 * 9 - positionIvWidth / 2 + topBarPadding;
				break;
			}
			ImageView positionIv = getPositionIv(left);
			addView(positionIv);
			// The left segment ends where the arrow starts and the right segment starts where it
			// ends, leaving a gap under the arrow.
			int right = left + positionIvWidth;
			View v2 = new View(getContext());
			RelativeLayout.LayoutParams vp2 = new RelativeLayout.LayoutParams(left, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp2.setMargins(0, positionIvHeight - UnitCaseChangeUtil.dip2px(getContext(), 1), 0, 0);
			v2.setLayoutParams(vp2);
			v2.setBackgroundColor(Color.LTGRAY);
			addView(v2);

			View v3 = new View(getContext());
			RelativeLayout.LayoutParams vp3 = new RelativeLayout.LayoutParams(WindowUtil.getPhoneWidth(getContext()) - right, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp3.setMargins(right, positionIvHeight - UnitCaseChangeUtil.dip2px(getContext(), 1), 0, 0);
			v3.setLayoutParams(vp3);
			v3.setBackgroundColor(Color.LTGRAY);
			addView(v3);
		}
		ImageView iv = new ImageView(getContext());
		RelativeLayout.LayoutParams ip;
		if (showState == 0) {
			ip = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			// The gray area is aligned to the bottom and spans from topAreaHeight down.
			ip = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getHeight() - topAreaHeight);
		}
		ip.addRule(ALIGN_PARENT_BOTTOM);
		iv.setLayoutParams(ip);
		ColorDrawable cd = new ColorDrawable(0xfff2f2f2);
		iv.setImageDrawable(cd);
		addView(iv);
		if (showState != 0) {
			View v = new View(getContext());
			RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UnitCaseChangeUtil.dip2px(getContext(), 1));
			vp.setMargins(0, topAreaHeight, 0, 0);
			v.setLayoutParams(vp);
			v.setBackgroundColor(Color.LTGRAY);
			addView(v);

			TextView tvBottom = new TextView(getContext());
			RelativeLayout.LayoutParams pBot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pBot.setMargins(textMarginLeft, textMarginTop + positionIvHeight + topAreaHeight, 0, 0);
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
	 * The width minus 32 pixels and the padding is split into numberColumn columns, and the item
	 * uses column i % numberColumn plus a fixed 32 pixels. For example, width 1080 and no padding
	 * give 1048/3 = 349, so i = 4 gives 349 + 32 = 381.
	 */
	private int getBaseLeft(int i) {
		return (getWidth() - 32 - getPaddingLeft() - getPaddingRight()) / numberColumn * (i % numberColumn) + 32;
	}

	/**
	 * The bottom grid uses the top grid's rows shifted by topAreaHeight, or by topMargin when no
	 * category is shown.
	 */
	private int getBaseBottomTop(int i) {
		if (showState == 0) {
			return getBaseTop(i) + topMargin;
		}
		return getBaseTop(i) + topAreaHeight;
	}

	/**
	 * The result is row i / numberColumn times the row height, plus the header offset. For
	 * example, a row height of 60 and offsets of 20, 24, 30 and 45 give 60 + 119 = 179 for i = 4.
	 */
	private int getBaseTop(int i) {
		// row height is measured once from a sample item
		if (itemHeightSpace == -1) {
			SingTitle st = getSingleTitle("测试");
			// Zero specs are UNSPECIFIED, so this gives the item's natural height at its fixed
			// width.
			st.measure(0, 0);
			int h = st.getMeasuredHeight();
			itemHeightSpace = itemTOPMargin + h + itemBottomMargin;
		}
		return i / numberColumn * itemHeightSpace + topMargin + positionIvHeight + textMarginTop + textSize;
	}

	private SingTitle getSingleTitle(String singTitle) {
		// Inflating with a null parent drops any root layout params, so callers set their own. The
		// layout root must be a SingTitle or the cast throws ClassCastException.
		SingTitle tv = (SingTitle) LayoutInflater.from(getContext()).inflate(R.layout.widget_singletitle, null, false);
		tv.setText(singTitle);
		tv.setWidth(UnitCaseChangeUtil.dip2px(getContext(), 108));
		return tv;
	}
}
