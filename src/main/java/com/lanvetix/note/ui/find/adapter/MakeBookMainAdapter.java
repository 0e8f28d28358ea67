/*
 * Binds a grid of MakeBook entries, each showing a title and a book icon. When position 0 is
 * titled 新建书籍, that cell shows an add icon instead. In normal mode, tapping a title stores the
 * book's id and index in fields and opens a popup to edit its title and brief; confirming posts an
 * update. In delete mode, set by setbDelete, each book shows a delete button and its icon and
 * title rock back and forth. A delete asks for confirmation, then posts a request and removes the
 * book when the response has code 0.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.MakeBook;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookMainAdapter extends BaseAdapter {
	/**
	 * Set to the last inflated cell's layout and used only as the parent argument when the edit
	 * popup is shown.
	 */
	LinearLayout mb_item_img_ll;
	@SuppressWarnings("unused")
	private static final int ICON_WIDTH = 80;// 布局文件中图标的宽度
	private static final int ICON_HEIGHT = 94;// 布局文件中图标的高度
	private static final int ANIMATION_DURATION = 80;// 动画旋转一次的时间
	/**
	 * shakeAnimation picks one of these angles by a running counter, so neighbouring views start
	 * at different tilts.
	 */
	private static final float DEGREE_0 = 1.8f;// 抖动的角度设置为5组
	private static final float DEGREE_1 = -2.0f;
	private static final float DEGREE_2 = 2.0f;
	private static final float DEGREE_3 = -1.5f;
	private static final float DEGREE_4 = 1.5f;
	/**
	 * Converts the dp icon size into pixels for the rotation pivot.
	 */
	float mDensity;
	final int cheek = 1;
	Context context;
	private LayoutInflater inflater;
	private List<MakeBook> mblist;

	public MakeBookMainAdapter(Context context, List<MakeBook> hlist,
			float mDensity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mblist = hlist;
		this.mDensity = mDensity;
	}

	public boolean isbDelete() {
		return bDelete;
	}

	/**
	 * Changes only the flags. The caller must rebind the grid so that getView shows the delete
	 * buttons and starts the shake. Turning the mode off clears mNeedShake, which stops each loop
	 * at the end of its current half-swing.
	 */
	public void setbDelete(boolean bDelete) {
		this.bDelete = bDelete;
		if (bDelete) {
			mNeedShake = true;
			mStartShake = true;
		} else {
			mNeedShake = false;
			mStartShake = false;
		}
	}

	public List<MakeBook> getMblist() {
		return mblist;
	}

	public void setMblist(List<MakeBook> mblist) {
		this.mblist = mblist;
	}

	@Override
	public int getCount() {
		return mblist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The animation listeners read this flag at the end of each half-swing; false ends the loop.
	 */
	private boolean mNeedShake = false;
	private boolean mStartShake = false;
	/**
	 * Counts up across every shakeAnimation call and is never reset.
	 */
	private int mCount = 0;
	TextView mb_title;
	private String bId;
	int mPosition;
	boolean bDelete = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of the position, captured by the click listeners.
		final int posiTion = position;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makebook_main_gridview_item,
					parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.makebook_main_girdview_item_text);
			holder.img_cheek = (ImageView) convertView
					.findViewById(R.id.makebook_main_girdview_item_img);
			holder.img_delete = (ImageView) convertView
					.findViewById(R.id.mb_main_gridview_item_delete);
			mb_item_img_ll = (LinearLayout) convertView
					.findViewById(R.id.mb_item_img_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(mblist.get(position).getB_title());
		// Each bind first clears the delete button and the title listener, because a recycled cell
		// may still carry another book's state.
		holder.img_delete.setVisibility(View.GONE);
		holder.tv.setOnClickListener(null);
		holder.tv.setClickable(false);
		// The add cell is recognised only by this title at position 0. It gets no edit listener,
		// and its delete button stays hidden even in delete mode.
		if (("新建书籍").equals(holder.tv.getText().toString()) && position == 0) {
			holder.img_cheek.setBackgroundResource(R.drawable.book_add);
		} else {
			holder.img_cheek.setBackgroundResource(R.drawable.find_gridview_book);
			if(bDelete){
					holder.img_delete.setVisibility(View.VISIBLE);
					// The icon and the title each take the next angle. On the first shaking cell,
					// for example, the icon rocks at 1.8 degrees and the title at -2.0.
					shakeAnimation(holder.img_cheek);
					shakeAnimation(holder.tv);
			}else{
				holder.img_delete.setVisibility(View.GONE);
				holder.tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The update request reads bId and mPosition from these fields, so they
						// always hold the most recent edit only.
						bId = mblist.get(posiTion).getB_id();
						mPosition = posiTion;
						mb_title = holder.tv;
						initPop();
						// initPop builds a fresh popup on every tap, filled from the book at
						// mPosition.
						pop.showAtLocation(mb_item_img_ll, Gravity.CENTER, 0, 0);
					}
				});
			}
		}
		
		holder.img_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the button itself so the success callback can hide it.
				isdelete(holder.img_delete,mblist.get(posiTion).getB_id(),posiTion);
			}
		});
		return convertView;
	}
	private void isdelete(final View view,final String bId, final int position) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(
				context).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		// The content is replaced after show(), so the dialog displays msg_delete_confirm instead
		// of the builder's layout.
		window.setContentView(R.layout.msg_delete_confirm);
		
		TextView delete_des = (TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des);
		delete_des.setText("确定刪除？");
		TextView delete = (TextView) mAlertDialog.getWindow().findViewById(R.id.delete);
		delete.setText("刪除");
		// 删除
		window.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						getFromUrlDataDel(view,bId,position);
						mAlertDialog.dismiss();
					}
				});
		// 取消
		window.findViewById(R.id.delete_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				});
	}

	private void getFromUrlDataDel(final View view,String bId,final int position) {
		final MakeBook book = mblist.get(position);
		String url = "http://api.notes.example/api/book/deleteBook";
		RequestParams params = new RequestParams();
		params.put("bId", bId);
		System.out.println(params.toString());
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				int code;
				try {
					code = jsonObject.getInt("code");
					// A non-zero code or a parse error leaves the list and the grid unchanged.
					if (code == 0) {
						ToastUtils.show(context, "刪除成功");
						view.setVisibility(View.GONE);
						// Removes the book the request was sent for. Later items shift down one,
						// and the grid is rebound.
						mblist.remove(book);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(context, "网络不给力");
			}
		});
	}
	PopupWindow pop;

	private void getFromUrlDataUpdate(final String bTitle,final  String bBrief) {
		// Both the book and bId are read when the request is sent. A tap on another title before
		// the reply arrives changes the fields but not this request.
		final MakeBook book = mblist.get(mPosition);
		String url = "http://api.notes.example/api/book/updateBook";
		RequestParams params = new RequestParams();
		params.put("bId", bId);
		params.put("bTitle", bTitle);
		params.put("bBrief", bBrief);
		System.out.println(params.toString());
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				int code;
				try {
					code = jsonObject.getInt("code");
					if (code == 0) {
						// The model is updated and the grid rebound, so the grid stays
						// consistent without reloading.
						book.setB_title(bTitle);
						book.setB_brief(bBrief);
						notifyDataSetChanged();
						ToastUtils.show(context, "修改成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(context, "网络不给力");
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initPop() {
		View popView = LayoutInflater.from(context).inflate(
				R.layout.create_book_pop, mb_item_img_ll, false);
		LinearLayout layout = (LinearLayout) popView.findViewById(R.id.cb_root);
		final EditText cb_title =
				(EditText) popView.findViewById(R.id.cb_title);
		// Fills the fields with the current title and brief, so an unchanged submit sends the same
		// values back.
		cb_title.setText(mblist.get(mPosition).getB_title());
		final EditText cb_name =
				(EditText) popView.findViewById(R.id.cb_name);
		cb_name.setText(mblist.get(mPosition).getB_brief());
		TextView cb_con = (TextView) popView.findViewById(R.id.cb_con);
		cb_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bTitle = cb_title.getText().toString();
				String bBrief = cb_name.getText().toString();
				// The popup closes at once and does not wait for the reply; the result appears
				// only as a toast.
				getFromUrlDataUpdate(bTitle,bBrief);
				pop.dismiss();
			}
		});
		// A tap on the popup's root view outside the form dismisses it without saving.
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Full width and phone height, so the popup and its background cover the screen behind the
		// form.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowUtil.getPhoneHeight(context));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));
	}

	private void shakeAnimation(final View v) {
		// Cycles through the five angles. mCount 0 gives 1.8, 1 gives -2.0, and 5 gives 1.8 again.
		int c = mCount++ % 5;
		float rotate;
		if (c == 0) {
			rotate = DEGREE_0;
		} else if (c == 1) {
			rotate = DEGREE_1;
		} else if (c == 2) {
			rotate = DEGREE_2;
		} else if (c == 3) {
			rotate = DEGREE_3;
		} else {
			rotate = DEGREE_4;
		}
		// Two half-swings: mra goes from +r to -r and mrb swings back, each lasting 80 / 2 = 40
		// ms. The pivot is the icon centre; at density 2 that is (80, 94) pixels.
		final RotateAnimation mra = new RotateAnimation(rotate, -rotate,
				mDensity * ICON_WIDTH / 2, mDensity * ICON_HEIGHT / 2);
		final RotateAnimation mrb = new RotateAnimation(-rotate, rotate,
				mDensity * ICON_WIDTH / 2, mDensity * ICON_HEIGHT / 2);
		mra.setDuration(ANIMATION_DURATION / 2);
		mrb.setDuration(ANIMATION_DURATION / 2);
		mra.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each listener starts the other animation, which forms a loop that runs until
				// mNeedShake becomes false.
				if (mNeedShake) {
					mra.reset();
					v.startAnimation(mrb);
				}
			}
		});
		mrb.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					mrb.reset();
					v.startAnimation(mra);
				}
			}
		});
		v.startAnimation(mra);

	}

	class ViewHolder {
		TextView tv;
		ImageView img_cheek;
		ImageView img_delete;
	}
}
