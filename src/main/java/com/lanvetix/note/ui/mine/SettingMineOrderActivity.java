/*
 * Shows the logged-in user's orders in a paged, pull-to-refresh list and opens the payment screen
 * for a tapped order. onCreate wires the views and then requests page 1. getDataFromUrl sends uId,
 * page and perPage; on code 0 it parses data.list with Gson and hands the result to setData.
 * setData replaces the rows on page 1, appends them on later pages, and leaves load-more on only
 * when a full page arrived. Refresh resets page to 1 and load-more advances it, each after a 2000
 * ms delay.
 */
package com.lanvetix.note.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.MineOrderModel;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.mine.adapter.SettingMineOrderAdapter;
import com.lanvetix.note.ui.pay.AlipayActivity;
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

/**
 * 我的订单
 * */
@SuppressWarnings({ "serial", "rawtypes" })
public class SettingMineOrderActivity extends BaseActivity implements XListView.IXListViewListener {

	// Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
	// sees every update.
	private List<MineOrderModel> mOrList = new ArrayList<MineOrderModel>();
	// A single OrderModel is reused across taps; each click overwrites its fields before it goes
	// into the Bundle.
	private OrderModel mOList = new OrderModel();
	
	private String urlKey = "http://api.notes.example/api/orders/listOrders";

	XListView setting_mine_order_list;
	SettingMineOrderAdapter mAdapter;
	Handler mHandler = new Handler();
	Gson gson = new GsonBuilder().create();
	Type collectionType = new TypeToken<List<MineOrderModel>>(){}.getType();
	
	// Starts at 1, and setData treats page 1 as a fresh load rather than an append.
	private int page = 1;	//当前页数
	// Also the threshold for detecting the last page: a page of 10 rows keeps load-more on, a page
	// of 7 turns it off.
	int prePage = 10; 		//每页条数

	private LinearLayout order_noresult;	// 没有订单
	
	RelativeLayout order_root;	// 背景
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_mine_order);

		findView();
		
		getDataFromUrl();
	}

	/**
	 * 查找并初始化控件
	 * */
	private void findView() {
		
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("我的订单");
		
		order_root = (RelativeLayout) findViewById(R.id.order_root);
		order_root.setBackgroundResource(common_bg);
		
		order_noresult = (LinearLayout) findViewById(R.id.order_noresult);

		setting_mine_order_list = (XListView) findViewById(R.id.setting_mine_order_list);
		
		// 设置列表适配器
		mAdapter = new SettingMineOrderAdapter(this, mOrList);
		setting_mine_order_list.setAdapter(mAdapter);
		setting_mine_order_list.setXListViewListener(SettingMineOrderActivity.this);
		setting_mine_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position 包含列表头部，故减一
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Appending "" turns each value into a String, so a null field becomes the text
				// "null".
				mOList.setTheme(mOrList.get(position-1).getBook_theme()+"");
				mOList.setType(mOrList.get(position-1).getO_type()+"");
				mOList.setcName(mOrList.get(position-1).getO_name()+"");
				mOList.setBookCount(mOrList.get(position-1).getO_count());
				mOList.setPriceFinal(mOrList.get(position-1).getO_price_final()+"");
				mOList.setPriceSingle(mOrList.get(position-1).getO_price_single()+"");
				mOList.setPriceAll(mOrList.get(position-1).getO_price_post()+"");
				mOList.setO_out_trade_no(mOrList.get(position-1).getO_out_trade_no()+"");
				mOList.setAddress(mOrList.get(position-1).getO_address()+"");
				mOList.setContact(mOrList.get(position-1).getO_contact()+"");
				mOList.setPhone(mOrList.get(position-1).getO_phone()+"");
				mOList.setLeaveMessage(mOrList.get(position-1).getO_leaveMessage()+"");
				mOList.setType_detail("1");
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_model", mOList);

				Intent intent = new Intent(SettingMineOrderActivity.this, AlipayActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("pay_type", "ali");
				intentTo(intent);
			}
		});
	}
	
	/**
	 * 监听事件
	 * */
	public void onClick(View v) {
		super.onClick(v);
		
	}
	
	/**
	 * 从url中获取数据
	 * */
	private void getDataFromUrl() {
		String url = urlKey;
		RequestParams params = new RequestParams();
		// Calls getU_id directly on the current login, so a logged-in user is assumed here.
		params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
		params.put("page", page);
		params.put("perPage", prePage);
		
		System.out.println("params:" + params.toString());
		
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println("responseString:" + responseString);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					// Any other code leaves the current rows and the page counter unchanged.
					if (code == 0) {
						List<MineOrderModel> tempList = new ArrayList<MineOrderModel>();
						JSONObject json_data = jsonObject.getJSONObject("data");
						System.out.println("data:"+json_data);
						JSONArray jsonArray = json_data.getJSONArray("list");
						// collectionType tells Gson to build a List of MineOrderModel from the
						// array text.
						tempList = gson.fromJson(jsonArray.toString(), collectionType);
						setData(tempList);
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

	/**
	 * 填充数据
	 * */
	private void setData(List<MineOrderModel> tempList) {
		
		// An empty first page clears the list and shows the no-orders view; an empty later page
		// keeps the existing rows and only stops further loading.
		if (tempList.isEmpty()) {
			if (page == 1) {
				order_noresult.setVisibility(View.VISIBLE);
				mOrList.clear();
				mAdapter.notifyDataSetChanged();
			}
			setting_mine_order_list.hideFooterLine();
			setting_mine_order_list.setPullLoadEnable(false);
		} else {
			order_noresult.setVisibility(View.GONE);
			
			// Fewer rows than prePage means this was the last page.
			if (tempList.size() < prePage){
				setting_mine_order_list.hideFooterLine();
				setting_mine_order_list.setPullLoadEnable(false);
			} else {
				setting_mine_order_list.hideFooterLine();
				setting_mine_order_list.setPullLoadEnable(true);
			}
			// Page 1 replaces the list, so a refresh does not duplicate rows; later pages append.
			if (page == 1){
				mOrList.clear();
			}
			mOrList.addAll(tempList);
			
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止刷新和加载更多，更新刷新时间
	 * */
	private void onLoad() {
		// Called right after getDataFromUrl returns, not from the response callbacks.
		setting_mine_order_list.stopRefresh();
		setting_mine_order_list.stopLoadMore();
		setting_mine_order_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is reset inside the delayed task, 2000 ms after the pull.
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
				// Incremented before the request so that it asks for the next page; for example,
				// after page 1 the request sends page 2.
				++page;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}
	
}
