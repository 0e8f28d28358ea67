/*
 * Shows a list of tryst records (MBMaterial) as rows and lets the user either add one to a book or
 * delete one from it, sending each change to a server. getView reuses rows through ItemViewHolder,
 * picks add mode or delete mode from type, wires both buttons and hands the row to
 * initVisibleView, which fills the texts and chooses the status message and topic icon. Adding
 * marks the item's flag at once and posts uId, bId, bmType and bmId; a network failure clears the
 * flag again. Deleting goes through fields shared between calls: a tap stores bcId and deleteNum,
 * isdelete asks for confirmation, and getDataFromUrlDelete removes the item only when the server
 * answers code 0.
 */
package com.lanvetix.note.ui.find.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.MBMaterial;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list given to the constructor or to setFeedList is held, not copied, so item flags, times
 * set to "0" and removed items also show up in the caller's list.
 */
public class MakeBookMaterialTrystAdapter extends BaseAdapter {
	int width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT;
	private LayoutInflater inflater;
	private List<MBMaterial> trystList;
	Html.ImageGetter mImageGetter;
	Context context;
	private final int ICON_BODYBUILDING = R.drawable.tryst_bodybuilding;
	private final int ICON_CARDS = R.drawable.tryst_cards;
	private final int ICON_COFFEE = R.drawable.tryst_coffee;
	private final int ICON_CATERING = R.drawable.tryst_catering;
	private final int ICON_DAZE = R.drawable.tryst_daze;
	private final int ICON_DRAW = R.drawable.tryst_draw;
	private final int ICON_DRINK = R.drawable.tryst_drink;
	private final int ICON_GAME = R.drawable.tryst_game;
	private final int ICON_HANDWOR = R.drawable.tryst_handwork;
	private final int ICON_HANGOUT = R.drawable.tryst_hangout;
	private final int ICON_KTV = R.drawable.tryst_ktv;
	private final int ICON_MOVEMENT = R.drawable.tryst_movement;
	private final int ICON_MOVIES = R.drawable.tryst_movies;
	private final int ICON_READ = R.drawable.tryst_read;
	private final int ICON_SHOPPING = R.drawable.tryst_shopping;
	private final int ICON_STUDY = R.drawable.tryst_study;
	private final int ICON_THEATRE = R.drawable.tryst_theatre;
	private final int ICON_TOUR = R.drawable.tryst_tour;
	private final int ICON_WELFARE = R.drawable.tryst_welfare;
	private final int ICON_OOXX = R.drawable.tryst_ooxx;
	private final int ICON_OTHER = R.drawable.tryst_other;
	public List<MBMaterial> getFeedList() {
		return trystList;
	}

	/**
	 * Only swaps the reference; nothing is redrawn until the caller calls notifyDataSetChanged.
	 */
	public void setFeedList(List<MBMaterial> trystList) {
		this.trystList = trystList;
	}

	/**
	 * Endpoint that getDataFromUrl posts to when a tryst is added to the book.
	 */
	private String urlKey = "http://api.memo-app.example/api/book/addBookContent";
	/**
	 * Book id sent with each add request as bId.
	 */
	String bId;
	/**
	 * Current user's id, sent as uId and compared in initVisibleView with the sender and receiver
	 * ids, so it must not be null.
	 */
	String uId;
	/**
	 * 1 puts every row in delete mode; any other value puts it in add mode.
	 */
	int type;
	int img_width;
	int img_height;

	/**
	 * trystList must not be null, since getCount calls size on it.
	 */
	public MakeBookMaterialTrystAdapter(Context context, String bId, int type, List<MBMaterial> trystList, String uId,
			Html.ImageGetter mImageGetter) {
		inflater = LayoutInflater.from(context);
		this.bId = bId;
		this.uId = uId;
		this.type = type;
		this.trystList = trystList;
		this.context = context;
		this.mImageGetter = mImageGetter;

	}

	@Override
	public int getCount() {
		return trystList.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the MBMaterial; read the record through
	 * getFeedList().get(position).
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of the position, read later by the click listeners of this binding.
		final int posiTion = position;
		// Views are looked up only when a row is first inflated; a recycled convertView brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makebook_material_item_tryst, parent, false);
			final ItemViewHolder itemViewHolder = new ItemViewHolder();
			convertView.setTag(itemViewHolder);
			itemViewHolder.mb_materail_show_tryst_ll = (LinearLayout) convertView
					.findViewById(R.id.mb_materail_show_tryst_ll);
			itemViewHolder.tryst_list_item_content = (TextView) convertView
					.findViewById(R.id.tryst_list_item_content);
			itemViewHolder.tryst_list_item_time = (TextView) convertView
					.findViewById(R.id.tryst_list_item_time);
			itemViewHolder.tryst_list_item_position = (TextView) convertView
					.findViewById(R.id.tryst_list_item_position);
			itemViewHolder.tryst_list_item_text = (TextView) convertView
					.findViewById(R.id.tryst_list_item_text);
			// The original background is saved once per row so initVisibleView can put it back
			// after a cancelled invitation cleared it with setBackgroundColor(0) and the row is
			// then reused.
			itemViewHolder.tryst_list_item_text_bg = itemViewHolder.tryst_list_item_text.getBackground();
			itemViewHolder.mb_materail_item_add = (TextView) convertView
					.findViewById(R.id.mb_materail_item_add);
			itemViewHolder.tryst_list_item_by_name = (TextView) convertView
					.findViewById(R.id.tryst_list_item_by_name);
			itemViewHolder.tryst_list_item_byto = (TextView) convertView
					.findViewById(R.id.tryst_list_item_byto);
			itemViewHolder.mb_materail_del = (ImageView) convertView
					.findViewById(R.id.mb_material_del);
			itemViewHolder.tryst_list_item_icon = (ImageView) convertView
					.findViewById(R.id.tryst_list_item_icon);
			itemViewHolder.tryst_list_item_bg_rl = (RelativeLayout) convertView.findViewById(R.id.tryst_list_item_bg_rl);
		}

