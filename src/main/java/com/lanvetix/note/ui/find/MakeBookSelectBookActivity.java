/*
 * Lets the user pick one book from a paged server list and go on to the topic screen with an order
 * built from it. onCreate reads the user id, then initFriendPop wires the views, sends the page-1
 * request and attaches the adapter over bookLists. Pull-to-refresh and load-more move the page
 * counter and call getDataFromUrl, whose callback replaces or extends bookLists through setData.
 * Tapping mb_main_tv finds the book whose b_select is 2, fills mOrderModel and passes it on to
 * MakeBookTopicActivity.
 */
package com.lanvetix.note.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.MakeBook;
import com.lanvetix.note.model.OrderModel;
import com.lanvetix.note.ui.find.adapter.MakeBookSelectBookAdapter;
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

public class MakeBookSelectBookActivity extends BaseActivity implements XListView.IXListViewListener {
	
	public final static String EXTRA_UID = "uId";
	
    TextView btn_next_pop;
    TextView btn_pre_pop;
    XListView mb_book_list;
    TextView mb_main_tv;   
    LinearLayout mb_select_root;
           
    MakeBookSelectBookAdapter adapter;
    /**
     * Static, so one handler is shared by all instances; it delays refresh and load-more by two
     * seconds.
     */
    private static Handler mHandler = new Handler();
    
    List<MakeBook> bookLists = new ArrayList<MakeBook>();
    private String urlKey = "http://api.notebook-app.example/api/book/listBook";	
    String uId;
    Gson gson = new GsonBuilder().create();
	Type collectionType = new TypeToken<List<MakeBook>>() {}.getType(); 
    /**
     * 1-based page sent with each request; refresh resets it, load-more raises it, and
     * rollBackPage lowers it on failure.
     */
    private int page = 1;
    int prePage = 10;
    String caId;
    
    /**
     * Order handed to MakeBookTopicActivity, holding book id, user id, type "book" and the chosen
     * book's title.
     */
    OrderModel mOrderModel = new OrderModel();
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.makebook_select);
	    
	    getDataFromIntent();	    
	    
	    initFriendPop();
	   
	}
	
	private void getDataFromIntent() {
		uId = getIntent().getStringExtra(EXTRA_UID);	
		System.out.println("uId:" +uId);
	}

	public void initFriendPop(){
	    
	    System.out.println("大瓜皮");
	    
	    title = (TextView) findViewById(R.id.title);
	    title.setVisibility(View.VISIBLE);
	    title.setText("选择书籍");
	    btn_pre_pop = (TextView) findViewById(R.id.btn_pre);
	    
	    btn_pre_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns RESULT_CANCELED with the launching Intent as data before closing.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				closeActivity();
			}
		});
		    
	    mb_main_tv = (TextView) findViewById(R.id.mb_main_tv);
	    mb_main_tv.setOnClickListener(this);
	    
	    mb_select_root = (LinearLayout) findViewById(R.id.mb_select_root);
	    mb_select_root.setBackgroundResource(common_bg);
	    mb_select_root.setOnClickListener(this);
	    
	    mb_book_list = (XListView) findViewById(R.id.scrip_friend_list);  
	    
	    //获取服务端数据
	    getDataFromUrl();
	    
	    // setData notifies this adapter after changing bookLists.
	    adapter = new MakeBookSelectBookAdapter(getApplicationContext(), bookLists, "MakeBook");
	    mb_book_list.setAdapter(adapter); 
	    mb_book_list.setXListViewListener(this);
	    
	}
	
	private void SaveOrderData(String bId){
		
		mOrderModel.setbId(bId);			
		mOrderModel.setuId(uId);
		mOrderModel.setType("book");
    			
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
                		 
		case R.id.mb_main_tv:
			
			String bId = "";
			//选择标签
			for (int i = 0; i < bookLists.size(); i++) {
					
				if ( bookLists.get(i).getB_select() == 2){
					bId = bookLists.get(i).getB_id();
					mOrderModel.setcName(bookLists.get(i).getB_title());
				}				
			}
			
			System.out.println("bId:" + bId + "   bookLists:" + bookLists.size() );
			
			// bId starts empty, so with no selected book the toast shows and the screen stays
			// open.
			if ("".equals(bId) || bId == null) {		
				ToastUtils.show(getApplicationContext(), "请选择书！");
			}else {
				
				System.out.println("bId:" +bId);
				
				SaveOrderData(bId);
				
				Intent intent = new Intent(this, MakeBookTopicActivity.class);
				Bundle bundle = new Bundle();		
				// Sent as a Serializable extra under the key order_model.
				bundle.putSerializable("order_model", mOrderModel);	
				intent.putExtras(bundle);
				intentTo(intent);						
			}
			
			break;
			
		default:
			break;

		}
	
	}
	
	
	private void rollBackPage(int reqPage) {
		// Steps back only if no later request has moved page, and never below 1. Example:
		// load-more raises page to 3, the request fails, page returns to 2, and the next load-more
		// asks for 3 again.
		if (page == reqPage && reqPage > 1) {
			page = reqPage - 1;
		}
	}
	
	private void onLoad() {
		// Ends both indicators, since the callers do not track which gesture started the load.
		mb_book_list.stopRefresh();
		mb_book_list.stopLoadMore();
		mb_book_list.setRefreshTime("刚刚");
	}
	
   /**
	 * 获取Url上的json数据
	 */
	private void getDataFromUrl() {
	
		String url = urlKey;		
		RequestParams params = new RequestParams();
		params.put("uId", uId);	
		params.put("page", page);	
		params.put("perPage", prePage);
		final int reqPage = page;
		
	    // 获取数据
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
				    // Any code other than 0 rolls the page back; a JSONException from a missing
				    // field is only logged and leaves page as it is.
				    int code = jsonObject.getInt("code");				
				    System.out.println("code:" +code);
					if(code == 0){
						List<MakeBook> tempList = new ArrayList<MakeBook>();
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
						tempList = gson.fromJson(jsonArray.toString(),collectionType);
						setData(tempList);						
					}else{
						rollBackPage(reqPage);
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				rollBackPage(reqPage);
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
		
	}
	
	
	/**
	 * 将数据填充到列表中
	 * @param tempList
	 */
	private void setData(List<MakeBook> tempList) {		
			
		// An empty reply never changes bookLists: on page 1 the list stays as it was, and on later
		// pages load-more is turned off.
		if (tempList.isEmpty()) {			
			if(page != 1){
				mb_book_list.hideFooterLine();
				mb_book_list.setPullLoadEnable(false);
			}
		}else{
			// Example: with prePage 10, a reply of 4 items marks the last page and turns load-more
			// off; 10 items keep it on.
			if(tempList.size()<prePage){
				mb_book_list.hideFooterLine();
				mb_book_list.setPullLoadEnable(false);
				
			}else{
				mb_book_list.hideFooterLine();
				mb_book_list.setPullLoadEnable(true);
			}
			
			// Page 1 replaces the list, so a refresh does not duplicate books.
			if(page == 1){
				bookLists.clear();
			}
			
			bookLists.addAll(tempList);
			adapter.notifyDataSetChanged();
		}	
	
	}
		
	@Override
	public void onRefresh() {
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
				
				// Raised before the request; rollBackPage lowers it if this page fails.
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removes pending delayed runnables so none runs getDataFromUrl after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
