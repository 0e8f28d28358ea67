/*
 * Lists the user's class-book entries from a paged endpoint and, when the main text view is
 * tapped, sends the chosen ones on to MakeBookTopicActivity inside an OrderModel. onCreate reads
 * the uId extra before initFriendPop builds the views and starts the first request, so that
 * request carries the id. getDataFromUrl posts page and perPage, and setData merges each returned
 * page into cbookLists, which the adapter displays. Pull-to-refresh and load-more change page
 * after a 2-second delay and fetch again. A failed later page steps page back, so the next
 * load-more asks for it again.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.AddressModel;
import com.lanvetix.note.model.ClassbookModel;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.find.adapter.ClassBookSelectCBAdapter;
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

public class ClassBookSelectCBActivity extends BaseActivity implements XListView.IXListViewListener {

	public static final String EXTRA_UID = "uId";
	
	/**
	 * Static, so every instance posts its delayed loads here; onDestroy clears every pending
	 * runnable on it.
	 */
	private static Handler mHandler = new Handler();

	TextView btn_pre_pop; // 返回
	TextView btn_next_pop;
	
	
	LinearLayout mb_select_root;
	TextView mb_main_tv;

	LinearLayout scrip_friend_noresult;
	TextView scrip_friend_noresult_text;
	XListView mb_book_list;
	
	
	ClassBookSelectCBAdapter adapter;
	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll,
	 * and notifyDataSetChanged then redraws it.
	 */
	List<ClassbookModel> cbookLists = new ArrayList<ClassbookModel>(); // 同学录

	private String urlKey = "http://api.notes.example/api/classbook/listClassBook";
	
	String uId;
	
	private static final int ADDRESS_RESULT = 100;
	
	RelativeLayout mb_select_consignee_rl;
	private String urlKeyAddress = "http://api.notes.example/api/address/listAddress";
	List<AddressModel> address = new ArrayList<AddressModel>();
	AddressModel addressModel = new AddressModel();
	String caId;  // 记住地址的ID
	
	Gson gson = new GsonBuilder().create();
    Type collectionType = new TypeToken<List<ClassbookModel>>(){}.getType();
    Type collectionTypeA = new TypeToken<List<AddressModel>>(){}.getType();
    Type collectionTypeB = new TypeToken<AddressModel>(){}.getType();
    
	/**
	 * 翻页
	 **/
	private int page = 1;
	/**
	 * Sent as perPage, and also compared with each returned page's size to decide whether
	 * load-more stays enabled.
	 */
	int prePage = 10;
	
	OrderModel mOrderModel = new OrderModel();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_select);

		// Must run before initFriendPop, whose first request reads uId.
		getDataFromIntent();
		initFriendPop();
	}

	private void getDataFromIntent() {
		uId = getIntent().getStringExtra(EXTRA_UID);
		System.out.println("uId:"+uId);
	}

	/**
	 * 初始化按钮
	 */
	public void initFriendPop() {
		System.out.println("大瓜皮");
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("印制同学录");
		
		btn_pre_pop = (TextView) findViewById(R.id.btn_pre);
		btn_pre_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands back the launching intent unchanged with result code 0.
				Intent data = getIntent();
				setResult(0, data);// 设置返回数据;
				closeActivity();
			}

		});

		mb_select_root = (LinearLayout) findViewById(R.id.mb_select_root);
		mb_select_root.setOnClickListener(this);
		mb_select_root.setBackgroundResource(BaseActivity.common_bg);
		
		mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
		mb_main_tv.setOnClickListener(this);
		
		scrip_friend_noresult = (LinearLayout) this.findViewById(R.id.scrip_friend_noresult);
		scrip_friend_noresult_text = (TextView) this.findViewById(R.id.scrip_friend_noresult_text);
		mb_book_list = (XListView) findViewById(R.id.scrip_friend_list);
		
		// 获取数据
		getDataFromUrl();

		adapter = new ClassBookSelectCBAdapter(getApplicationContext(), cbookLists);
		mb_book_list.setAdapter(adapter);
		mb_book_list.setXListViewListener(this);
	}

	//存内容
	private void SaveOrderData(String bId){
		// Overwrites the one shared OrderModel on each call; bId is the pipe-joined id string
		// built in onClick.
		mOrderModel.setCbId(bId);
		mOrderModel.setuId(uId);
		mOrderModel.setType("classbook");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//选取地址
		case R.id.mb_select_consignee_rl:
			Intent intent = new Intent(this, AddressSelectActivity.class);
			intent.putExtra("uId", uId);
			intent.putExtra("caId", caId);
			intentToResult(intent, ADDRESS_RESULT);
			break;
			//下一步
		case R.id.mb_main_tv: 
			// Joins the ids of rows whose getCb_select() is 2 with "|"; for ids a, b, c where only
			// a and c match, the result is "a|c".
			String bId = "";
			for (int i = 0; i < cbookLists.size(); i++) {
				if(cbookLists.get(i).getCb_select() == 2){
					if(bId!=null && !"".equals(bId)){
						bId += "|"+ cbookLists.get(i).getCb_id();
					}else {
						bId = cbookLists.get(i).getCb_id();
					}
				}
			}
			
			// An empty bId means no row matched, so a toast is shown instead of moving on.
			if(!"".equals(bId)&&bId!=null){
				Intent intent_freeCreate = new Intent(this,MakeBookTopicActivity.class);
				SaveOrderData(bId);
				Bundle b = new Bundle();  
		        // The whole order goes as one Serializable extra under "order_model".
		        b.putSerializable("order_model", mOrderModel);  
		        intent_freeCreate.putExtras(b);
				intentTo(intent_freeCreate);// 界面之间的跳转
			}else {
				ToastUtils.show(getApplicationContext(), "请选择同学录！");
			}
			
			break;
		}
	}

	private void onLoad() {
		// Stops both indicators, whichever gesture started the load.
		mb_book_list.stopRefresh();
		mb_book_list.stopLoadMore();
		mb_book_list.setRefreshTime("刚刚");
	}

	private void getDataFromUrl() {
		String url = urlKey;

		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("page", page);
		params.put("perPage", prePage);
		// Captures the page this request asked for, so a callback steps page back only if page has
		// not moved since and the request was past page 1. For example, page 3 fails while page is
		// still 3 and becomes 2; if a refresh has reset page to 1 in the meantime, it is left
		// alone.
		final int reqPage = page;

		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					System.out.println("code:"+code);
					if (code == 0) {
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
						// Gson maps data.list to ClassbookModel objects. A nonzero code steps a
						// load-more page back, and a missing key is only printed.
						List<ClassbookModel> tempList = gson.fromJson(jsonArray.toString(), collectionType);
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

	private void setData(List<ClassbookModel> tempList) {

		// An empty page only disables load-more; rows already shown stay, even on page 1.
		if (tempList.isEmpty()) {
			mb_book_list.hideFooterLine();
			mb_book_list.setPullLoadEnable(false);
			return;
		} else {
 
			// A short page marks the end; 7 rows turns load-more off, while exactly 10 keeps it on
			// until a later empty page turns it off.
			if (tempList.size() < prePage) {
				mb_book_list.hideFooterLine();
				mb_book_list.setPullLoadEnable(false);
			} else {
				mb_book_list.hideFooterLine();
				mb_book_list.setPullLoadEnable(true);
			}

			// Page 1 replaces the list contents; every later page is appended.
			if (page == 1) {
				cbookLists.clear();
			}
			cbookLists.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then resets to page 1. onLoad runs as soon as getDataFromUrl returns,
		// without waiting for the response.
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
				// Advanced before the request; the failure path in getDataFromUrl undoes this
				// step.
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh or load-more runnables so they cannot fire after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
