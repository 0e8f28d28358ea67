/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. init inflates the header,
 * measures it, and hides it by setting its top padding to minus its height. When the first visible
 * item is index 0, onTouchEvent measures the drag from mStartY and moves mState between DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. changeHeaderViewByState redraws the header
 * to match each state. Releasing in RELEASE_TO_REFRESH fires the refresh listener, and the caller
 * must then call onHeadRefreshComplete. Clicking the footer fires its own listener.
 */
package com.yj.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	public interface IOnRefreshListener {
		public void onRefresh();
	}

	private final static int RELEASE_TO_REFRESH = 0; // 释放更新状态
	private final static int PULL_TO_REFRESH = 1; // 下拉更新状态
	private final static int REFRESHING = 2; // 正在更新
	private final static int DONE = 3; // 更新完成状态
	private LayoutInflater mInflater;

	private LinearLayout mHeadView; // 头部视图变量
	private RelativeLayout mFooterView;
	private TextView mTipsTextView;
	private TextView mLastUpdateTextView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mFootTv;
	private ProgressBar mFooterPb;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;
	// 第一个可见项的下标
	private int mFirstItemIndex;
	// 头部视图中 的变量
	private int mHeadContentHeight;
	private int mHeadContentWidth;
	/**
	 * The Y position where the current gesture was recorded. Every drag distance is the current Y
	 * minus this value.
	 */
	private int mStartY;
	/**
	 * True once mStartY holds the current gesture's start. It is reset on release, except while
	 * refreshing.
	 */
	private boolean mIsRecored;
	/**
	 * The current header state, one of the four constants above. changeHeaderViewByState must be
	 * called after every change so the header matches it.
	 */
	private int mState;
	/**
	 * Set when the drag passes the release threshold, so that a return to PULL_TO_REFRESH plays
	 * the reverse arrow rotation.
	 */
	private boolean mIsBack;

	/**
	 * The list registers itself as its own scroll listener. Outside code must therefore use
	 * addOnScrollListener, because calling setOnScrollListener would stop mFirstItemIndex from
	 * updating.
	 */
	private OnScrollListener mOnScrollListener;
	private IOnRefreshListener mRefreshListener;
	private IOnRefreshListener mFooterRefreshListener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * All setup runs inside one try block, so an exception here is logged and leaves the later
	 * fields null.
	 */
	private void init(Context context) {
		try {
			mInflater = LayoutInflater.from(context);
			mHeadView = (LinearLayout) mInflater.inflate(
					R.layout.list_view_head, null);

			mArrowImageView = (ImageView) mHeadView
					.findViewById(R.id.head_arrowImageView);
			mArrowImageView.setMinimumWidth(50);
			mArrowImageView.setMinimumHeight(50);
			mHeadProgressBar = (ProgressBar) mHeadView
					.findViewById(R.id.head_progressBar);
			mTipsTextView = (TextView) mHeadView
					.findViewById(R.id.listview_head_tips);
			mLastUpdateTextView = (TextView) mHeadView
					.findViewById(R.id.listview_head_lastupdate);

			// The header is measured before any layout so its height is known. For example, a
			// height of 80 gives a top padding of -80, which keeps it fully out of view.
			measureView(mHeadView);

			mHeadContentHeight = mHeadView.getMeasuredHeight();
			mHeadContentWidth = mHeadView.getMeasuredWidth();

			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mHeadView.invalidate();

			// Adding the header in the constructor puts it before any setAdapter call, which older
			// Android versions require.
			addHeaderView(mHeadView);
			setOnScrollListener(this);

			// Rotates the arrow half a turn about its centre in 300 ms and keeps the end pose. It
			// plays on entering RELEASE_TO_REFRESH, and mReverseAnimation turns it back.
			mAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(300);
			mAnimation.setFillAfter(true);

			mReverseAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mReverseAnimation.setInterpolator(new LinearInterpolator());
			mReverseAnimation.setDuration(500);
			mReverseAnimation.setFillAfter(true);

			mFooterView = (RelativeLayout) mInflater.inflate(
					R.layout.list_view_footer, null);
			mFooterPb = (ProgressBar) mFooterView
					.findViewById(R.id.listview_footer_pb);
			mFooterPb.setVisibility(View.GONE);

			mFootTv = (TextView) mFooterView.findViewById(R.id.list_view_footer_tv);
			
			addFooterView(mFooterView);
			// The footer stays hidden until setShowFooterView is called with a listener.
			mFooterView.setVisibility(View.GONE);
		} catch (Exception e) {
			CLog.e(e);
		}
	}
	
	public void setFootText(String txt){
		mFootTv.setText(txt);
	}
	
	public void setFootText(){
		mFootTv.setText("更多...");
	}
	
	/**
	 * The footer is shown only when the flag is true and the listener is non-null; any other call
	 * hides it. Its spinner stays visible after a click until onFooterRefreshComplete.
	 */
	public void setShowFooterView(boolean isShowFoot, IOnRefreshListener refreshListener){
		if(isShowFoot && refreshListener != null){
			setFootText();
			mFootTv.postInvalidate();
			
			mFooterView.setVisibility(View.VISIBLE);
			this.mFooterRefreshListener = refreshListener;
			
			mFooterView.setOnClickListener(new OnClickListener() {
			    @Override
				public void onClick(View v) {
					mFooterPb.setVisibility(View.VISIBLE);
					mFooterRefreshListener.onRefresh();
				}
			});
			
		} else {
			mFooterPb.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
			mFootTv.postInvalidate();
		}
	}

	/**
	 * Both branches reset the footer text. Only needUpdate re-shows the footer; false leaves its
	 * visibility unchanged. The spinner is hidden either way.
	 */
	public void onFooterRefreshComplete(boolean needUpdate) {
		try {
			if (!needUpdate) {
				setFootText();
				mFootTv.postInvalidate();
			} else {
				setFootText();
				mFootTv.postInvalidate();
				
				mFooterView.setVisibility(View.VISIBLE);
			}
			mFooterPb.setVisibility(View.GONE);
		} catch (Exception e) {
			CLog.e(e);
		}
	}

	/**
	 * Measures a view that has no parent yet. Width comes from a zero, unspecified parent spec.
	 * Height is exact when the layout params give a positive size and unconstrained otherwise, so
	 * a wrap-content header reports its natural height.
	 */
	private void measureView(View child) {
		try {
			ViewGroup.LayoutParams p = child.getLayoutParams();
			// A view inflated with a null parent may have no layout params, so full width and
			// wrap-content height are assumed.
			if (p == null) {
				p = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
			int lpHeight = p.height;
			int childHeightSpec;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
						MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
		} catch (Exception e) {
			CLog.e(e);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onTouchEvent uses this value to react to pulls only while the list is scrolled to its
		// top.
		mFirstItemIndex = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	public void addOnScrollListener(OnScrollListener onScrollListener){
		mOnScrollListener = onScrollListener;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Pull handling runs only at the top of the list. The event always goes on to super, so normal
	 * scrolling still works.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFirstItemIndex == 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 记录按下时的起始位置
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mStartY = (int) ev.getY();
					mIsRecored = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release during a refresh changes nothing. A short pull collapses the header,
				// and a pull past the threshold starts the refresh.
				if (mState != REFRESHING) {
					if (mState == PULL_TO_REFRESH) {
						mState = DONE;
						changeHeaderViewByState();
					}
					if (mState == RELEASE_TO_REFRESH) {
						mState = REFRESHING;
						changeHeaderViewByState();
						onHeadRefresh();
					}
					mStartY = 0;
					mIsRecored = false;
					mIsBack = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// If the list reached the top during the gesture, the drag is measured from this
				// move.
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					mStartY = tempY;
				}

				// From RELEASE_TO_REFRESH, dragging back to between 0 and the header height
				// returns to PULL_TO_REFRESH. Otherwise, no downward drag means DONE, and a drag
				// of at least 90% of the height means RELEASE_TO_REFRESH. For example, with height
				// 80, 72 px is enough.
				if (mState != REFRESHING && mIsRecored) {
					if (mState == RELEASE_TO_REFRESH) {
						if (((tempY - mStartY) < mHeadContentHeight)
								&& (tempY - mStartY) > 0) {
							mState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					} else if (tempY - mStartY <= 0) {
						mState = DONE;
						changeHeaderViewByState();
					} else if (tempY - mStartY >= mHeadContentHeight * 0.9) {
						mState = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (mState == PULL_TO_REFRESH) {
					if (tempY - mStartY >= mHeadContentHeight
							&& mHeadContentHeight > 70) {
						mState = RELEASE_TO_REFRESH;
						mIsBack = true;
						changeHeaderViewByState();
					}
				} else if (mState != REFRESHING && tempY - mStartY <= 0) {
					mState = DONE;
					changeHeaderViewByState();
				}
				// A downward drag from DONE starts revealing the header.
				if ((mState == DONE) && (tempY - mStartY) > 0) {
					mState = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}

				// The header follows the finger one to one. For example, height 80 and a 30 px
				// drag give padding -50, so 30 px of the header show.
				if (mState == PULL_TO_REFRESH) {
					mHeadView.setPadding(0, -1 * mHeadContentHeight
							+ (tempY - mStartY), 0, 0);
					mHeadView.invalidate();
				}
				// Past the threshold the header moves at a fifth of the finger's speed. For
				// example, height 80 and a 180 px drag give padding (180-80)/5 = 20.
				if (mState == RELEASE_TO_REFRESH) {
					mHeadView.setPadding(0,
							(tempY - mStartY - mHeadContentHeight) / 5, 0, 0);
					mHeadView.invalidate();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * This is the only method that updates the header widgets. REFRESHING sets the padding to 0 so
	 * the whole header shows, and DONE hides it again and restores the arrow image.
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);

			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			mTipsTextView.setText("松开刷新列表");
			break;

		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_TO_REFRESH状态转变来的
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
				mTipsTextView.setText("下拉刷新列表");
			} else {
				mTipsTextView.setText("下拉刷新列表");
			}
			break;

		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadView.invalidate();
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText("正在刷新，请稍后...");
			mLastUpdateTextView.setVisibility(View.GONE);
			break;

		case DONE:
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mHeadView.invalidate();

			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mTipsTextView.setText("下拉刷新列表");
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(IOnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * Calls the listener without changing mState or the header.
	 */
	public void onHeadRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * Must be called when a refresh ends. Until then mState stays REFRESHING, so releases are
	 * ignored and drags change no state. It also stamps the last-update text with the current
	 * time.
	 */
	public void onHeadRefreshComplete() {
		mState = DONE;
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH：mm");
		mLastUpdateTextView.setText("最近更新:" + df.format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * Hides the header by its padding only; mState is left unchanged.
	 */
	public void fixHead() {
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
	}

	public RelativeLayout getFootView() {
		return mFooterView;
	}

}
