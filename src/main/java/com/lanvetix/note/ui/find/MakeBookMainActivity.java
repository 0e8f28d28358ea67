/*
 * Shows the user's books in a grid whose first cell is a fixed "new book" entry, followed by every
 * book fetched page by page from the book-list API. Long-pressing a real book toggles a delete
 * mode in the adapter, and while that mode is on, taps neither open books nor create one. Tapping
 * a book opens its materials with the user id and book id. Tapping the first cell opens a popup
 * whose confirm button posts a new book and appends it locally on success.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.yj.util.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookMainActivity extends BaseActivity {
	
	/**
	 * Placeholder entry that initAdd places at index 0 of makebooks. It never comes from the
	 * server.
	 */
	MakeBook makebook;
	MakeBookMainAdapter adapter;
	PopupWindow pop;
	String uId;
	GridView makebook_main_feature_gv;
	private LinearLayout mb_root;
	private TextView mb_main_tv;
	private static final String EXTRA_UID="uId";
	/**
	 * Backing list shared with the grid adapter. Index 0 is the add cell and server books follow
	 * in arrival order, so a grid position indexes this list directly.
	 */
	private List<MakeBook> makebooks=new ArrayList<MakeBook>();
	float mDensity;
	/**
	 * Delete-mode flag mirrored into the adapter through setbDelete. Each place that changes it
	 * also calls notifyDataSetChanged so the grid redraws.
	 */
	boolean mStartShake=false;
	/**
	 * Filled from the popup fields just before the addBook request, then read again in its success
	 * callback to build the local entry.
	 */
	String bTitle,bBrief;
    private Type collectionType=new TypeToken<List<MakeBook>>(){}.getType();
    private Type collectionTypeBId=new TypeToken<MakeBook>(){}.getType();
    Gson gson=new GsonBuilder().create();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makebook_main);
		// The screen density is handed to the adapter in initAdd, so it must be read before
		// initAdd runs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm != null) {
			mDensity = dm.density;
		}
		makebook_main_feature_gv=(GridView) findViewById(R.id.makebook_main_feature_gv);
		mb_root=(LinearLayout) findViewById(R.id.mb_root);
		 mb_root.setBackgroundResource(common_bg);
		makebook=new MakeBook();
		// Order matters here. uId must be set before any request, the title views must be found
		// before initTitle uses them, and the adapter must exist before getDataFromUrl's callback
		// notifies it.
		this.getDataFromIntent();
		this.findViews();
		this.initTitle();
		this.initAdd();
		this.getDataFromUrl();
	}
	private void getDataFromIntent() {
		uId=getIntent().getStringExtra(EXTRA_UID);
		System.out.println("uId:"+uId);
	}
	private  void findViews(){
		btn_pre=(TextView) findViewById(R.id.btn_pre);
		btn_next=(TextView) findViewById(R.id.btn_next);
		title=(TextView) findViewById(R.id.title);
		mb_main_tv=(TextView) findViewById(R.id.mb_main_tv);
		mb_main_tv.setOnClickListener(this); 
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		
	}
	private void initTitle(){
		btn_pre.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("记忆成书");
		btn_next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_head_vertical, 0, R.drawable.common_help, 0);
	}
	private void initAdd(){
		makebook.setB_title("新建书籍");
		makebook.setB_image_path(R.drawable.book_add);
		makebooks.add(makebook);
		adapter=new MakeBookMainAdapter(this,makebooks,mDensity);
		makebook_main_feature_gv.setAdapter(adapter);
		makebook_main_feature_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// long press on a book toggles delete mode; the "new book" cell is excluded
				if(position!=0){
					// Each long press on a real book flips delete mode, so a second long press
					// turns it off again.
					if (mStartShake) {
						mStartShake=false;
					adapter.setbDelete(mStartShake);
					}else{
						mStartShake=true;
						adapter.setbDelete(mStartShake);
					}
					adapter.notifyDataSetChanged();
				}
				// Returning true consumes the long press, so the item-click listener does not also
				// fire for the same gesture.
				return true;
			}});
		makebook_main_feature_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside delete mode, a book cell opens its material screen with the b_id of
				// makebooks at the same position.
				if(!mStartShake&&position!=0){
				Intent intent=new Intent(MakeBookMainActivity.this,MakeBookMaterialShowActivity.class);
				intent.putExtra("uId",uId);
				intent.putExtra("bId",makebooks.get(position).getB_id());
				System.out.println("bId1:"+makebooks.get(position).getB_id());
				MakeBookMainActivity.this.intentTo(intent);
				}else
				if(position==0&&!mStartShake){
					// initPop builds a fresh popup each time, so both input fields start empty on
					// every showing.
					MakeBookMainActivity.this.initPop();
					MakeBookMainActivity.this.pop.showAtLocation(mb_root,  Gravity.CENTER, 0, 0);
				}
			}});
		// Tapping the background leaves delete mode, and the grid is redrawn even when the mode
		// was already off.
		mb_root.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mStartShake) {
					mStartShake=false;
					adapter.setbDelete(mStartShake);
				}
				adapter.notifyDataSetChanged();
				}});
		}
		
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This text view also leaves delete mode before opening the book-selection screen for the
		// same user.
		case R.id.mb_main_tv:
			if(mStartShake){
				mStartShake=false;
				adapter.setbDelete(mStartShake);
			}
				adapter.notifyDataSetChanged();
			Intent toMakeBookSelectBookActivity=new Intent(this,MakeBookSelectBookActivity.class);
			toMakeBookSelectBookActivity.putExtra("uId", uId);
			this.intentTo(toMakeBookSelectBookActivity);
			break;
		}
	}
	

	/**
	 * page is never reset here, so paging only moves forward during the activity's life.
	 */
	private static final int PER_PAGE = 10;
	private int page = 1;

	/**
	 * Paging runs as a chain of requests. For example, with 23 books the server returns 10, then
	 * 10, then 3 items, and page ends at 3. After that the grid holds 24 cells, counting the add
	 * cell.
	 */
	private void getDataFromUrl(){
    	String url ="http://api.notes.example/api/book/listBook";
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("title", "");
		params.put("page", page);
		params.put("perPage", PER_PAGE);
		System.out.println(params.toString());
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
    		public void onSuccess(int statusCode, Header[] headers,
    				JSONObject jsonObject) {
				int code;
        		try {
        			code = jsonObject.getInt("code");
        		// A non-zero code is ignored without a message, and a malformed body is only
        		// printed as a stack trace.
        		if (code == 0) {
        			List<MakeBook> tempList = JsonObj2List(
        					jsonObject);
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
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable throwable, JSONObject errorResponse) {
    			ToastUtils.show(getApplicationContext(), "网络不给力");
    		}
    	});
    }
    /**
     * Reads data.list and lets Gson turn it into MakeBook objects. It throws JSONException when
     * either key is missing, and the caller catches that.
     */
    private List<MakeBook> JsonObj2List(JSONObject jsonObject)
    		throws JSONException {
    	List<MakeBook> result =new ArrayList<MakeBook>();
        JSONObject data = jsonObject.getJSONObject("data");
		JSONArray jsonArray = data.getJSONArray("list");
        List<MakeBook> tempList=gson.fromJson(jsonArray.toString(), collectionType);
    	
    	return tempList;
    }
    /**
     * Appends without checking for duplicates, so the same page fetched twice would show twice.
     */
    private void setData(List<MakeBook> tempList){
    	makebooks.addAll(tempList);
    	adapter.notifyDataSetChanged();
    	
    }
    /**
     * Confirm copies both fields into bTitle and bBrief, then calls getFromUrlData. A tap on the
     * popup's root view dismisses it.
     */
    @SuppressLint("InflateParams") private void initPop(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView=inflater.inflate(R.layout.create_book_pop, mb_root,false);
		final LinearLayout layout=(LinearLayout) popView.findViewById(R.id.cb_root);
		final EditText cb_title=(EditText) popView.findViewById(R.id.cb_title);
		final EditText cb_name=(EditText) popView.findViewById(R.id.cb_name);
		TextView cb_con=(TextView) popView.findViewById(R.id.cb_con);
		cb_con.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                 bTitle=cb_title.getText().toString();
                 bBrief= cb_name.getText().toString();
                 MakeBookMainActivity.this.getFromUrlData();
			}});
		popView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				pop.dismiss();

			}});
		// The popup is as tall as the phone and focusable, so the EditTexts can receive keyboard
		// input.
		pop=new PopupWindow(popView,LayoutParams.MATCH_PARENT,WindowUtil.getPhoneHeight(this));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));

	}
    /**
     * Only a title that is neither empty nor null is sent. Otherwise a toast asks for the title
     * and the popup stays open.
     */
    private void getFromUrlData(){
    	String url="http://api.notes.example/api/book/addBook";
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		 System.out.println("uId1:"+uId);
		params.put("bTitle", bTitle);
		// "".equals(null) is false, so a null title passes the first test and is rejected by the
		// second.
		if(!"".equals(bTitle)&&bTitle!=null){
			params.put("bBrief", bBrief);
	    	
	    	HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
	    		@Override
	    		public void onSuccess(int statusCode, Header[] headers,
	    				JSONObject response) {
	    			super.onSuccess(statusCode, headers, response);
	    			int code;
	        		try {
	        			code = response.getInt("code");
	        			System.out.println("code:"+code);
	        		if (code == 0) {
	        			// On success the server's data string becomes the new book's id. The typed
	        			// title and brief fill the rest, and the entry is appended after the
	        			// fetched books.
	        			MakeBook makebookt=new MakeBook();
	        			String data = response.getString("data");
	        			 System.out.println("bId1:"+data);
	        			makebookt.setB_id(data);
	            	    	makebookt.setB_title(bTitle);
	            	    	makebookt.setB_brief(bBrief);
	            	    	makebooks.add(makebookt);
	            	    	adapter.notifyDataSetChanged();
	            	    	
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
	    	// Dismissed as soon as the request is sent, so a failure toast appears with the popup
	    	// already closed.
	    	pop.dismiss();
		}else{
			ToastUtils.show(this.getApplicationContext(), "请填写书名！");		
		}
    }
}
