/*
 * Shows one book's materials in three tabs (feeds, papers, tryst), each with its own XListView and
 * adapter over one shared list, and loads them page by page from the server. onCreate reads the
 * book and user ids from the Intent, wires the views and adapters, and loads page 1 of the feed
 * tab. Tab clicks, pull-to-refresh, load-more and the return from the add screen each reset or
 * move the page counter and then call getDataFromUrl, whose callback fills the shared list through
 * setData. The fields type and bmType name the shown tab and must change together: requests send
 * bmType, while list updates pick the view by type.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.MBMaterial;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialFeedAdapter;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialPaperAdapter;
import com.lanvetix.note.ui.find.adapter.MakeBookMaterialTrystAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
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

public class MakeBookMaterialShowActivity extends BaseActivity  implements XListView.IXListViewListener {
	
	/**
	 * Intent extra keys read in getDataFromIntent and passed on to MakeBookMaterialSelectActivity
	 * under the same names.
	 */
	final private static String EXTRA_BID = "bId";
	final private static String EXTRA_UID = "uId";
	String bId;
	String uId;
	/**
	 * Shown tab: 1 is feeds, 2 is papers, and any other value is treated as tryst.
	 */
	int type;
	/**
	 * Tab name sent as the bmType request parameter and compared in callbacks to drop replies for
	 * a tab no longer shown.
	 */
	String bmType;
	
	private TextView left_title_super;
	private TextView middle_title_super;
	private TextView right_title_super;
	private RelativeLayout left_title_super_style;
	private RelativeLayout middle_title_super_style;
	private RelativeLayout right_title_super_style;
	
	private View find_parent;
	XListView mb_material_body_ptrsw_feed;
	XListView mb_material_body_ptrsw_paper;
	XListView mb_material_body_ptrsw_tryst;
	LinearLayout mb_materail_noresult;
	private TextView mb_materail_noresult_text;
	
	/**
	 * Static, so one handler is shared by all instances; it delays refresh and load-more by two
	 * seconds.
	 */
	private static Handler mHandler = new Handler();
	
	PopupWindow pop;
	
	MakeBookMaterialFeedAdapter feedAdapter;
	MakeBookMaterialPaperAdapter paperAdapter;
	MakeBookMaterialTrystAdapter trystAdapter;
	
	/**
	 * Cleared on tab switch and by page-1 results, appended to by later pages.
	 */
	List<MBMaterial> materialLists = new ArrayList<MBMaterial>();
	
	private String urlKey = "http://api.notebook-app.example/api/book/listBookContent";
	private String urlKeyDelete = "http://api.notebook-app.example/api/book/deleteBookContent";

	/**
	 * Request code for the add-material screen, matched in onActivityResult.
	 */
	private final int SHOW_RESULT = 101;
	/**
	 * 1-based page sent with each request; load-more raises it and rollbackPage lowers it again
	 * when that page fails.
	 */
	private int page = 1;
	/**
	 * Page size sent as perPage; a reply shorter than this turns load-more off for the shown list.
	 */
	int prePage = 10;
	String bcId;
	
	Gson gson;
	private Type collectionType;//在集合中用到
	
	/**
	 * Builds the Gson type for List<MBMaterial> once, so JsonObj2List can map the reply array
	 * straight to model objects.
	 */
	public MakeBookMaterialShowActivity() {
		collectionType = new TypeToken<List<MBMaterial>>() {
		}.getType();
		gson = new GsonBuilder().create();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_material_select);
		//设置默认为动态页
		type = 1;
		bmType = "feeds";
		// The ids must be read before initListView, which hands bId and uId to the adapters.
		getDataFromIntent();
		init();
		viewsAddLister();
		// Needs the views found by init, and initdata needs the adapters built here because
		// setData notifies them.
		initListView();
		// 数据加载
		initdata();
	}
	
	private void getDataFromIntent() {
		bId = getIntent().getStringExtra(EXTRA_BID);	
		uId = getIntent().getStringExtra(EXTRA_UID);	
	}
	
	private void initdata() {
		getDataFromUrl();
	}
	
	private void init() {
		
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);		
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑内容");
		btn_next.setText("添加");
		btn_next.setVisibility(View.VISIBLE);
		
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		
		mb_material_body_ptrsw_feed = (XListView) findViewById(R.id.mb_material_body_ptrsw_feed);
		mb_material_body_ptrsw_paper = (XListView) findViewById(R.id.mb_material_body_ptrsw_paper);
		mb_material_body_ptrsw_tryst = (XListView) findViewById(R.id.mb_material_body_ptrsw_tryst);
		
		middle_title_super = (TextView) findViewById(R.id.middle_title_super);
		middle_title_super.setText("小纸条");
		left_title_super  = (TextView) findViewById(R.id.left_title_super);
		left_title_super.setText("动态");
		right_title_super = (TextView) findViewById(R.id.right_title_super);
		right_title_super.setText("约");
		
		right_title_super_style = (RelativeLayout) findViewById(R.id.right_title_super_style);
		middle_title_super_style = (RelativeLayout) findViewById(R.id.middle_title_super_style);
		left_title_super_style = (RelativeLayout) findViewById(R.id.left_title_super_style);
		
		mb_materail_noresult = (LinearLayout) findViewById(R.id.mb_materail_noresult);
		mb_materail_noresult_text  = (TextView) findViewById(R.id.mb_materail_noresult_text);

	}
	
	private void viewsAddLister() {
		
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		right_title_super_style.setOnClickListener(this);
		middle_title_super_style.setOnClickListener(this);
		left_title_super_style.setOnClickListener(this);

	}
	
	private void initListView() {
		// Load-more starts on for every list; setData turns it off for the shown one when a page
		// comes back short.
		mb_material_body_ptrsw_feed.setPullLoadEnable(true);
		mb_material_body_ptrsw_paper.setPullLoadEnable(true);
		mb_material_body_ptrsw_tryst.setPullLoadEnable(true);
		
		// The three adapters share materialLists: a tab switch empties it and notifies all three,
		// and loaded data notifies only the visible tab's adapter.
		paperAdapter = new MakeBookMaterialPaperAdapter(MakeBookMaterialShowActivity.this, bId, 1, materialLists, uId, mImageGetter);
		trystAdapter = new MakeBookMaterialTrystAdapter(MakeBookMaterialShowActivity.this, bId, 1, materialLists, uId, mImageGetter);
		feedAdapter = new MakeBookMaterialFeedAdapter(MakeBookMaterialShowActivity.this, bId, 1, materialLists, mImageGetter);

		mb_material_body_ptrsw_feed.setAdapter(feedAdapter);
		mb_material_body_ptrsw_paper.setAdapter(paperAdapter);
		mb_material_body_ptrsw_tryst.setAdapter(trystAdapter);

		// All three lists report refresh and load-more here; onLoad then uses type to stop the
		// indicator on the shown list.
		mb_material_body_ptrsw_feed.setXListViewListener(this);
		mb_material_body_ptrsw_tryst.setXListViewListener(this);
		mb_material_body_ptrsw_paper.setXListViewListener(this);
		
	}
	
	/**
	 * Takes resource ids for the three tab backgrounds and the three label colors; callers pass a
	 * color resource as a background for unselected tabs, which setBackgroundResource accepts.
	 */
	public void setBackground(int left,int center,int right,int cl,int cc,int cr) {  
		
		left_title_super_style.setBackgroundResource(left);
		middle_title_super_style.setBackgroundResource(center);
		right_title_super_style.setBackgroundResource(right);
		
		left_title_super.setTextColor(getResources().getColor(cl));
		middle_title_super.setTextColor(getResources().getColor(cc));
		right_title_super.setTextColor(getResources().getColor(cr));
		
	}  
	
	@SuppressLint("InflateParams")
	private void initPop(){
		
		// The parent only supplies layout params; with attachToRoot false the view is not added to
		// it.
		View popView = LayoutInflater.from(this).inflate(R.layout.common_single_pop, mb_materail_noresult, false);
		
		TextView common_single_camera = (TextView)popView.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView)popView.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView)popView.findViewById(R.id.common_single_canel);
		
		// The camera slot is reused as the delete action and the images slot is hidden, leaving
		// one option plus cancel.
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		common_single_images.setVisibility(View.GONE);
		
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		// Full width and half the screen height; focusable, with a background set so touches
		// outside can close it.
		pop =  new PopupWindow(popView,LinearLayout.LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(this)/2);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.guider_image_reader_barrier));
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_pre:
			closeActivity();		
			break;
			
		case R.id.btn_next:

			// Opens the add screen with the same book and user ids; its result returns to
			// onActivityResult under SHOW_RESULT.
			Intent intent = new Intent(this, MakeBookMaterialSelectActivity.class);
			intent.putExtra(EXTRA_UID,uId);
			intent.putExtra(EXTRA_BID,bId);
			System.out.println("bId2:" +bId);
			intentToResult(intent, SHOW_RESULT);
			
			break;
		case R.id.left_title_super_style:
			// Each tab case resets to page 1 and empties the shared list before requesting, so the
			// old tab's rows never show in the new list while it loads.
			page = 1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.VISIBLE);
			mb_material_body_ptrsw_tryst.setVisibility(View.GONE);
			mb_material_body_ptrsw_paper.setVisibility(View.GONE);
			mb_materail_noresult_text.setText("动态素材空空如也！");
			setBackground(R.drawable.muti_title_super_cheek, R.color.muti_title_super_bg, R.drawable.muti_title_super_right, R.color.muti_title_super_bg, R.color.common_white, R.color.common_white);
		    // Set before getDataFromUrl, which captures bmType for its stale-reply check.
		    type = 1;
		    bmType = "feeds";
		    getDataFromUrl();
		    System.out.println(type);
			break;
			
		case R.id.middle_title_super_style:
			page = 1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.GONE);
			mb_material_body_ptrsw_tryst.setVisibility(View.GONE);
		    mb_material_body_ptrsw_paper.setVisibility(View.VISIBLE);
		    mb_materail_noresult_text.setText("小纸条素材空空如也！");
			setBackground(R.drawable.muti_title_super_left, R.drawable.muti_title_super_cheek, R.drawable.muti_title_super_right, R.color.common_white, R.color.muti_title_super_bg, R.color.common_white);
		    type = 2;
		    bmType = "papers";
		    getDataFromUrl();
		    System.out.println(type);
			break;
			
		case R.id.right_title_super_style:
			page = 1;
			clearMaterials();
			mb_material_body_ptrsw_feed.setVisibility(View.GONE);
			mb_material_body_ptrsw_tryst.setVisibility(View.VISIBLE);
		    mb_material_body_ptrsw_paper.setVisibility(View.GONE);
		    mb_materail_noresult_text.setText("约会素材空空如也！");
			setBackground(R.drawable.muti_title_super_left, R.color.muti_title_super_bg, R.drawable.muti_title_super_cheek, R.color.common_white, R.color.common_white, R.color.muti_title_super_bg);
		    type = 3;
		    bmType = "tryst";
		    getDataFromUrl();
		    System.out.println(type);
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 选择素材返回后刷新列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case  SHOW_RESULT:	
			// Reloads page 1 whether the add screen returned OK or was cancelled; other result
			// codes leave the list as it is.
			if(resultCode==RESULT_OK || resultCode==RESULT_CANCELED )	{
				page = 1;
				getDataFromUrl();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 *  获取服务端数据   ==>  json字符串
	 */
	private void getDataFromUrl(){
		
		String url = urlKey;
		RequestParams params = new RequestParams();				
		params.put("bId", bId);	
		params.put("uId", uId);
		params.put("bmType", bmType);
		params.put("page", page);	
		params.put("perPage", prePage);
		System.out.println(params.toString());
		// Tab and page at send time. Example: switch from feeds to papers before the feeds reply
		// lands, and reqType "feeds" no longer equals bmType "papers", so the reply is ignored.
		final String reqType = bmType;
		final int reqPage = page;
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					// Only code 0 for the tab still shown updates the list. Any other code, or a
					// missing data.list, leaves it unchanged and shows no message.
					int code = jsonObject.getInt("code");
					if(code == 0 && reqType.equals(bmType)){
						List<MBMaterial> tempList = JsonObj2List(jsonObject);
						setData(tempList);
					}else if(code != 0){
						rollbackPage(reqType, reqPage);
					}
				} catch (JSONException e) {					
					// A malformed reply is only logged; the page is not rolled back here.
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Example: load-more moves page from 2 to 3; if page 3 fails, page returns to 2,
				// so the next load-more asks for 3 again.
				rollbackPage(reqType, reqPage);
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}
		});
		
	}
	
	/** A later page that did not load is asked for again by the next load-more. */
	private void rollbackPage(String reqType, int reqPage) {
		// Steps back only if no later request has moved page or switched tab; a failed page 1
		// leaves page at 1.
		if (reqPage > 1 && reqPage == page && reqType.equals(bmType)) {
			page--;
		}
	}
	
	/**
	 *  json 转换为 LIST
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<MBMaterial> JsonObj2List(JSONObject jsonObject)
			throws JSONException {
		
		List<MBMaterial> jsonModels = new ArrayList<MBMaterial>();
		JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
			
		// The array is turned back into a string so Gson can map each element to MBMaterial
		// through collectionType.
		List<MBMaterial> tempList = gson.fromJson(jsonArray.toString(),collectionType);
		
		return tempList;
	}

	
	/**
	 * 设置listView状态
	 * @param mbool  是否显示尾部
	 */
	private void listView(boolean mbool) {
		
		// Only the shown tab's list is changed; any type other than 1 or 2 goes to tryst.
		if (type == 1) {
			mb_material_body_ptrsw_feed.hideFooterLine();
			mb_material_body_ptrsw_feed.setPullLoadEnable(mbool);
		
		}else if(type == 2){
			mb_material_body_ptrsw_paper.hideFooterLine();
			mb_material_body_ptrsw_paper.setPullLoadEnable(mbool);
			
		}else{
			mb_material_body_ptrsw_tryst.hideFooterLine();
			mb_material_body_ptrsw_tryst.setPullLoadEnable(mbool);
		}
	}
	
	
	/**
	 * 将数据填充到列表中
	 * @param tempList
	 */
	private void setData(List<MBMaterial> tempList) {
		
		// An empty page 1 shows the empty-state panel; an empty later page leaves it as it is and
		// turns load-more off.
		if (tempList.isEmpty()) {			
			if(page == 1){
				mb_materail_noresult.setVisibility(View.VISIBLE);
			}else{
				listView(false);
			}
		}else{
			mb_materail_noresult.setVisibility(View.GONE);
		}	
	
		// Example: with prePage 10, a reply of 7 items marks the last page and turns load-more
		// off; exactly 10 keeps it on, so the next request may return empty.
		if(tempList.size()<prePage){
			listView(false);	
		}else{
			listView(true);
		}
		
		// Page 1 replaces the list, so a refresh or reload does not duplicate rows.
		if(page == 1){
			materialLists.clear();
		}
		
		materialLists.addAll(tempList);
		if (type == 1) {
			feedAdapter.notifyDataSetChanged();
		}else if(type == 2){					
			paperAdapter.notifyDataSetChanged();
		}else{						
			trystAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void onLoad() {
		
		if (type == 1) {
			load(mb_material_body_ptrsw_feed);
		}else if(type == 2){
			load(mb_material_body_ptrsw_paper);
		}else{
			load(mb_material_body_ptrsw_tryst);
		}
		
	}
	
	private void load(XListView listview) {
		// Ends both indicators, since the callers do not track which gesture started the load.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	
	@Override
	public void onRefresh() {
		// After two seconds it reloads from page 1; onLoad stops the indicator as soon as the
		// request is sent.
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
				// Raised before the request; rollbackPage lowers it if this page fails.
				page++;
				getDataFromUrl();
				onLoad();
			}
		}, 2000);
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
		// Drops pending delayed refresh and load-more runnables so none calls getDataFromUrl after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
