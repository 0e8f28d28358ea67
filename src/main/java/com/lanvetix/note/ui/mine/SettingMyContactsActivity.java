/*
 * Lists the user's contacts in one of three relations, switched through three tab views in the
 * header, and routes a tapped contact to chat, customer service or a profile screen. init reads
 * fromtype and an optional keyword from the Intent and sets up the views. It then calls
 * setParams(type) to build the shared request params and style the tabs, and getByCodeAndService
 * to fetch. On code 0 the data.list array is cached under a key built from urlKey and type, parsed
 * with Gson and passed to setData, which replaces the whole list and puts the count in the title.
 * Refresh and load-more both resend the current params after 2 s; no page number is sent.
 */
package com.lanvetix.note.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.lanvetix.note.ui.custom_service.CustomServiceActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.ui.ChatActivity;
import com.yj.common.BaseRequestParams;
import com.yj.common.FLFile;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMyContactsActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Backing list for the adapter; it is replaced wholesale on every successful fetch.
	 */
	private List<UserModel> userList = new ArrayList<UserModel>();
	private TextView title,btn_pre;
	
	/**
	 * 搜索关键字
	 */
	private String keywords;

	/**
	 * Read once when the activity object is created, so a current login must already exist at that
	 * point.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();

	private XListView mListView;
	private SettingMyContactsAdapter mAdapter;
	private Handler mHandler;
	
	private String urlKey;

	/**
	 * Defaults to 2, so the first load shows the following list; setParams overwrites it on each
	 * tab switch.
	 */
	private int type = 2;	//2=关注 1= 好友 3=粉丝
	/**
	 * getTypestr keeps the previous value if type is outside 1 to 3.
	 */
	private String typestr = "";

	private View common_head;
	private View change_topic;
	private PopupWindow pop;

	/**
	 *  多功能搜索
	 */
	
	public TextView left_title_super;
	public TextView middle_title_super;
	public TextView right_title_super;

	public RelativeLayout left_title_super_style;
	public RelativeLayout middle_title_super_style;
	public RelativeLayout right_title_super_style;

	public static final String EXTRA_KEY_TYPE = "fromtype";
	/**
	 * When fromtype equals this value, tapping a contact opens a chat instead of a profile.
	 */
	public static final String EXTRA_VALUE_TYPE_MSG = "MSG";
	private String fromtype;

	/**
	 * Rebuilt by setParams; getByCodeAndService sends whatever is here, so setParams must run
	 * before each fetch.
	 */
	RequestParams params;
	
	View muti_view;
	
	View find_parent;
	
	Gson gson = new GsonBuilder().create();
	Type collectionType = new TypeToken<List<UserModel>>(){}.getType();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_mycontacts);
		init();
	}
	
	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getType() {
		return type;
	}
	


	private void init() {
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		
		 Intent intentGet = getIntent();
	      // May be null; the click handler compares with the constant first, so a null value
	      // simply takes the non-chat branch.
	      fromtype = intentGet.getStringExtra(EXTRA_KEY_TYPE);
	      if (intentGet.getStringExtra("keyword")!=null) {
				setKeywords(intentGet.getStringExtra("keyword"));
			}
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setText("联系人");
		btn_pre.setClickable(true);
		btn_pre.setOnClickListener(this);
		
		common_head = findViewById(R.id.common_head);
		
		change_topic = findViewById(R.id.change_topic);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setText("添加");
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(this);

		left_title_super_style = (RelativeLayout) findViewById(R.id.left_title_super_style);
		middle_title_super_style = (RelativeLayout) findViewById(R.id.middle_title_super_style);
		right_title_super_style = (RelativeLayout) findViewById(R.id.right_title_super_style);

		left_title_super_style.setOnClickListener(this);
		middle_title_super_style.setOnClickListener(this);
		right_title_super_style.setOnClickListener(this);

		left_title_super = (TextView) findViewById(R.id.left_title_super);
		middle_title_super = (TextView) findViewById(R.id.middle_title_super);
		right_title_super = (TextView) findViewById(R.id.right_title_super);


		
		mListView = (XListView) findViewById(R.id.pull_refresh_list);
		mListView.setPullLoadEnable(true);
		mAdapter = new SettingMyContactsAdapter(this, userList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent commonsingle = new Intent();
				if (EXTRA_VALUE_TYPE_MSG.equals(fromtype)) {
					commonsingle.setClass(SettingMyContactsActivity.this, ChatActivity.class);
					// List positions are two ahead of userList indexes: position 2 maps to
					// userList[0].
					commonsingle.putExtra("chat_to_user_id", userList.get(arg2-2).getU_id());
					commonsingle.putExtra("chat_to_user_name", userList
							.get(arg2-2).getU_name());
					commonsingle.putExtra("chat_to_user_avatar", userList
							.get(arg2-2).getU_avatar_path_qn());
					
					intentTo(commonsingle);
				} else {
					// Contacts whose id is "1" or "2" open the customer service screen instead of
					// a profile.
					if (("1".equals(userList.get(arg2-2).getU_id())) || ("2".equals(userList.get(arg2-2).getU_id()))) {
						Intent intent = new Intent(SettingMyContactsActivity.this, CustomServiceActivity.class);
						intentTo(intent);
					} else {
						commonsingle.setClass(SettingMyContactsActivity.this, CommonSingle2.class);
						commonsingle.putExtra("uId", userList.get(arg2-2).getU_id());
						commonsingle.putExtra("from", 1);
						intentTo(commonsingle);
					}
					
				}
			}
		});

		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		// Turns off the load-more enabled above, so only pull-to-refresh stays active for this
		// unpaged list.
		mListView.hideFooterLine();
		mListView.setPullLoadEnable(false);
		
		 /**
		  * 接口
		  * **/
		urlKey = "http://api.notes.example/api/contact/listAll";
		 // Must run before the fetch so that params is not null.
		 setParams(type);
		 getByCodeAndService();
		 
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resends the same params, so the whole list for the current tab is reloaded.
				getByCodeAndService();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Since no page is sent, load-more fetches the same full list again rather than a
				// next page.
				getByCodeAndService();
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Reads the JSON stored under the same key used in getByCodeAndService and fills the list when
	 * it is non-empty; it returns the raw string, or whatever the cache gave for a missing entry.
	 */
	private String getDataFromCache() {
		String result = mCache.getAsString(FLFile.changeUrlToName(urlKey + "/" + type));
		if (!StringUtil.isEmpty(result)) {
			List<UserModel> tempList = gson.fromJson(result, collectionType);
			setData(tempList);
		}
		return result;
	}
	
	public void getByCodeAndService() {
		HttpCacheUtil.getDatafromUrl(urlKey, params, new FirstCacheHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try{
					int code = jsonObject.getInt("code");
					if(code == 0){
						List<UserModel> tempList = new ArrayList<UserModel>();
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray jsonArray = dataObject.getJSONArray("list");
						// The key includes type, so each tab keeps its own entry; the array is
						// stored before parsing.
						mCache.put(FLFile.changeUrlToName(urlKey + "/" + type), jsonArray.toString());
						tempList = gson.fromJson(jsonArray.toString(), collectionType);
						setData(tempList);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		});
	}


	private void setData(List<UserModel> tmpList) {
		// Clears first so that switching tabs or refreshing replaces the rows rather than adding
		// to them.
		userList.clear();
		userList.addAll(tmpList);

		// For example, type 2 with 12 rows sets the title to "关注(12)", replacing the initial
		// "联系人".
		setTitlestr(tmpList.size());
		
		mAdapter.setKeywords(getKeywords());
		mAdapter.notifyDataSetChanged();
	}


	  
	  private void setTitleimg(boolean isup) {
		// true shows the down arrow and false shows the up arrow; bounds must be set because
		// setCompoundDrawables uses them as given.
		if (isup) {
			Drawable drawable= getResources().getDrawable(R.drawable.arrow_down_white);
			 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			 title.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable= getResources().getDrawable(R.drawable.arrow_up_white);
			 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			 title.setCompoundDrawables(null, null, drawable, null);
		}

	}

	private void setTitlestr(int size) {
		// A type outside 1 to 3 leaves the title unchanged.
		if (type == 1) {
			title.setText("好友"+"("+size+")");
		} else if(type == 2){
			title.setText("关注"+"("+size+")");
		}else if(type == 3){
			title.setText("粉丝"+"("+size+")");
		}
	}

	private String getTypestr() {
		if (type == 1) {
			typestr = "follow_each";
		} else if(type == 2){
			typestr = "following";
		}else if(type == 3){
			typestr = "follower";
		}
		return typestr;
	}

	public void setParams(int type_) {
		// Starts from a fresh BaseRequestParams object on each call, so values from the previous
		// tab do not carry over.
		params = BaseRequestParams.getRequestParams();
		type = type_;
		
		// The tab for the current type gets the muti_title_super_cheek background and the
		// muti_title_super_bg text colour, and the others get white text: left for 2, middle for
		// 1, right for 3.
		if (type==2) {
			setBackground(R.drawable.muti_title_super_cheek, R.color.muti_title_super_bg, R.drawable.muti_title_super_right, R.color.muti_title_super_bg, R.color.common_white, R.color.common_white);
		} else if(type==1){
			setBackground(R.drawable.muti_title_super_left, R.drawable.muti_title_super_cheek, R.drawable.muti_title_super_right, R.color.common_white, R.color.muti_title_super_bg, R.color.common_white);
		} else if(type==3){
			setBackground(R.drawable.muti_title_super_left, R.color.muti_title_super_bg, R.drawable.muti_title_super_cheek, R.color.common_white, R.color.common_white, R.color.muti_title_super_bg);
		}
		
		// Appending "" turns a null uId into the text "null".
		params.put("uid", uId + "");
		params.put("type", getTypestr() + "");
		// Sent even when keywords is null.
		params.put("keywords", getKeywords());
		params.put("needServer", 1);
		
	}

	/**
	 * The first three arguments are background resources for the left, middle and right tabs, and
	 * the last three are colour resource ids for their text.
	 */
	public void setBackground( int left_style,int cenet_style,int rigth_style,int left_color,int middle_color,int right_color) {
		left_title_super_style.setBackgroundResource(left_style);
		middle_title_super_style.setBackgroundResource(cenet_style);
		right_title_super_style.setBackgroundResource(rigth_style);

		left_title_super.setTextColor(getResources().getColor(left_color));
		middle_title_super.setTextColor(getResources().getColor(middle_color));
		right_title_super.setTextColor(getResources().getColor(right_color));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_pre:
			closeActivity();
			break;
		case R.id.btn_next:
			intent = new Intent(SettingMyContactsActivity.this, SettingMyContactsSearchActivity.class);
			intentTo(intent); 
			break;
			
		// The left tab maps to type 2, the middle tab to type 1 and the right tab to type 3,
		// matching the styling in setParams.
		case R.id.left_title_super_style:
			setParams(2);
			getByCodeAndService();
			break;
			
		case R.id.middle_title_super_style:
			setParams(1);
			getByCodeAndService();
			break;
			
		case R.id.right_title_super_style:
			setParams(3);
			getByCodeAndService();
			break;
			
		default:
			break;
		}
	}

}
