/*
 * Shows a user's books in a grid, loads every page from the book list endpoint, and lets the user
 * toggle a delete mode, open a book's materials or go to book selection. onCreate reads the user
 * id from the intent before any request, because each request sends it. mStartShake is shared by
 * the grid and root listeners: taps on items navigate only while it is false, and a tap on the
 * root clears it. The makebooks list backs the adapter; loaded pages and newly added books are
 * appended to it and followed by a refresh.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.MakeBook;
import com.lanvetix.note.ui.find.adapter.MakeBookMainAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookAdminActivity extends BaseActivity {

	/**
	 * Intent key that carries the user id into this screen.
	 */
	private static final String EXTRA_UID = "uId";
	String uId;
	GridView makebook_main_feature_gv;
	MakeBookMainAdapter adapter;
	/**
	 * Same list instance given to the adapter, so adding to it and calling notifyDataSetChanged
	 * updates the grid. Item clicks index into it by grid position.
	 */
	private List<MakeBook> makebooks = new ArrayList<MakeBook>();
	MakeBook makebook;
	/**
	 * True while delete mode is on. The adapter is told of every change through setbDelete.
	 */
	boolean mStartShake = false;
	private Type collectionType = new TypeToken<List<MakeBook>>() {
	}.getType();

	private TextView mb_main_tv;
	String bTitle;
	String bBrief;
	float mDensity;
	PopupWindow pop;
	private LinearLayout mb_root;
	private Type collectionTypeBId = new TypeToken<MakeBook>() {
	}.getType();
	Gson gson = new GsonBuilder().create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_main);
		// Density is the dp-to-pixel scale, such as 2.0 where 1 dp is 2 px. It is handed to the
		// adapter.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm != null) {
			mDensity = dm.density;
		}
		makebook_main_feature_gv = (GridView) findViewById(R.id.makebook_main_feature_gv);
		mb_root = (LinearLayout) findViewById(R.id.mb_root);
		makebook = new MakeBook();
		// The order matters: uId must be set before getDataFromUrl, findViews before initTitle,
		// and mb_root found before findViews sets its listener.
		getDataFromIntent();
		findViews();
		initTitle();
		initAdd();
		getDataFromUrl();

	}

	private void getDataFromIntent() {
		uId = getIntent().getStringExtra(EXTRA_UID);
		System.out.println("uId:" + uId);
	}

	private void findViews() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
		mb_main_tv.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// initAdd later replaces this root listener with its own, because a view keeps only its
		// last click listener.
		mb_root.setOnClickListener(this);
	}

	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("管理书籍");
		// The next button is relabelled and shown as the finish action.
		btn_next.setText("完成");
		btn_next.setVisibility(View.VISIBLE);

	}

	private void initAdd() {

		adapter = new MakeBookMainAdapter(getApplicationContext(), makebooks, mDensity);
		makebook_main_feature_gv.setAdapter(adapter);
		makebook_main_feature_gv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each long press flips delete mode and tells the adapter. Returning true consumes
				// the event, so no click follows.
				if (mStartShake) {
					mStartShake = false;
					adapter.setbDelete(mStartShake);
				} else {
					mStartShake = true;
					adapter.setbDelete(mStartShake);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		makebook_main_feature_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mStartShake) {
					// Outside delete mode, a tap opens the book's material screen with uId and the
					// tapped book's b_id.
					Intent intent = new Intent(MakeBookAdminActivity.this, MakeBookMaterialShowActivity.class);
					intent.putExtra("uId", uId);
					intent.putExtra("bId", makebooks.get(position).getB_id());
					System.out.println("bId1:" + makebooks.get(position).getB_id());
					intentTo(intent);
				}

			}
		});

		mb_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the root leaves delete mode. The grid refreshes either way.
				if (mStartShake) {
					mStartShake = false;
					adapter.setbDelete(mStartShake);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first. Here only mb_main_tv is handled, by opening book
		// selection with uId.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.mb_main_tv:
				Intent intent = new Intent(this, MakeBookSelectBookActivity.class);
				intent.putExtra("uId", uId);
				intentTo(intent);

				break;
		}

	}

	private static final int PER_PAGE = 10;
	/**
	 * Page number of the next list request, starting at 1. It only grows while this activity
	 * lives.
	 */
	private int page = 1;

	private void getDataFromUrl() {

		// Requests the books a page of up to PER_PAGE at a time, with an empty title filter.
		String url = "http://api.notes.example/api/book/listBook";
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("title", "");
		params.put("page", page);
		params.put("perPage", PER_PAGE);
		System.out.println(params.toString());
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Example: 25 books load as pages 1, 2 and 3 with 10, 10 and 5 entries,
						// and the short page stops it. With exactly 20, page 3 comes back empty
						// and stops.
						List<MakeBook> tempList = JsonObj2List(jsonObject);
						setData(tempList);
						// A full page may have more behind it: the next page is asked for until one comes back short.
						if (tempList.size() == PER_PAGE) {
							page++;
							getDataFromUrl();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				// A failed page shows a network toast and ends the chain. Pages already loaded
				// stay in the grid.
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}

	private List<MakeBook> JsonObj2List(JSONObject jsonObject) throws JSONException {
		List<MakeBook> tempList = new ArrayList<MakeBook>();
		JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
		// Gson's result replaces the empty list made above.
		tempList = gson.fromJson(jsonArray.toString(), collectionType);
		return tempList;
	}

	private void setData(List<MakeBook> tempList) {
		// Appends rather than replaces, so successive pages pile up in request order.
		makebooks.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts a new book with bTitle and bBrief for uId. On code 0 the returned data string becomes
	 * the new book's id, and the book is added with only its title. The popup is dismissed as soon
	 * as the request is sent, before any response.
	 */
	private void getFromUrlData() {
		String url = "http://api.notes.example/api/book/addBook";
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		System.out.println("uId1:" + uId);
		params.put("bTitle", bTitle);
		// A null title fails the second check, since "".equals(null) is false. Both empty and null
		// titles show the fill-in-title toast and send nothing.
		if (!"".equals(bTitle) && bTitle != null) {
			params.put("bBrief", bBrief);
			HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						System.out.println("code:" + code);
						if (code == 0) {
							MakeBook makebookt = new MakeBook();
							String data = response.getString("data");
							System.out.println("bId1:" + data);
							makebookt.setB_id(data);
							makebookt.setB_title(bTitle);
							makebooks.add(makebookt);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

					ToastUtils.show(getApplicationContext(), "网络不给力");
				}
			});
			pop.dismiss();
		} else {
			ToastUtils.show(getApplicationContext(), "请填写书名！");
		}
	}

}
