/*
 * Shows one topic with its comments in a paged pull-to-refresh list, plus a popup menu for
 * refresh, filter, report and share. init wires the views, reads the topic id from the launching
 * intent and calls getByCodeAndService, which sends the topic, user, filter and page to the
 * server; its callback parses the data object with Gson and hands it to setData, which either
 * replaces the list (page 1) or appends to it. currentPage, tuId and topiccommnetList are shared
 * by refresh, load-more, popup actions and activity results, and each of those resets or advances
 * currentPage before requesting. A change in login state noticed in onResume re-runs init from
 * page 1.
 */
package com.lanvetix.note.ui.topic;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.Comment;
import com.lanvetix.note.model.TopicCommentModel;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.model.TopicThumbsModel;
import com.lanvetix.note.ui.common.ReportActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.main.MainActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.UMShareUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicShowActivity extends BaseActivity implements  XListView.IXListViewListener{

	private AlertDialog ProgressDialog;
	/**
	 * Backing list for the adapter; the same instance is kept for the life of the activity and is
	 * cleared only when page 1 arrives.
	 */
	private List<Comment> topiccommnetList = new ArrayList<Comment>();
	private TopicShowAdapter mAdapter;
	private XListView mlistView;
	/**
	 * Recreated on every init; only used to delay the refresh and load-more runnables.
	 */
	private static Handler mHandler;
	Gson gson = new GsonBuilder().create();  
	/**
	 * Target type for parsing the response's data object into a TopicCommentModel.
	 */
	Type collectionType = new TypeToken<TopicCommentModel>(){}.getType();  
	
	private String uId;
	private String tId;
	/**
	 * Filter sent as tu_id: empty requests all comments, and the popup's filter items switch it
	 * between empty and "3".
	 */
	private String tuId = "";
	private String urlKey;
	
	private Button replytopic;
	private TextView btn_pre;
	private TextView btn_next;
	private TextView title;
	/**
	 * REPLYUSER and REPLYTOPIC both trigger a reload in onActivityResult, though every reply
	 * launch here passes REPLYTOPIC; LOGINGTAG has no case there, so a return from login is picked
	 * up by onResume instead.
	 */
	private static final int REPLYUSER = 100;
	private static final int REPLYTOPIC = 101;
	private static final int LOGINGTAG = 104;
	
	public static final String EXTRA_T_ID = "tId";
	private PopupWindow pop;
	private TopicModel topicInfo;
	private View change_topic;
	/**
	 * Login state at the last check; onResume compares it with the current state.
	 */
	private boolean loginstatus;
	/**
	 * Page size used by setData to detect the last page; the request sends the same size as the
	 * literal "10".
	 */
	private static final int PERPAGE = 10;
	/**
	 * 1-based; page 1 replaces the list, higher pages append to it.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic);
		// Recorded before init so the first onResume sees no change and does not initialise twice.
		loginstatus = islogin();
		init();
		
	}
	
	private View find_parent;
	/**
	 * Can run again from onResume, rebuilding the adapter, popup, handler and listeners and
	 * reloading the current page.
	 */
	private void init(){
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);
		// Read here rather than once so a re-run after login sends the new user id.
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		btn_pre = (TextView)findViewById(R.id.btn_pre);
		btn_next = (TextView)findViewById(R.id.btn_next);
		title = (TextView)findViewById(R.id.title);
		title.setText("话题");
		change_topic = findViewById(R.id.change_topic);
		btn_pre.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				toMain();
			}
		});
		
		btn_next.setVisibility(View.VISIBLE);
		Drawable d = getResources().getDrawable(R.drawable.btn_more);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		btn_next.setCompoundDrawables(null, null, d, null);
		// Must come before the btn_next listener can fire, because that listener dereferences pop.
		showpop();
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}else{
					// The overlay is shown with the popup and hidden again by the popup's dismiss
					// listener.
					change_topic.setVisibility(View.VISIBLE);
					pop.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		replytopic = (Button)findViewById(R.id.replytopic);
		
		replytopic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(islogin()){
					Intent TopicReply = new Intent();
					TopicReply.setClass(TopicShowActivity.this, TopicReplyActivity.class);
					TopicReply.putExtra(EXTRA_T_ID, tId + "");
					intentToResult(TopicReply, REPLYTOPIC);
				}else{
					Intent LoginIntent = new Intent();
					LoginIntent.setClass(TopicShowActivity.this, LoginActivity.class);
					intentToResult(LoginIntent, LOGINGTAG);
				}
			}
		});
		urlKey = "http://api.memo-app.example/api/topic/topicview";
		
		tId = getIntent().getStringExtra(EXTRA_T_ID);
		
		mlistView = (XListView) findViewById(R.id.refresh_topiccommnetlist);
		// Enabled up front; setData turns it off once a short or empty page arrives.
		mlistView.setPullLoadEnable(true);
		mAdapter = new TopicShowAdapter(this,topiccommnetList,mCache,mImageGetter);
		mlistView.setAdapter(mAdapter);
		
		mlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// the first two list positions are header rows, comments start at position 2
				if(topiccommnetList != null && topiccommnetList.size()>0){
					// With 5 comments, positions 2 to 6 map to indices 0 to 4, and position 7 (the
					// footer) fails the size check and is ignored.
					if((position -2) < topiccommnetList.size() && (position -2 >= 0)){
						if(islogin()){
							Intent TopicReplyUser = new Intent();
							TopicReplyUser.setClass(TopicShowActivity.this, TopicReplyActivity.class);
							TopicReplyUser.putExtra(EXTRA_T_ID, tId + "");
							// The chosen comment's author name, message and author id go to the
							// reply screen so the reply targets that comment.
							TopicReplyUser.putExtra("replyName", topiccommnetList.get(position -2).getU_name()+ "");
							TopicReplyUser.putExtra("tMsg", topiccommnetList.get(position -2).getTc_message()+ "");
							TopicReplyUser.putExtra("replyUid", topiccommnetList.get(position -2).getU_id()+ "");
							intentToResult(TopicReplyUser, REPLYTOPIC);
						}else{
							Intent LoginIntent = new Intent();
							LoginIntent.setClass(TopicShowActivity.this, LoginActivity.class);
							intentToResult(LoginIntent, LOGINGTAG);
						}
					}
				}
				
			}
        	
		});
        
        mlistView.setXListViewListener(this);
        mHandler = new Handler();
	
        getByCodeAndService();
		
	}
	
	/**
	 * Called right after getByCodeAndService returns, so the indicators stop without waiting for
	 * onSuccess.
	 */
	private void onLoad() {
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
        mlistView.setRefreshTime("刚刚");
    }
	@Override
    public void onRefresh(){
        // After a 2-second delay, restarts from page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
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
            	// Advanced before the request; if a refresh resets currentPage to 1 before the
            	// page-2 response arrives, the check in onSuccess drops that response.
            	currentPage ++;
            	getByCodeAndService();
                onLoad();
            }
        }, 2000);
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished reply reloads from page 1 so the new comment shows; any other request code
		// changes nothing.
		switch (requestCode) {
			case REPLYUSER:
				currentPage = 1;
				getByCodeAndService();
				break;
				
			case REPLYTOPIC:
				currentPage = 1;
				getByCodeAndService();
				break;
			default :
		}
		
	}

    public void getByCodeAndService(){
    	// Captured at call time so the callback can tell whether the page it asked for is still
    	// current.
    	final int requestPage = currentPage;
    	RequestParams params = BaseRequestParams.getRequestParams();
    	params.put("tid", tId + "");
    	params.put("uid", uId + "");
    	// Carries the popup filter, so refresh and paging keep whichever filter is active.
    	params.put("tu_id", tuId + "");
    	params.put("order", "asc");
		params.put("page", currentPage + "");
		params.put("perPage", "10");
    	
		HttpCacheUtil.getDatafromUrl(urlKey, params, new FirstCacheHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					// A non-zero code, or a response for a page that is no longer the current one,
					// leaves the list untouched, and a malformed body is only logged.
					if(code == 0 && requestPage == currentPage){
						TopicCommentModel newtmp = null,tmp = null;
						JSONObject json_data = jsonObject.getJSONObject("data");
						String newStr = json_data.toString();
						// Only the data object is parsed; code was checked above.
						tmp = gson.fromJson(newStr, collectionType);
						newtmp = tmp;
						setData(newtmp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    private void setData(TopicCommentModel topicComment){
    	// A page of 10 keeps load-more enabled; 7 or 0 items mean the last page, so load-more is
    	// disabled. The footer line is hidden in every branch.
    	if(topicComment.getList().isEmpty()){
    		mlistView.hideFooterLine();
    		mlistView.setPullLoadEnable(false);
		}else if(topicComment.getList().size() < PERPAGE){
			mlistView.hideFooterLine();
    		mlistView.setPullLoadEnable(false);
		}else{
			mlistView.hideFooterLine();
    		mlistView.setPullLoadEnable(true);
		}
    	// Equal to the requested page here because of the check in onSuccess; only page 1
    	// refreshes the header topic and clears old comments.
    	if(currentPage == 1){
    		setTopicInfo(topicComment.getTopicinfo());
    		mAdapter.settopicinfo(topicComment.getTopicinfo());
    		topiccommnetList.clear();
    	}
    	topiccommnetList.addAll(topicComment.getList());
		mAdapter.notifyDataSetChanged();
    }
    
    public boolean islogin(){
    	// Logged in means the stored login has a non-empty u_id.
    	return StringUtil.isNotEmpty(SharedPreferenesManager.getCurrentLogin().getU_id());
    }
    
    private void setProgress(){
    	// The content view is set only after show(), and the dialog is closed by setCloseProgress.
    	ProgressDialog = new AlertDialog.Builder(this).create();  
		ProgressDialog.show();  
		ProgressDialog.getWindow().setContentView(R.layout.progress);  
		ProgressDialog.setCanceledOnTouchOutside(false);  
    }
    
    private void setCloseProgress(){
		ProgressDialog.dismiss();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Triggers after returning from a screen where the user logged in or out; re-initialises
		// from page 1 and stores the new state.
		if(loginstatus != islogin()){
			currentPage = 1;
			init();
			loginstatus = islogin();
		}
	}
    @Override
    public void onPause() {
    	super.onPause();

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

	public TopicModel getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(TopicModel topicInfo) {
		this.topicInfo = topicInfo;
	}
	
	/**
	 * Builds the menu once per init. The filter item and share item start hidden, and the two
	 * filter items swap visibility so the menu always offers the opposite filter.
	 */
	private void showpop(){
		View view = LayoutInflater.from(TopicShowActivity.this).inflate(R.layout.topic_report_pop, null);  
		pop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is set so touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				change_topic.setVisibility(View.GONE);
			}
		});
		final Button onlylouzhu = (Button)view.findViewById(R.id.onlylouzhu);
		onlylouzhu.setVisibility(View.GONE);
		
		Button canclereport = (Button)view.findViewById(R.id.canclereport);
		final Button onlyallcom = (Button)view.findViewById(R.id.onlyallcom);
		
		Button sharepage = (Button)view.findViewById(R.id.sharepage);
		sharepage.setVisibility(View.GONE);
		
		Button shauxintopic = (Button)view.findViewById(R.id.shauxintopic);
		
		Button reportlztopic = (Button)view.findViewById(R.id.reportlztopic);

		shauxintopic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads page 1 with the current filter.
				currentPage = 1;
				getByCodeAndService();
				pop.dismiss();
			}
		});
		canclereport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		onlylouzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tuId = "3";
				currentPage = 1;
				getByCodeAndService();
				// Swapping the buttons makes the next menu offer the "all comments" choice.
				onlylouzhu.setVisibility(View.GONE);
				onlyallcom.setVisibility(View.VISIBLE);
				pop.dismiss();
			}
		});
		onlyallcom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tuId = "";
				currentPage = 1;
				getByCodeAndService();
				// Restores the filter button and hides the "all comments" choice, since the filter
				// is cleared.
				onlylouzhu.setVisibility(View.VISIBLE);
				onlyallcom.setVisibility(View.GONE);
				pop.dismiss();
			}
		});
		reportlztopic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not logged in opens login. Logged in with no topic yet loaded (no page 1
				// received) does nothing and leaves the popup open.
				if(StringUtil.isEmpty(SharedPreferenesManager.getCurrentLogin().getU_id())){
					PraiseAndCommonUtil.toLogin(TopicShowActivity.this);
				}else if(topicInfo != null){
					Intent TopicReport = new Intent();
					TopicReport.setClass(TopicShowActivity.this, ReportActivity.class);
					// Passes the fixed value "3" under the topic-id key and the topic author's id
					// as tuId.
					TopicReport.putExtra(EXTRA_T_ID, "3");
					TopicReport.putExtra("tuId", topicInfo.getU_id() + "");
					intentTo(TopicReport);
					pop.dismiss();
				}
			}
		});
		sharepage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				topicInfo = getTopicInfo();
				String shareimage = "";
				// Uses the first thumbnail as the share image when there is one; otherwise the
				// image stays empty.
				if(topicInfo.getTc_thumb_path_qn().size() > 0){
					shareimage = QiniuUtil.getImageUrl(((TopicThumbsModel) topicInfo.getTc_thumb_path_qn().get(0)).getThumb_path_qn(),300);
				}
				// A 45-character message is cut to its first 30 characters; 30 or fewer are used
				// whole.
				String s = topicInfo.getT_message().length() > 30? topicInfo.getT_message().substring(0, 30):topicInfo.getT_message();
				String shareUrl = "http://wap.memo-app.example/wap/group/topicview?tid=" + topicInfo.getT_id();
				String shareTitle =  "【记忆】" + topicInfo.getT_title();
				UMShareUtils.share(TopicShowActivity.this, shareTitle, s, shareUrl, shareimage, R.drawable.ic_launcher);
			}
		});
		
	}
	
	public void toMain() {
		// Returns to MainActivity with extra "to" = 1; the flags reuse an existing MainActivity
		// instance and bring it to the front rather than stacking a new one.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("to", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		closeTo(intent);
	}

	@Override
	public void onBackPressed() { 
		toMain();
	}
    
    
}
