/*
 * Shows the logged-in user's trysts in two tabs, received (title_tryst 2, the start value) and
 * sent (1), ten per page in an XListView with pull-to-refresh and load-more. Every load goes
 * through getDataFromUrl(), which picks the endpoint and uid parameter from title_tryst and passes
 * parsed rows to setData(). Tab clicks, refresh and load-more set the shared page counter before
 * calling it, and rollbackPage() undoes a failed advance. A long press opens a popup whose delete
 * button posts the chosen tId and reloads page 1 on success.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.TrystModel;
import com.lanvetix.note.ui.find.adapter.TrystCheckAdapter;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrystCheckActivity extends BaseActivity implements XListView.IXListViewListener{
	private static final String EXTRA_UID = "uId";
	public TextView left_title_super;
	public TextView middle_title_super;
	public TextView right_title_super;
	public RelativeLayout right_title_super_style,middle_title_super_style,left_title_super_style;
	/**
	 * Id of the row last long-pressed; the popup's delete button sends it.
	 */
	String tId;
	String uId;
	private LinearLayout tryst_root_ll,muti_title;
	private XListView tryst_list;
	private List<TrystModel> trysts = new ArrayList<TrystModel>();
	TrystCheckAdapter adapter;
	private Handler mHandler =new Handler();
	private String urlKeyReceive="http://api.notes.example/api/tryst/receiveList";
	private String urlKeySend = "http://api.notes.example/api/tryst/sendList";
	private String urlKeySendDelete = "http://api.notes.example/api/tryst/sendDelete";
	private String urlKeyReceiveDelete = "http://api.notes.example/api/tryst/receiveDelete";
	/**
	 * Active tab: 1 selects the send list and send-delete URLs, 2 the receive ones; requests
	 * snapshot it so late responses can be checked against it.
	 */
	int title_tryst = 2;
	/**
	 * One-based page; page 1 replaces the shown list, higher pages append to it.
	 */
	private int page = 1;//页数
	int prePage = 10;//每页显示数量
	private Type collectionType = new TypeToken<List<TrystModel>>() {}.getType();;
	Gson gson = new GsonBuilder().create();
	PopupWindow pop;
	int posiTion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tryst_list);
		// Read once here; the received-tab click tests it for emptiness before loading.
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		findview();
		initTitle();
		viewsAddLister();
		initListView();
		
		// First load is page 1 of the received tab.
		getDataFromUrl();
	}

	private void findview() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setText("约会信息");
		muti_title = (LinearLayout) findViewById(R.id.muti_title);
		tryst_root_ll = (LinearLayout) findViewById(R.id.tryst_root_ll);
		tryst_root_ll.setBackgroundResource(common_bg);
		tryst_list = (XListView) findViewById(R.id.tryst_list);
		left_title_super_style =(RelativeLayout) findViewById(R.id.left_title_super_style);
		middle_title_super_style =(RelativeLayout) findViewById(R.id.middle_title_super_style);
		middle_title_super_style.setVisibility(View.GONE);
		right_title_super_style =(RelativeLayout) findViewById(R.id.right_title_super_style);
		left_title_super = (TextView) findViewById(R.id.left_title_super);
		middle_title_super = (TextView) findViewById(R.id.middle_title_super);
		right_title_super = (TextView) findViewById(R.id.right_title_super);
		left_title_super.setText(R.string.tab_receive);
		right_title_super.setText("发出");
		
	}

	private void initTitle() {
		btn_pre.setVisibility(View.VISIBLE);
		
	}

	private void viewsAddLister() {
		btn_pre.setOnClickListener(this);
		left_title_super_style.setOnClickListener(this);
		middle_title_super_style.setOnClickListener(this);
		right_title_super_style.setOnClickListener(this);
		
	}

	private void initListView() {
		tryst_list.setPullLoadEnable(true);
		// The adapter gets the same trysts list the activity clears and fills, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new TrystCheckAdapter(getApplicationContext(), trysts,title_tryst);
		tryst_list.setAdapter(adapter);
		tryst_list.setXListViewListener(this);
		tryst_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首位是下拉刷新头，末位是加载更多脚
				if (position < 1 || position > trysts.size()) {
					return false;
				}
				// Position 0 is the refresh header, so a long press at position 3 selects trysts
				// index 2.
				tId = trysts.get(position-1).getT_id();
				posiTion = position;
				initPop();
				pop.showAtLocation(tryst_root_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				return false;
			}
		});
		
	}

	@SuppressLint("InflateParams")
	private void initPop() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.common_single_pop, tryst_root_ll, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView
				.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView
				.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView
				.findViewById(R.id.common_single_canel);
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete endpoint follows the current tab, so a row on the sent tab goes to
				// the send-delete URL.
				if(title_tryst == 1){
					getDataFromUrl(urlKeySendDelete, tId);
				}else{
					getDataFromUrl(urlKeyReceiveDelete, tId);
				}
				pop.dismiss();
			}
		});
		common_single_images.setVisibility(View.GONE);
		common_single_pop_root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// A new popup is built on every long press and replaces pop; it spans the full width and
		// phone height, so a tap on its root outside the buttons dismisses it.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowUtil.getPhoneHeight(this));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));

	}
	

	/*
	 * 
	 * 删除
	 * 
	 * 
	 */
	private void getDataFromUrl(String url,String tId) {
		RequestParams params= new RequestParams();
		params.put("tId", tId);
		
		 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				int code;
				try {
					// A missing "code" key throws JSONException, which is only printed; a code
					// other than 0 leaves the list unchanged.
					code = jsonObject.getInt("code");
					if(code == 0){
						// Reloads from page 1 so the deleted row disappears and paging starts
						// over.
						page = 1;
						getDataFromUrl();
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

	/**
	 * 网络请求
	 */
	private void getDataFromUrl(){
			String url=null;
			// Tab and page are captured when the request is built, because the fields may change
			// before the response arrives.
			final int requestType = title_tryst;
			final int requestPage = page;
			RequestParams params= new RequestParams();
			if(title_tryst == 1){
				url = urlKeySend;
				params.put("sendUid", uId);
			}else{
				url = urlKeyReceive;
				params.put("receiveUid", uId);
			}
			params.put("page", page);
			params.put("perPage", prePage);
			System.out.println(params.toString());
			 HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject jsonObject) {
					int code;
					try {
						code = jsonObject.getInt("code");
						// A success for a tab the user has left is dropped: request built on
						// received (2), user taps sent (title_tryst becomes 1), response ignored.
						if(code == 0 && requestType == title_tryst){
							List<TrystModel> tempList = new ArrayList<TrystModel>();
							JSONObject data = jsonObject.getJSONObject("data");
							JSONArray jsonArray = data.getJSONArray("list");
							// Gson maps the "list" array inside "data" into TrystModel objects
							// through collectionType.
							tempList = gson.fromJson(jsonArray.toString(), collectionType);
							setData(tempList);
						}else if(code != 0){
							rollbackPage(requestType, requestPage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					rollbackPage(requestType, requestPage);
					ToastUtils.show(getApplicationContext(), "网络不给力");
				}
				
			});		
		
	}
	private void rollbackPage(int requestType, int requestPage) {
		// Only a page above 1 that is still current on the same tab is undone: a failed load-more
		// of page 3 returns page to 2, so the next load-more asks for 3 again; if a refresh has
		// meanwhile set page to 1, nothing changes.
		if (requestPage > 1 && requestPage == page && requestType == title_tryst) {
			page--;
		}
	}
	private void setData(List<TrystModel> tempList){
		if (tempList.isEmpty() == true) {
			tryst_list.hideFooterLine();
			tryst_list.setPullLoadEnable(false);
		}
		// A short page means no more data: page 1 with 10 rows keeps load-more on, page 2 with 4
		// rows turns it off; an empty page also falls here.
		if (tempList.size() < prePage) {
			tryst_list.hideFooterLine();
			tryst_list.setPullLoadEnable(false);
		}else{
			tryst_list.hideFooterLine();
			tryst_list.setPullLoadEnable(true);
		}
		// Clearing only on page 1 makes refreshes replace and load-more append.
		if (page == 1) {
			trysts.clear();
		}
		
		trysts.addAll(tempList);
		System.out.println("page:"+page);
		System.out.println("trysts:"+trysts.toString());
		// The adapter is told the tab so it renders rows for sent or received trysts.
		adapter.setType(title_tryst);
		adapter.setFeedList(trysts);
		adapter.notifyDataSetChanged();
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.left_title_super_style:
			// Page is reset before the login check, so it holds even when the user is sent to log
			// in.
			page = 1;
			// With no uid stored, LoginActivity opens instead of the received tab.
			if(StringUtil.isEmpty(uId)){
				Intent intent = new Intent(this,LoginActivity.class);
				intentTo(intent);
			}else{
				title_tryst = 2;
				trysts.clear();
				adapter.notifyDataSetChanged();
				setBackground(R.drawable.muti_title_super_cheek , R.color.muti_title_super_bg,
						R.drawable.muti_title_super_right, R.color.muti_title_super_bg,
						R.color.common_white, R.color.common_white);
				toListTop();
				getDataFromUrl();
			}
			break;
			
		// Switches to the sent tab, clearing rows first so old received rows are not shown during
		// the load.
		case R.id.right_title_super_style:
			title_tryst = 1;
			trysts.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			setBackground(R.drawable.muti_title_super_left, R.color.muti_title_super_bg,
					R.drawable.muti_title_super_cheek, R.color.common_white,
					R.color.common_white, R.color.muti_title_super_bg);
			getDataFromUrl();
			toListTop();
			break;
				default:
			break;
	
		}
	
	}
	
	
	/**
	 * Each slot gets a background drawable and a text colour resource; callers pass the checked
	 * drawable for the active tab.
	 */
	public void setBackground(int left_style , int middle_style ,
			int right_style , int left_color , int middle_color , int right_color){
		left_title_super_style.setBackgroundResource(left_style);
		middle_title_super_style.setBackgroundResource(middle_style);
		right_title_super_style.setBackgroundResource(right_style);
		left_title_super.setTextColor(getResources().getColor(left_color));
		middle_title_super.setTextColor(getResources().getColor(middle_color));
		right_title_super.setTextColor(getResources().getColor(right_color));
	}

	public void toListTop() {
		// 滚到列表最顶端
		tryst_list.setSelection(0);
		tryst_list.setSelectionAfterHeaderView();
		tryst_list.smoothScrollToPosition(0);
	}
	
	/**
	 * 停止刷新、停止加载更多
	 */
	private void onLoad() {
		// Ends the header and footer animations and labels the refresh time.
		tryst_list.stopRefresh();
		tryst_list.stopLoadMore();
		tryst_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Reloads after a 2000 ms delay; onLoad runs as soon as the request is issued, not when it
		// returns.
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
				// Page advances before the request is sent; rollbackPage lowers it again if that
				// page fails.
				page = page+1;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
		
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh and load-more runnables so none run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
