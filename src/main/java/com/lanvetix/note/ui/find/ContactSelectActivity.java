/*
 * Lets the user pick followed contacts and returns their ids and names to the caller. The contacts
 * are loaded page by page into friends, which ContactAdapter shows. The confirm button joins the
 * chosen ids with "|" into targetID and builds "@name" text into targetName. It then appends
 * markers for three toggle rows and returns both strings with RESULT_OK. The contact extra decides
 * which toggle rows appear: for "2", it shows one of two service rows, picked by the logged-in
 * user's gender, plus the split line; otherwise it hides all of them. Paging, refresh delay and
 * page step-back on failure follow the same scheme as the class-book picker.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.find.adapter.ContactAdapter;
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

public class ContactSelectActivity extends BaseActivity implements XListView.IXListViewListener {

	public static final String EXTRA_TYPE = "contact";
	public static final String EXTRA_UID = "uId";
	
	/**
	 * Static and shared by every instance; onDestroy removes every callback pending on it.
	 */
	private static Handler mHandler = new Handler();

	TextView btn_pre_pop; // 返回
	TextView btn_next_pop;
	

	LinearLayout scrip_friend_noresult;
	TextView scrip_friend_noresult_text;
	XListView scrip_friend_list;

	// 陌生人
	LinearLayout stranger_item_ll;
	ImageView scrip_friend_bt;
	
	// 小义 小纪
	LinearLayout custom_xiaoyi_ll;
	ImageView scrip_friend_bt_xiaoyi;
	LinearLayout custom_xiaoji_ll;
	ImageView scrip_friend_bt_xiaoji;
	
	ContactAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is only ever cleared and refilled in place.
	 */
	List<UserModel> friends = new ArrayList<UserModel>(); // 好友

	private String urlKey = "http://api.notes.example/api/contact/listAll";
	
	String uId;
	String contact;
	
	Gson gson = new GsonBuilder().create();
    Type collectionType = new TypeToken<List<UserModel>>(){}.getType();

	/**
	 * 翻页
	 **/
	private int page = 1;
	int prePage = 10;
	/**
	 * Starts as the empty string, which the confirm handler tests to decide whether the next id
	 * needs a "|" before it.
	 */
	String targetID ="";
	private View find_parent;
	private View split_lines;
	/**
	 * Set only from selected friends, so it stays null when only toggle rows are chosen.
	 */
	String targetName;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrip_friend);

		getDataFromIntent();
		initFriendPop();
	}

	private void getDataFromIntent() {
		// Only the value "2" for this extra reveals the service rows and split line in
		// initFriendPop.
		contact = getIntent().getStringExtra(EXTRA_TYPE);
		uId = getIntent().getStringExtra(EXTRA_UID);
		System.out.println("类型："+contact+"   ID:"+uId);
	}

	/**
	 * Flipped by row clicks and read only when confirm is pressed.
	 */
	boolean stranger_bt = false;
	boolean service_bt_xiaoyi = false;
	boolean service_bt_xiaoji = false;
	
	/**
	 * 初始化按钮
	 */
	public void initFriendPop() {
		System.out.println("大瓜皮");
		
		btn_pre_pop = (TextView) findViewById(R.id.btn_pre);
		btn_pre_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = getIntent();
				setResult(0, data);// 设置返回数据;
				closeActivity();
			}

		});

		btn_next_pop = (TextView) findViewById(R.id.btn_next);
		btn_next_pop.setVisibility(View.VISIBLE);
		btn_next_pop.setText("确定");
		
		btn_next_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < friends.size(); i++) {
					if("2".equals(friends.get(i).getU_select())){
						if(!"".equals(targetID) && targetID!=null){
							targetID += "|"+friends.get(i).getU_id();
							//@XXX+全角空格
							targetName += "@"+friends.get(i).getU_name()+"　";
						}else {
							targetID = friends.get(i).getU_id();
							//@XXX+全角空格
							targetName = "@"+friends.get(i).getU_name()+"　";
						}
					}
				}
				
				//陌生人
				if(stranger_bt){
					// Toggle markers always come after friend ids, in this order: "anonymous",
					// then "2", then "1". Choosing only the stranger row and the first service row
					// gives "anonymous|2".
					if("".equals(targetID)){
						targetID += "anonymous";
					}else {
						targetID += "|anonymous";
					}
					
				}
				
				if(service_bt_xiaoyi){
					if("".equals(targetID)){
						targetID += "2";
					}else {
						targetID += "|2";
					}
				}
				if(service_bt_xiaoji){
					if("".equals(targetID)){
						targetID += "1";
					}else {
						targetID += "|1";
					}
				}
				
				// Any friend or toggle choice makes targetID non-empty and returns it. With
				// nothing chosen, the activity stays open and shows a toast.
				if(!"".equals(targetID)&&targetID!=null){
					Intent data = getIntent();
					data.putExtra("targetID", targetID);
					data.putExtra("targetName", targetName);
					// RESULT_OK here, unlike the 0 sent by the back button.
					setResult(RESULT_OK, data);// 设置返回数据;
					closeActivity();
				}else {
					ToastUtils.show(ContactSelectActivity.this, "请选择好友！");
				}
				
			}

		});
		
		
		split_lines =  findViewById(R.id.split_lines);
		
		stranger_item_ll = (LinearLayout) findViewById(R.id.stranger_item_ll);
		scrip_friend_bt = (ImageView) findViewById(R.id.scrip_friend_bt);
		stranger_item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click inverts the flag and swaps the icon between item and item_select, so
				// the icon always shows the current state.
				if(stranger_bt){
					scrip_friend_bt.setImageResource(R.drawable.item);
					stranger_bt = false;
				}else {
					scrip_friend_bt.setImageResource(R.drawable.item_select);
					stranger_bt = true;
				}
			}

		});
		
		scrip_friend_bt_xiaoyi = (ImageView) findViewById(R.id.scrip_friend_bt_xiaoyi);
		custom_xiaoyi_ll = (LinearLayout) findViewById(R.id.custom_xiaoyi_ll);
		custom_xiaoyi_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(service_bt_xiaoyi){
					scrip_friend_bt_xiaoyi.setImageResource(R.drawable.item);
					service_bt_xiaoyi = false;
				}else {
					scrip_friend_bt_xiaoyi.setImageResource(R.drawable.item_select);
					service_bt_xiaoyi = true;
				}
			}

		});
		
		scrip_friend_bt_xiaoji = (ImageView) findViewById(R.id.scrip_friend_bt_xiaoji);
		custom_xiaoji_ll = (LinearLayout) findViewById(R.id.custom_xiaoji_ll);
		custom_xiaoji_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(service_bt_xiaoji){
					scrip_friend_bt_xiaoji.setImageResource(R.drawable.item);
					service_bt_xiaoji = false;
				}else {
					scrip_friend_bt_xiaoji.setImageResource(R.drawable.item_select);
					service_bt_xiaoji = true;
				}
			}

		});
		
		
		// In the "2" branch, a gender of "2" shows the row toggling service_bt_xiaoji, and any
		// other value shows the row toggling service_bt_xiaoyi. The stranger row is hidden only in
		// the else branch.
		if("2".equals(contact)){
			if("2".equals(SharedPreferenesManager.getCurrentLogin().getU_gender())){
				custom_xiaoji_ll.setVisibility(View.VISIBLE);
				custom_xiaoyi_ll.setVisibility(View.GONE);
			}else {
				custom_xiaoyi_ll.setVisibility(View.VISIBLE);
				custom_xiaoji_ll.setVisibility(View.GONE);
			}
			split_lines.setVisibility(View.VISIBLE);
		}else {
			custom_xiaoji_ll.setVisibility(View.GONE);
			custom_xiaoyi_ll.setVisibility(View.GONE);
			stranger_item_ll.setVisibility(View.GONE);
			split_lines.setVisibility(View.GONE);
		}
		
		

		scrip_friend_noresult = (LinearLayout) this.findViewById(R.id.scrip_friend_noresult);
		scrip_friend_noresult_text = (TextView) this.findViewById(R.id.scrip_friend_noresult_text);
		scrip_friend_list = (XListView) findViewById(R.id.scrip_friend_list);
		
		// 获取数据
		getDataFromUrl();

		adapter = new ContactAdapter(getApplicationContext(), friends);
		scrip_friend_list.setAdapter(adapter);
		scrip_friend_list.setXListViewListener(this);
		
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(BaseActivity.common_bg);
	}

	private void onLoad() {
		scrip_friend_list.stopRefresh();
		scrip_friend_list.stopLoadMore();
		scrip_friend_list.setRefreshTime("刚刚");
	}

	private void getDataFromUrl() {
		String url = urlKey;

		RequestParams params = new RequestParams();
		// This endpoint takes a lowercase "uid" and a fixed type of "following".
		params.put("uid", uId);
		params.put("type", "following");
		params.put("page", page);
		params.put("perPage", prePage);
		// Remembers the requested page so a failed later page can be stepped back, as long as page
		// has not changed since.
		final int reqPage = page;

		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
						List<UserModel> tempList = gson.fromJson(jsonArray.toString(), collectionType);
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

	private void setData(List<UserModel> tempList) {

		// An empty first page shows the no-result view and clears old rows. An empty later page
		// keeps the rows and just turns load-more off.
		if (tempList.isEmpty()) {
			if(page == 1){
				scrip_friend_noresult.setVisibility(View.VISIBLE);
				friends.clear();
				adapter.notifyDataSetChanged();
			}
		
			scrip_friend_list.hideFooterLine();
			scrip_friend_list.setPullLoadEnable(false);
			return;
		} else {
			// Any returned rows hide the no-result view again.
			scrip_friend_noresult.setVisibility(View.GONE);
			// Fewer than prePage rows, say 4 of 10, means there is no next page.
			if (tempList.size() < prePage) {
				scrip_friend_list.hideFooterLine();
				scrip_friend_list.setPullLoadEnable(false);
			} else {
				scrip_friend_list.hideFooterLine();
				scrip_friend_list.setPullLoadEnable(true);
			}

			if (page == 1) {
				friends.clear();
			}
			friends.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// After 2000 ms, it refetches from page 1. The spinner stops as soon as the request is
		// sent.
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
				// Moves page forward before fetching; an error response or failure moves it back.
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancels delayed loads that have not run yet, so they do not touch views after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
