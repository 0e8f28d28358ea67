/*
 * Lists the current user's classbook entries in a pull-to-refresh XListView, fetching them one
 * page at a time into the users list the adapter shows. The page field is shared state: onRefresh
 * resets it to 1 and onLoadMore increments it, both after a 2-second delay, and the request
 * callback may step it back. The title's right button opens a contact picker, or the login screen
 * when no user id is stored. A contact picked there is sent an invite, and the other text button
 * opens a selection screen.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.ClassbookModel;
import com.lanvetix.note.ui.find.adapter.ClassBookMainAdapter;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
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

public class ClassBookMainActivity extends BaseActivity 
implements XListView.IXListViewListener {
	private static final int CONTACT_RESULT = 100;
	public static final String CONTACT_ID = "targetID";
	private View find_parent;
	
	private XListView classbook_list;
	private TextView mb_main_tv;
	private ClassBookMainAdapter adapter;
	/**
	 * Owned here and shared by reference with the adapter, so clearing and adding to it, followed
	 * by notifyDataSetChanged, is what updates the list.
	 */
	private List<ClassbookModel> users = new ArrayList<ClassbookModel>(); 
	Handler mHandler = new Handler();
	private Type collectionType = new TypeToken<List<ClassbookModel>>(){}.getType();
	Gson gson = new GsonBuilder().create();
	/**
	 * 1-based number of the page last requested.
	 */
	private int page = 1;//第几页
	
	String uId;
	String uName;
	String targetID;
	
	/**
	 * Sent as perPage; a page shorter than this means there are no more pages.
	 */
	int prePage = 10;//每页显示条数

	private String urlKey = "http://api.app.example/api/classbook/listClassBook";

	private String urlKeyInvite = "http://api.app.example/api/classbook/invite";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classbook_list);
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		uName = SharedPreferenesManager.getCurrentLogin().getU_name();
		
		findViews();
		initData();
		
		getDataFromUrl();
		
	}

	private void findViews() {

		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);

		classbook_list = (XListView) findViewById(R.id.classbook_list);
		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
	}

	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		btn_next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_head_vertical, 0, R.drawable.contacts_select, 0);
		btn_next.setOnClickListener(this);
		title.setText(R.string.tab_classbook);
	}
	
	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		mb_main_tv.setOnClickListener(this);
	}

	private void initData() {
		initTitle();
		viewsAddLister();
		
		initListView();
	}
	

	private void initListView() {
		classbook_list.setPullLoadEnable(true);
		// The adapter keeps this same list instance, so users is only mutated, never reassigned.
		adapter = new ClassBookMainAdapter(getApplicationContext(), users);
		classbook_list.setAdapter(adapter);
		classbook_list.setXListViewListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		//通讯录
		case R.id.btn_next:
			// With no stored user id, the button opens login instead of the picker.
			if (uId==null || "".equals(uId)) {
				intent = new Intent(this, LoginActivity.class);
				intentTo(intent);
			}else{
			intent = new Intent(this, ContactSelectActivity.class);
			intent.putExtra("uId", uId);
			intent.putExtra("contact", "1");
			// The picked id comes back in onActivityResult under CONTACT_RESULT.
			intentToResult(intent, CONTACT_RESULT);
			}
			break;
		case R.id.mb_main_tv:
			intent = new Intent(this, ClassBookSelectCBActivity.class);
			intent.putExtra("uId", uId);
			intentTo(intent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Sends page and perPage. Only code 0 fills the list; other codes and parse errors leave it
	 * unchanged. A failed or nonzero load-more steps page back, so the next one asks for it again.
	 */
	public void getDataFromUrl() {
		
		String url = urlKey;
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("page", page);
		params.put("perPage", prePage);
		System.out.println(params.toString());
		// Captured so a late callback steps page back only if no newer refresh or load-more has
		// changed it. A failed request for page 3, with page still 3, sets it to 2; if a refresh
		// has already reset page to 1, nothing changes.
		final int reqPage = page;
				
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				 try {
					int code = jsonObject.getInt("code");
					 if (code==0) {
						 JSONObject data = jsonObject.getJSONObject("data");
						 JSONArray listArray = data.getJSONArray("list");
						 List<ClassbookModel> tempList = gson.fromJson(listArray.toString(),
								 new TypeToken<List<ClassbookModel>>() {
								}.getType());
						 
						 setData(tempList);
					} else if (page == reqPage && reqPage > 1) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (page == reqPage && reqPage > 1) {
					page--;
				}
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}
	
	
	/**
	 * Page 1 replaces the list and later pages append to it. Load-more stays on only after a full
	 * page: with prePage 10, 10 rows keep it on, while 7 or 0 rows turn it off.
	 */
	private void setData(List<ClassbookModel> tempList) {

		if (tempList.isEmpty() && page != 1) {
			classbook_list.hideFooterLine();
			classbook_list.setPullLoadEnable(false);
		}
		if (tempList.size() < prePage) {
			classbook_list.hideFooterLine();
			classbook_list.setPullLoadEnable(false);
		} else {
			classbook_list.hideFooterLine();
			classbook_list.setPullLoadEnable(true);
		}
		if (page == 1) {
			users.clear();
		}
		
		users.addAll(tempList);
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Stops both spinners and stamps the refresh time; callers run it right after sending the
	 * request, before the response arrives.
	 */
	private void onLoad() {
		classbook_list.stopRefresh();
		classbook_list.stopLoadMore();
		classbook_list.setRefreshTime("刚刚");
	}

	/*
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// The delayed runnable runs on the main thread; onDestroy removes it if the activity ends
		// first.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
		
	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending refresh and load-more runnable, so none runs after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CONTACT_RESULT:
			if (resultCode == RESULT_OK) {
				// Expects data to be non-null on RESULT_OK; the picked id is the receiver for
				// getInviteUrl.
				targetID = data.getStringExtra(CONTACT_ID);
				getInviteUrl();
				System.out.println("targetID:"+targetID);
				
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Sends the sender's id and name and the receiveUid. Only code 0 shows a success toast, other
	 * codes are silent, and a network failure shows an error toast.
	 */
	public void getInviteUrl() {
		
		String url = urlKeyInvite;
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("uName", uName);
		params.put("receiveUid", targetID);
		System.out.println("params:"+params.toString());
		
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				
				 try {
					int code = jsonObject.getInt("code");
					 if (code==0) {
						 ToastUtils.show(getApplicationContext(), "邀请成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
	}
	
	
}
