/*
 * Lets the user pick materials for one book from three tabbed lists, each backed by its own
 * XListView and adapter. All three adapters share a single materialLists. Tab clicks reset paging,
 * empty the list, show one list view and set the type code and server type string together before
 * fetching. Responses are dropped when the tab has changed since the request, and a failed later
 * page rolls the page counter back. Pull-to-refresh and load-more run on a delayed handler and
 * reuse the same fetch, with setData deciding whether to replace or append.
 */
package com.lanvetix.note.ui.find;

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
import com.lanvetix.note.model.MBMaterial;
import com.lanvetix.note.ui.common.interfaces.RefershComplete;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialFeedAdapter;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialPaperAdapter;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialTrystAdapter;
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

@SuppressWarnings("deprecation")
public class MakeBookMaterialSelectActivity extends BaseActivity 
implements XListView.IXListViewListener,RefershComplete{
	private static final String EXTRA_BID="bId";
	private static final String EXTRA_UID="uId";
	private TextView left_title_super,middle_title_super,right_title_super;
	private RelativeLayout left_title_super_style,middle_title_super_style,right_title_super_style;
	private View find_parent;
	XListView mb_material_body_ptrsw_feed,mb_material_body_ptrsw_paper
	,mb_material_body_ptrsw_tryst;
	/**
	 * A static handler holds the delayed refresh and load-more runnables, and onDestroy removes
	 * them all.
	 */
	private static Handler mHandler = new Handler();
	LinearLayout mb_materail_noresult;
	MakeBookMaterialFeedAdapter feedAdapter;
	MakeBookMaterialPaperAdapter paperAdapter;
	MakeBookMaterialTrystAdapter trystAdapter;
	/**
	 * The contents always belong to the tab named by type and bmType, because each tab switch
	 * clears this list first.
	 */
	List<MBMaterial> materialLists = new ArrayList<MBMaterial>();
	/**
	 * 1, 2 and 3 select the feed, paper and tryst list views and adapters. bmType holds the
	 * matching server string, and the two must change together as in onClick.
	 */
	int type;
	private TextView mb_materail_noresult_text;
	private String urlKey = "http://api.notes.example/api/book/listBookMatters";
	/**
	 * 1-based page number. prePage is the page size sent to the server and also the threshold for
	 * disabling load-more.
	 */
	private int page=1;
	int prePage=10;
	String bId,bmType,uId;
	/**
	 * Points at this activity, so re's calls reach this activity's own setRefershEnable and
	 * setRefershDisEnable.
	 */
	RefershComplete re;
	private Type collectionType=new TypeToken<List<MBMaterial>>(){}.getType();
    Gson gson=new GsonBuilder().create();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_material_select);
		// Starts on the feed tab, so the first fetch in initdata asks for "feeds".
		type=1;
		bmType="feeds";
		re=this;
		// bId and uId must be read before initListView hands them to the adapters, and the
		// adapters must exist before initdata's response notifies them.
		this.getDataFromIntent();
		this.init();
		this.viewsAddLister();
		initListView();
    	initdata();
	}
	private void getDataFromIntent(){
		bId=getIntent().getStringExtra(EXTRA_BID);
		uId=getIntent().getStringExtra(EXTRA_UID);
	}
	private void initdata(){
		getDataFromUrl();
	}
	private void init(){
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		btn_pre=(TextView) findViewById(R.id.btn_pre);
		btn_next=(TextView) findViewById(R.id.btn_next);
		title=(TextView) findViewById(R.id.title);
		title.setText("选择素材");
		mb_material_body_ptrsw_feed=(XListView) findViewById(R.id.mb_material_body_ptrsw_feed);
		mb_material_body_ptrsw_paper=(XListView) findViewById(R.id.mb_material_body_ptrsw_paper);
		mb_material_body_ptrsw_tryst=(XListView) findViewById(R.id.mb_material_body_ptrsw_tryst);
		middle_title_super=(TextView) findViewById(R.id.middle_title_super);
		middle_title_super.setText("小纸条");
		left_title_super=(TextView) findViewById(R.id.left_title_super);
		left_title_super.setText("动态");
		right_title_super=(TextView) findViewById(R.id.right_title_super);
		right_title_super.setText("约");
		right_title_super_style=(RelativeLayout) findViewById(R.id.right_title_super_style);
		middle_title_super_style=(RelativeLayout) findViewById(R.id.middle_title_super_style);
		left_title_super_style=(RelativeLayout) findViewById(R.id.left_title_super_style);
		mb_materail_noresult=(LinearLayout) findViewById(R.id.mb_materail_noresult);
		mb_materail_noresult_text=(TextView) findViewById(R.id.mb_materail_noresult_text);
	}
	private void viewsAddLister(){
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		right_title_super_style.setOnClickListener(this);
		middle_title_super_style.setOnClickListener(this);
		left_title_super_style.setOnClickListener(this);
	}
	private void initListView(){
		mb_material_body_ptrsw_feed.setPullLoadEnable(true);
		mb_material_body_ptrsw_paper.setPullLoadEnable(true);
		mb_material_body_ptrsw_tryst.setPullLoadEnable(true);
		System.out.println("bId3:"+bId);
		// All three adapters receive the same materialLists instance, which is why clearing it
		// affects every tab.
		paperAdapter=new MakeBookMaterialPaperAdapter(this.getApplicationContext(),bId,2,materialLists,uId,mImageGetter);
		trystAdapter=new MakeBookMaterialTrystAdapter(this.getApplicationContext(),bId,2,materialLists,uId,mImageGetter);
		feedAdapter=new MakeBookMaterialFeedAdapter(this.getApplicationContext(),bId,2,materialLists,mImageGetter);
		mb_material_body_ptrsw_feed.setAdapter(feedAdapter);
	    mb_material_body_ptrsw_paper.setAdapter(paperAdapter);
		mb_material_body_ptrsw_tryst.setAdapter(trystAdapter);
		mb_material_body_ptrsw_feed.setXListViewListener(this);
		mb_material_body_ptrsw_tryst.setXListViewListener(this);
		mb_material_body_ptrsw_paper.setXListViewListener(this);
	}
	/**
	 * Applies a background resource and a text colour to each of the three tab headers. Each call
	 * site gives the selected header the cheek drawable and white text to the other two.
	 */
	@SuppressWarnings("deprecation")
	public void setBackground(int left_style,int middle_style ,int right_style,
			 int left_color,int middle_color,int right_color){
		left_title_super_style.setBackgroundResource(left_style);
		middle_title_super_style.setBackgroundResource(middle_style);
		right_title_super_style.setBackgroundResource(right_style);
		left_title_super.setTextColor(this.getResources().getColor(
				left_color));
		middle_title_super.setTextColor(this.getResources().getColor(
				middle_color));
		right_title_super.setTextColor(this.getResources().getColor(
				right_color));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// page is reset and the list cleared before bmType changes and the fetch starts, so the
		// new tab's first page replaces stale rows.
		case R.id.left_title_super_style:
			page=1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.VISIBLE);
			mb_material_body_ptrsw_tryst.setVisibility(View.GONE);
			mb_material_body_ptrsw_paper.setVisibility(View.GONE);
			mb_materail_noresult_text.setText("动态素材空空如也！");
			setBackground(R.drawable.muti_title_super_cheek,
					R.color.muti_title_super_bg, R.drawable.muti_title_super_right,
					R.color.muti_title_super_bg, R.color.common_white,
					R.color.common_white);
			type = 1;
			bmType="feeds";
			this.getDataFromUrl();
			System.out.println(type);
			break;
		case R.id.middle_title_super_style:
			page=1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.GONE);
			mb_material_body_ptrsw_tryst.setVisibility(View.GONE);
			mb_material_body_ptrsw_paper.setVisibility(View.VISIBLE);
			mb_materail_noresult_text.setText("小纸条素材空空如也！");
			setBackground(R.drawable.muti_title_super_left,
					R.drawable.muti_title_super_cheek, R.drawable.muti_title_super_right,
					R.color.common_white, R.color.muti_title_super_bg,
					R.color.common_white);
			type = 2;
			bmType="papers";
			this.getDataFromUrl();
			System.out.println(type);
			break;
		case R.id.right_title_super_style:
			page=1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.GONE);
			mb_material_body_ptrsw_tryst.setVisibility(View.VISIBLE);
			mb_material_body_ptrsw_paper.setVisibility(View.GONE);
			mb_materail_noresult_text.setText("约会素材空空如也！");
			setBackground(R.drawable.muti_title_super_left,
					R.color.muti_title_super_bg, R.drawable.muti_title_super_cheek,
					R.color.common_white, R.color.common_white,
					R.color.muti_title_super_bg);
			type = 3;
			bmType="tryst";
			this.getDataFromUrl();
			System.out.println(type);
			break;

		default:
			break;
		}
	}
	private void getDataFromUrl() {
		RequestParams params=new RequestParams();
		params.put("uId", uId);
		params.put("bmType", bmType);
		String url = urlKey;
		params.put("bId",bId);
		params.put("page",page);
		params.put("perPage",prePage);
		// Captured so the callbacks can tell whether the response still matches the current tab
		// and which page it was for.
		final String reqType = bmType;
		final int reqPage = page;
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				// A late reply for a tab the user has left is dropped, so its rows do not land in
				// the new tab's list.
				if (!reqType.equals(bmType)) {
					return;
				}
				int code;
				try {
					code = jsonObject.getInt("code");
					System.out.println("code:"+code);
					if (code == 0) {
						List<MBMaterial> tempList = JsonObj2List(
								jsonObject);
						System.out.println("tempList:"+tempList);

						setData(tempList);
					} else {
						rollbackPage(reqPage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(getApplicationContext(), "网络不给力");
				if (reqType.equals(bmType)) {
					rollbackPage(reqPage);
				}
			}
		});
	}
	/**
	 * Undoes a load-more only if no newer page change happened. For example, with reqPage 3 and
	 * page still 3, page becomes 2. If a tab switch already reset page to 1, nothing changes.
	 */
	private void rollbackPage(int reqPage) {
		if (reqPage > 1 && page == reqPage) {
			page = reqPage - 1;
		}
	}
	private List<MBMaterial> JsonObj2List(
			JSONObject jsonObject) throws JSONException {
		List<MBMaterial> result = new ArrayList<MBMaterial>();

		JSONObject data = jsonObject.getJSONObject("data");
		JSONArray jsonArray = data.getJSONArray("list");

		List<MBMaterial> tempList=gson.fromJson(jsonArray.toString(), collectionType);
		return tempList;
	}
	/**
	 * An empty first page shows the no-result view. An empty later page only disables load-more.
	 */
	private void setData(List<MBMaterial> tempList){
		if (tempList.isEmpty()) {
			if(page==1){
				mb_materail_noresult.setVisibility(View.VISIBLE);
			}else{
				listView(false);
			}
		}else{
			mb_materail_noresult.setVisibility(View.GONE);
		}
		// A short page means nothing more to load. For example, with prePage 10, a reply of 4
		// items disables pull-load and a reply of 10 enables it.
		if (tempList.size() < prePage) {
			listView(false);
		} else{
			listView(true);
		}
		// Page 1 replaces the list, and the current tab's adapter is notified.
		if(page==1){
			materialLists.clear();
			materialLists.addAll(tempList);
			if(type==1){
				feedAdapter.notifyDataSetChanged();
			}else if(type == 2){
				paperAdapter.notifyDataSetChanged();
			}else{
				trystAdapter.notifyDataSetChanged();
			}
		}else{
			if(!tempList.isEmpty()){
				materialLists.addAll(tempList);
				if(type==1){
					feedAdapter.notifyDataSetChanged();
				}else if(type == 2){
					paperAdapter.notifyDataSetChanged();
				}else{
					trystAdapter.notifyDataSetChanged();
				}
				}else{
					// An empty later page leaves the rows as they are and disables load-more
					// through re.
					re.setRefershDisEnable();
			}
		}
	}
	/**
	 * Only the current tab's list view is changed. Its footer line is hidden before pull-load is
	 * set.
	 */
	private void listView(boolean mbool) {
		if (type == 1) {
			mb_material_body_ptrsw_feed.hideFooterLine();
			mb_material_body_ptrsw_feed.setPullLoadEnable(mbool);
		} else if (type == 2) {
			mb_material_body_ptrsw_paper.hideFooterLine();
			mb_material_body_ptrsw_paper.setPullLoadEnable(mbool);
		} else{
			mb_material_body_ptrsw_tryst.hideFooterLine();
			mb_material_body_ptrsw_tryst.setPullLoadEnable(mbool);
		}
	}
	/**
	 * Stops the refresh and load-more indicators on the current tab's list view.
	 */
	private void onLoad() {
		if(type==1){
			load(mb_material_body_ptrsw_feed);
		}else if(type==2){
			load(mb_material_body_ptrsw_paper);
		}else{
			load(mb_material_body_ptrsw_tryst);
		}
	}
	private void load(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After a 2-second delay the fetch restarts at page 1. The indicators stop right away
		// instead of waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				MakeBookMaterialSelectActivity.this.getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the request. rollbackPage lowers it again if the reply
				// fails or carries a non-zero code.
				page+=1;
				MakeBookMaterialSelectActivity.this.re.setRefershEnable();
				MakeBookMaterialSelectActivity.this.getDataFromUrl();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void isComplete() {
		onLoad();
	}
	/** The three adapters share materialLists, so emptying it notifies all three. */
	private void clearMaterials() {
		materialLists.clear();
		feedAdapter.notifyDataSetChanged();
		paperAdapter.notifyDataSetChanged();
		trystAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		// Removing the pending runnables keeps a delayed fetch from running after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void setRefershEnable() {
		listView(true);
		
	}
	@Override
	public void setRefershDisEnable() {
		listView(false);
		
	}
}