		final ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
		// Example: type 1 hides the add button and shows the delete icon; type 0 or 2 does the
		// opposite.
		if (type == 1) {
			itemViewHolder.mb_materail_item_add.setVisibility(View.GONE);
			itemViewHolder.mb_materail_del.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.mb_materail_item_add.setVisibility(View.VISIBLE);
			itemViewHolder.mb_materail_del.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind. bcId and deleteNum are kept in fields so the
		// dialog and the delete request can read them later.
		itemViewHolder.mb_materail_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bcId = trystList.get(posiTion).getBc_id();
				deleteNum = posiTion;
				isdelete();
			}
		});

		// Both branches set text, background and enabled state, so a recycled row never keeps the
		// look of the item it showed before. A flag of 1, or any other nonzero value, shows the
		// added label with no background and a disabled button.
		if (trystList.get(position).getFlag() != 0) {
			itemViewHolder.mb_materail_item_add.setText("已添加");
			itemViewHolder.mb_materail_item_add.setBackgroundResource(0);
			itemViewHolder.mb_materail_item_add.setEnabled(false);
		} else {
			itemViewHolder.mb_materail_item_add.setText("");
			itemViewHolder.mb_materail_item_add.setBackgroundResource(R.drawable.menu_add_hover);
			itemViewHolder.mb_materail_item_add.setEnabled(true);
		}
		// The button is disabled at once, before the request returns, so further taps on this row
		// send nothing more. The item is marked as added too, until its request fails.
		itemViewHolder.mb_materail_item_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemViewHolder.mb_materail_item_add.setText("已添加");
				itemViewHolder.mb_materail_item_add.setBackgroundResource(0);
				itemViewHolder.mb_materail_item_add.setEnabled(false);
				// getDataFromUrl also sets the item's flag to 1, so a later rebind keeps the
				// button disabled.
				getDataFromUrl(posiTion);
				System.out.println("getBc_status:" + trystList.get(posiTion).getBc_status());
			}
		});
		initVisibleView(position, itemViewHolder);
		return convertView;
	}

	/**
	 * Set by the delete listener and read by getDataFromUrlDelete at confirm time; a new tap
	 * before confirming overwrites both, so the dialog acts on the latest tapped row.
	 */
	String bcId;
	int deleteNum;

	/**
	 * Builds the add request from uId, bId, the fixed type "tryst" and the item's t_id, then marks
	 * the item as added before any reply arrives. Only a reply with code 0 shows the success
	 * toast; a network failure undoes the mark.
	 */
	private void getDataFromUrl(int position) {
		RequestParams params = new RequestParams();
		String url = urlKey;
		params.put("uId", uId);
		System.out.println("bId:" + bId);
		params.put("bId", bId);
		params.put("bmType", "tryst");
		params.put("bmId", trystList.get(position).getT_id());
		// Held as an object, not a position, so the failure callback resets the same item even if
		// the list has changed in the meantime.
		final MBMaterial item = trystList.get(position);
		item.setFlag(1);
		System.out.println("position:" + position);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					// A reply without an integer "code" throws JSONException, which is printed and
					// otherwise ignored.
					int code = jsonObject.getInt("code");
					if (code == 0) {
						ToastUtils.show(context, "添加成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Clearing the flag and redrawing brings back the enabled add icon for this item.
				item.setFlag(0);
				MakeBookMaterialTrystAdapter.this.notifyDataSetChanged();
				ToastUtils.show(context, "网络不给力");
			}

		});

	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row; tryst_list_item_text_bg
	 * holds the saved background, not a view.
	 */
	public class ItemViewHolder {
		TextView tryst_list_item_content;
		TextView tryst_list_item_time;
		TextView tryst_list_item_position;
		TextView tryst_list_item_byto;
		TextView tryst_list_item_by_name;
		TextView mb_materail_item_add;
		TextView tryst_list_item_text;
		Drawable tryst_list_item_text_bg;
		ImageView mb_materail_del;
		LinearLayout mb_materail_show_tryst_ll;
		ImageView tryst_list_item_icon;
		RelativeLayout tryst_list_item_bg_rl;
	}

	static Handler handler = new Handler();

	@SuppressLint("DefaultLocale")
	public void initVisibleView(int position, ItemViewHolder itemViewHolder) {
		System.out.println("tId:" + trystList.get(position).getT_time());
		// The empty check uses "".equals, so a null time does not throw; either case stores "0" in
		// the model itself.
		if ("".equals(trystList.get(position).getT_time()) || trystList.get(position).getT_time() == null) {
			trystList.get(position).setT_time("0");
		}
		itemViewHolder.tryst_list_item_content.setText(trystList.get(position).getT_message());
		itemViewHolder.tryst_list_item_time.setText(trystList.get(position).getT_time_show());
		itemViewHolder.tryst_list_item_position.setText(trystList.get(position).getT_address());
		itemViewHolder.tryst_list_item_by_name.setText(trystList.get(position).getUserInfo().getU_name());
		// Restored before the status branches, because only the sender's cancelled case clears it
		// again.
		itemViewHolder.tryst_list_item_text.setBackgroundDrawable(itemViewHolder.tryst_list_item_text_bg);
		// When uId is the sender the label reads "To:", and when it is the receiver the label
		// reads "By:". Statuses "2", "3" and "4" each get their own message; any other value, null
		// included, gets the no-response message. If uId matches neither id, the label and status
		// text are left as they were.
		if (uId.equals(trystList.get(position).getSend_uid())) {
			itemViewHolder.tryst_list_item_byto.setText("To:");
			if ("2".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("对方接受了你的邀请,撒丫子跑起来!");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			} else if ("3".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("很遗憾,对方拒绝了你的邀请,再约一次？");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			} else if ("4".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("已取消");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
				// Only this case removes the status background, so a cancelled invitation shows as
				// plain text.
				itemViewHolder.tryst_list_item_text.setBackgroundColor(0);
			} else {
				itemViewHolder.tryst_list_item_text.setText("对方没有响应你！");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			}
		} else if (uId.equals(trystList.get(position).getReceive_uid())) {
			itemViewHolder.tryst_list_item_byto.setText("By:");
			if ("2".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("您已经接受对方邀请,请准时赴约哦!");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			} else if ("3".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("很遗憾,您拒绝了对方的邀请！");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			} else if ("4".equals(trystList.get(position).getT_status())) {
				itemViewHolder.tryst_list_item_text.setText("对方已取消");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.tryst_list_item_text.setText("你没有响应对方！");
				itemViewHolder.tryst_list_item_text.setVisibility(View.VISIBLE);
			}
		}
		// Topics "1" to "21" each map to one icon; for example, "13" gives tryst_movies. Any other
		// value leaves the icon background from the last binding.
		if ("1".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_bodybuilding);
		} else if ("2".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_cards);
		} else if ("3".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_coffee);
		} else if ("4".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_catering);
		} else if ("5".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_daze);
		} else if ("6".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_draw);
		} else if ("7".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_drink);
		} else if ("8".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_game);
		} else if ("9".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_handwork);
		} else if ("10".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_hangout);
		} else if ("11".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_ktv);
		} else if ("12".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_movement);
		} else if ("13".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_movies);
		} else if ("14".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_read);
		} else if ("15".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_shopping);
		} else if ("16".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_study);
		} else if ("17".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_theatre);
		} else if ("18".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_tour);
		} else if ("19".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_welfare);
		} else if ("20".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_ooxx);
		} else if ("21".equals(trystList.get(position).getT_topic())) {
			itemViewHolder.tryst_list_item_icon.setBackgroundResource(R.drawable.tryst_other);
		}

	}

	/**
	 * Asks for confirmation with a custom layout. Confirming sends the delete for the stored bcId,
	 * and cancel only closes the dialog.
	 */
	private void isdelete() {
		final android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(context).create();
		mAlertDialog.show();
		// The layout is set after show(), because AlertDialog installs its own content when first
		// shown and would replace a layout set earlier.
		mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);

		TextView delete_des = (TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des);
		delete_des.setText("确定刪除？");
		TextView delete = ((TextView) mAlertDialog.getWindow().findViewById(R.id.delete));
		delete.setText("刪除");
		mAlertDialog.getWindow().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromUrlDelete();
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.getWindow().findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	private String urlKeyDelete = "http://api.memo-app.example/api/book/deleteBookContent";

	/**
	 * Sends only bcId, and takes the item from deleteNum now, before the reply. On code 0 that
	 * item is removed and the list redrawn; on failure only a toast shows and the list is
	 * unchanged.
	 */
	private void getDataFromUrlDelete() {
		String url = urlKeyDelete;
		RequestParams params = new RequestParams();
		params.put("bcId", bcId);
		// Throws if deleteNum is no longer a valid index, for example after the list was replaced
		// by a shorter one.
		final MBMaterial deleteItem = trystList.get(deleteNum);
		System.out.println(params.toString());

		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// The row that was at deleteNum when the request was sent, so a later
						// deletion cannot change which row is removed.
						trystList.remove(deleteItem);
						MakeBookMaterialTrystAdapter.this.notifyDataSetChanged();
						ToastUtils.show(context, "删除成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(context, "网络不给力");
			}

		});
	}
}
