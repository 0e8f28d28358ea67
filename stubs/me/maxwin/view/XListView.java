/*
 * Stand-in for me.maxwin.view.XListView (Maxwin-z's pull-to-refresh ListView, in the customised copy the app
 * used, with hideFooterLine and mActivity), which no registry serves: a small working replacement. It always
 * has one header row (the refresh hint) and, once an adapter is set, one footer row (load more), so item
 * positions start at 1 as with the original. Pulling down at the top past 60dp and letting go calls
 * onRefresh; pulling up at the end, or tapping the footer, calls onLoadMore while loading is enabled.
 */
package me.maxwin.view;

import com.lanvetix.note.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The activity that shows the list (set by its screen). */
	public Activity mActivity;

	private IXListViewListener mListener;
	private TextView mHeaderHint;
	private TextView mFooterHint;
	private LinearLayout mFooterView;
	private boolean mFooterReady;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime;
	private float mDownY = -1;
	private int mThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderHint = hint(context, header);
		addHeaderView(header, null, false);
		mFooterView = new LinearLayout(context);
		mFooterHint = hint(context, mFooterView);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView hint(Context context, LinearLayout parent) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 20, 0, 20);
		t.setVisibility(View.GONE);
		parent.addView(t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return t;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterReady) {
			mFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderHint.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	/** Hides the divider above the footer row. */
	public void hideFooterLine() {
		setFooterDividersEnabled(false);
	}

	private void showHeader(int text) {
		String s = getContext().getString(text);
		if (mRefreshTime != null) {
			s += "\n" + getContext().getString(R.string.xlistview_header_last_time) + mRefreshTime;
		}
		mHeaderHint.setText(s);
		mHeaderHint.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			float dy = ev.getRawY() - mDownY;
			// This stub shows the header only as one line of text that appears or hides; the
			// library's header instead grows with the drag and springs back to its place on
			// release.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				showHeader(dy > mThreshold ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mFooterHint.setText(-dy > mThreshold ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			float d = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && d > mThreshold) {
				mRefreshing = true;
				showHeader(R.string.xlistview_header_hint_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeaderHint.setVisibility(View.GONE);
				if (getLastVisiblePosition() == getCount() - 1 && -d > mThreshold) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
