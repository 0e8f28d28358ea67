/*
 * Lists a user's saved addresses in a paged pull-to-refresh list and works in two modes chosen by
 * the contact extra. In manage mode ("1"), tapping a row opens MakeBookConsigneeActivity to edit
 * it. A long-press opens a delete popup, then a confirm dialog, then a delete request, and finally
 * a reload from page 1. In any other mode, tapping a row returns its caId to the caller and
 * finishes. The page field is shared by refresh, load-more, delete and editor results: each sets
 * or advances it before getDataFromUrl runs. setData then replaces or appends rows in the address
 * list that the adapter also holds.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;
import com.lanvetix.note.ui.find.adapter.AddressSelectAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectActivity extends BaseActivity implements XListView.IXListViewListener {
	public static final String EXTRA_UID = "uId";
	public static final String EXTRA_CAID = "caId";
	public static final String EXTRA_CONTACT = "contact";

	List<AddressModel> address = new ArrayList<AddressModel>();
	AddressSelectAdapter adapter;
	XListView mb_select_address_list;
	TextView mb_select_tv;

	String uId;
	String caId = "";
	/**
	 * getDataFromIntent overwrites this default, so a missing extra yields null. Because
	 * "1".equals(null) is false, a null value falls into select mode.
	 */
	String contact = "1"; // 1:管理收货地址, 其他: 选择地址

	/**
	 * The handler is static and shared by every instance, which is why onDestroy clears all of its
	 * pending callbacks.
	 */
	private static Handler mHandler = new Handler();
	PopupWindow popDel;
	private LinearLayout address_root;

	private AlertDialog mAlertDialog;
	
	TextView btn_next_pop;	
	TextView btn_pre_pop;
	TextView scrip_friend_noresult_text;
	String targetID;

	/**
	 * Used both as the request code when the editor is launched and as the result code returned
	 * when a row is selected.
	 */
	private static final int ADDRESS_RESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_select_address);
		getDataFromIntent();
		initFriendPop();
		getDataFromUrl();
	}

	private void getDataFromIntent() {
		uId = getIntent().getStringExtra(EXTRA_UID);
		caId = getIntent().getStringExtra(EXTRA_CAID);
		contact = getIntent().getStringExtra(EXTRA_CONTACT);
	}

	public void initFriendPop() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择收货地址");

		btn_next_pop = (TextView) findViewById(R.id.btn_next);
		btn_next_pop.setVisibility(View.VISIBLE);
		btn_next_pop.setText("添加");
		if ("1".equals(contact)) {
			title.setText("管理收货地址");
		} else {
			title.setText("选择收货地址");
		}
		// The editor is opened without a caId, so it starts as a new address. The reload happens
		// in onActivityResult.
		btn_next_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressSelectActivity.this, MakeBookConsigneeActivity.class);
				intent.putExtra(EXTRA_UID, uId);
				intentToResult(intent, ADDRESS_RESULT);
			}
		});
		
		address_root = (LinearLayout) findViewById(R.id.address_root);
		mb_select_tv = (TextView) findViewById(R.id.mb_select_tv);
		mb_select_address_list = (XListView) findViewById(R.id.mb_select_address_list);
		// The adapter is given the same address list instance, so setData's clear and addAll
		// followed by notifyDataSetChanged update the rows on screen.
		adapter = new AddressSelectAdapter(getApplicationContext(), address, caId);
		mb_select_address_list.setAdapter(adapter);
		mb_select_address_list.setXListViewListener(this);
		mb_select_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("1".equals(contact)) { // 管理收货地址
					// Skips opening the editor while a long-press delete popup is in use.
					if (!longclick) {
						Intent intent = new Intent(AddressSelectActivity.this, MakeBookConsigneeActivity.class);
						intent.putExtra(EXTRA_UID, uId);
						// List positions run one ahead of the address list: tapping position 1
						// reads address.get(0).
						intent.putExtra(EXTRA_CAID, address.get(position - 1).getCa_id());
						intentToResult(intent, ADDRESS_RESULT);
					}
				} else { // 选择地址
					Intent intent = new Intent();
					intent.putExtra("caId", address.get(position - 1).getCa_id());// 传递的值
					System.out.println("caId:" + address.get(position - 1).getCa_id());
					// The caller receives the selected caId in the "caId" extra, with
					// ADDRESS_RESULT as the result code.
					setResult(ADDRESS_RESULT, intent);
					finish();
				}
			}
		});
		// Long-press delete is registered only in manage mode, so select mode has no way to
		// delete.
		if ("1".equals(contact)) { // 管理收货地址
			mb_select_address_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// A fresh popup bound to this row's caId is built on each long-press and
					// replaces the previous popDel.
					initPop(address.get(position - 1).getCa_id());
					popDel.showAtLocation((View) address_root, Gravity.CENTER, 0, 0);
					longclick = true;
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * Set true on long-press and reset by each way of leaving the popup: delete, tapping the
	 * backdrop, or cancel.
	 */
	private boolean longclick = false;

	@SuppressLint("InflateParams")
	private void initPop(final String caId) {
		View popView = LayoutInflater.from(this).inflate(R.layout.common_single_pop, (ViewGroup) address_root, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView.findViewById(R.id.common_single_canel);
		// The shared single-choice popup layout is reused: its first button is relabelled as
		// delete and its second is hidden.
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllNotices(caId);
				longclick = false;
				popDel.dismiss();
			}
		});
		common_single_images.setVisibility(View.GONE);
		common_single_pop_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longclick = false;
				popDel.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longclick = false;
				popDel.dismiss();
			}
		});
		// Full-screen and focusable, so the popup's own root catches taps outside the button area
		// and dismisses it.
		popDel = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popDel.setFocusable(true);
		popDel.setOutsideTouchable(true);
	}

	/**
	 * The dialog is created once and reused. Its buttons are re-bound on every call, so the
	 * confirm action always deletes the caId passed in most recently.
	 */
	private void deleteAllNotices(final String caId) {
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this).create();
		}
		// show() is called before the window content is replaced, so the custom confirm layout is
		// what ends up displayed.
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
		TextView delete_des = (TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des);
		delete_des.setText("确认要删除通知？");
		TextView delete = (TextView) mAlertDialog.getWindow().findViewById(R.id.delete);
		delete.setText("删除");
		mAlertDialog.getWindow().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromUrlDel(caId);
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

	private String urlKeyDel = "https://api.app.example/api/address/delete";

	/**
	 * The id goes out under the parameter name caIds. Code 0 resets page to 1 and reloads, so the
	 * deleted row disappears.
	 */
	private void getDataFromUrlDel(String caId) {
		String url = urlKeyDel;
		RequestParams params = new RequestParams();
		params.put("caIds", caId);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						page = 1;
						getDataFromUrl();
						ToastUtils.show(getApplicationContext(), "删除成功！");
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
	}

	private void onLoad() {
		mb_select_address_list.stopRefresh();
		mb_select_address_list.stopLoadMore();
		mb_select_address_list.setRefreshTime("刚刚");
	}

	private String urlKey = "https://api.app.example/api/address/listAddress";
	private int page = 1;
	int prePage = 10;

	/**
	 * Fetches one page of prePage rows. reqPage records which page this request was for, so a
	 * failure can undo a load-more advance.
	 */
	private void getDataFromUrl() {
		String url = urlKey;
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("page", page);
		params.put("perPage", prePage);
		final int reqPage = page;
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						List<AddressModel> tempList = new ArrayList<AddressModel>();
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
						tempList = gson.fromJson(jsonArray.toString(), collectionType);
						setData(tempList);
					} else if (page == reqPage && reqPage > 1) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (page == reqPage && reqPage > 1) {
					page--;
				}
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}

	/**
	 * On page 1, rows are replaced; on later pages, rows are appended. For example, page 1 with 7
	 * rows clears the list, adds 7 and disables load-more because 7 < 10. An empty later page only
	 * disables load-more and keeps the existing rows.
	 */
	private void setData(List<AddressModel> list) {
		if (list.isEmpty()) { // 无数据
			// An empty first page shows the no-result text and empties the list, so a deletion of
			// the last address is reflected on screen.
			if (page == 1) {
				mb_select_tv.setVisibility(View.VISIBLE);
				address.clear();
				adapter.notifyDataSetChanged();
			} else {
				mb_select_address_list.hideFooterLine();
				mb_select_address_list.setPullLoadEnable(false);
			}
		} else {
			mb_select_tv.setVisibility(View.GONE);
			if (list.size() < prePage) {
				mb_select_address_list.hideFooterLine();
				mb_select_address_list.setPullLoadEnable(false);// 不能加载更多
			} else {
				mb_select_address_list.hideFooterLine();
				mb_select_address_list.setPullLoadEnable(true);// 能加载更多
			}
			if (page == 1) {
				address.clear();
			}
			address.addAll(list);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDRESS_RESULT:
			System.out.println("resultCode:" + resultCode);
			// Only RESULT_OK from the editor triggers a reload from page 1. Any other result code
			// leaves the list as it is.
			if (resultCode == RESULT_OK) {
				page = 1;
				getDataFromUrl();	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新和加载的接口
	 */
	@Override
	public void onRefresh() {
		// The request is sent after a 2000 ms delay. onLoad stops the indicators as soon as the
		// request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page advances before the request goes out. getDataFromUrl steps it back if that
				// page fails.
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removes any delayed refresh or load-more still pending, so neither runs after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	Gson gson = new GsonBuilder().create();
	/**
	 * A list type, because listAddress returns data.list as an array of address objects.
	 */
	Type collectionType = new TypeToken<List<AddressModel>>() {
	}.getType();

}
