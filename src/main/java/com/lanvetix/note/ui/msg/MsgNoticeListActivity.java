/*
 * Shows one of three message lists, picked by the "type" extra: "1" for dates, "2" for paper
 * notes, and any other value for notices. Pages of 20 rows are fetched into paperList or dataList
 * and drawn by NoticeAdapter inside an XListView. A tab click changes titleType or noticeType,
 * sets curPage back to 1 and calls getMsg. getMsg's handler clears the lists on page 1, appends
 * the parsed rows and updates the footer from recordSum. A tap opens a detail screen and marks the
 * row read; in delete mode (btn_del 2) a tap toggles the row's select_status instead. clearNotice
 * sends the selected ids and reloads page 1, and locked paper notes must pass a four-box password
 * popup first.
 */
package com.lanvetix.note.ui.msg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.NoticeModel;
import com.lanvetix.note.model.PaperModel;
import com.lanvetix.note.ui.common.CommonCommentActivity;
import com.lanvetix.note.ui.find.ClassBookDetailFillActivity;
import com.lanvetix.note.ui.topic.TopicShowActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.UtilFuncs;
import com.yj.chat.Utils;
import com.yj.common.AppSingleton;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.main.MainActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgNoticeListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the intent extra whose value picks the list mode. TRYST rows do nothing when tapped;
	 * PAPER switches every branch to paperList and the paper endpoints.
	 */
	public static final String EXTRA_KEY_TYPE = "type";
	public static final String EXTRA_VALUE_TRYST = "1";
	public static final String EXTRA_VALUE_PAPER = "2";

	private FrameLayout msg_notice_root;
	private XListView mXListView;
	private NoticeAdapter mAdapter;
	private LinearLayout mNodataLL;
	private LinearLayout mPBarLL;
	private AlertDialog mAlertDialog;
	public RelativeLayout msg_item_rl;
	public TextView msg_item_del, msg_item_selecta;
	/**
	 * 1 is browse mode and 2 is multi-select delete mode. btn_next toggles it, and the value is
	 * copied into the adapter's item_select.
	 */
	private int btn_del = 1;
	/**
	 * Data index of the long-pressed row, which is the list position minus 1. The popDel handlers
	 * use it to clear that row's selection.
	 */
	private int mPostion;
	private String TAG = "MsgNoticeListActivity";
	
	Handler mHandler = new Handler();

	public static final String EXTRA_VALUE_NOTICE = "10|11|12|13";
	public static final String DATA_LIST_KEY = "data_list";

	/**
	 * Can be null when the extra is absent. Every test is written as constant.equals(type), so a
	 * null value falls into the notice branch.
	 */
	private String type = "";

	/**
	 * 1-based page number sent to the server. Setting it back to 1 makes the next getMsg response
	 * replace the rows instead of appending to them.
	 */
	private int curPage = 1;
	private int perPageCount = 20;
	/**
	 * Total row count from the last successful response. hasMoreNotices compares it with the
	 * loaded list size.
	 */
	private int recordSum = 0;

	/**
	 * Only the list that matches type is filled. getMsg clears both lists on page 1, so the other
	 * one stays empty.
	 */
	List<NoticeModel> dataList = new ArrayList<NoticeModel>();
	List<PaperModel> paperList = new ArrayList<PaperModel>();
	Gson gson = new GsonBuilder().create();

	public RelativeLayout left_title_super_style, middle_title_super_style, right_title_super_style;
	public TextView left_title_super, middle_title_super, right_title_super;
	/**
	 * titleType is sent as pKind in paper mode (2 for the left tab, 3 for the middle, 1 for the
	 * right). noticeType is sent as nType (11, 12 and 13 for the same tabs).
	 */
	int titleType, noticeType;

	String uId;
	/**
	 * pop is the password popup and popDel is the long-press delete popup. A new one is built each
	 * time it is shown.
	 */
	PopupWindow pop, popDel;
	/**
	 * The four password boxes in screen order. initPasswordPop clears and refills this list on
	 * every call.
	 */
	List<EditText> pw = new ArrayList<EditText>();
	/**
	 * The paper row last tapped. The password OK handler and the decrypt response both act on it.
	 */
	PaperModel paperModel;
	String hintText = "";
	/**
	 * False while the long-press popup is open. onItemClick ignores taps while it is false, and
	 * popDel's dismiss listener uses it to decide whether to undo the row's selection.
	 */
	private boolean clickItem=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_notice_list);

		// Read once at creation. It is compared with receive_uid and send_uid to tell whether the
		// user received or sent a paper note.
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();

		Intent i = getIntent();
		type = i.getStringExtra(EXTRA_KEY_TYPE);
		// Starts on the left tab: pKind 2 in paper mode, nType 11 otherwise. These match the
		// values the left tab's click sets.
		titleType = 2;
		noticeType = 11;
		initViews();
	}

	private void initViews() {
		msg_notice_root = (FrameLayout) findViewById(R.id.msg_notice_root);
		msg_notice_root.setBackgroundResource(common_bg);

		mNodataLL = (LinearLayout) findViewById(R.id.nodata_ll);
		mNodataLL.setVisibility(View.GONE);

		mPBarLL = (LinearLayout) findViewById(R.id.progressBar_ll);
		// The progress bar stays up until the first getMsg response hides it and shows the list.
		mPBarLL.setVisibility(View.VISIBLE);

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_pre.setVisibility(View.VISIBLE);
		btn_pre.setOnClickListener(this);

		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Stays hidden until the first getMsg response, so delete mode cannot be entered before
		// rows exist.
		btn_next.setVisibility(View.GONE);
		btn_next.setText("删除");

		msg_item_rl = (RelativeLayout) findViewById(R.id.msg_item_rl);
		msg_item_del = (TextView) findViewById(R.id.msg_item_del);
		msg_item_del.setOnClickListener(this);
		msg_item_selecta = (TextView) findViewById(R.id.msg_item_selecta);
		msg_item_selecta.setOnClickListener(this);

		left_title_super_style = (RelativeLayout) findViewById(R.id.left_title_super_style);
		middle_title_super_style = (RelativeLayout) findViewById(R.id.middle_title_super_style);
		right_title_super_style = (RelativeLayout) findViewById(R.id.right_title_super_style);
		left_title_super_style.setOnClickListener(this);
		middle_title_super_style.setOnClickListener(this);
		right_title_super_style.setOnClickListener(this);

		left_title_super = (TextView) findViewById(R.id.left_title_super);
		middle_title_super = (TextView) findViewById(R.id.middle_title_super);
		right_title_super = (TextView) findViewById(R.id.right_title_super);
		title = (TextView) findViewById(R.id.title);

		// Date mode only sets the title. Paper mode labels the tabs "received"/"sent" and hides
		// the middle one. Notice mode labels them comment, like and invite.
		if (EXTRA_VALUE_TRYST.equals(type)) {
			title.setText("约会消息");
		} else if (EXTRA_VALUE_PAPER.equals(type)) {
			title.setText("小纸条消息");
			titleSelectName("收到", "", "发出");
			middle_title_super_style.setVisibility(View.GONE);
		} else {
			titleSelectName("评论", "赞", "邀请");
			title.setText("通知消息");
		}
		// The request starts before mAdapter and mXListView are assigned below. Its success
		// handler uses both, so it must not run before initViews returns.
		getMsg();

		mAdapter = new NoticeAdapter();
		mXListView = (XListView) findViewById(R.id.notice_lv);
		mXListView.setVisibility(View.GONE);
		mXListView.setAdapter(mAdapter);
		// Load-more is on and pull-to-refresh is off. getMsg's handler turns load-more off once
		// every record is loaded.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mXListView.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		mXListView.setOnItemClickListener(new IemClickLitener());
		mXListView.setXListViewListener(new PullListListner());
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Works only in browse mode. List position 0 is not a data row, so positions are
				// shifted by one; for example, position 3 marks index 2 selected and stores 2 in
				// mPostion.
				if(btn_del==1 && position > 0 && position <= mAdapter.getCount()){
					if (EXTRA_VALUE_PAPER.equals(type)) {
						paperList.get(position - 1).setSelect_status(2);
					} else {
						dataList.get(position - 1).setSelect_status(2);
					}
					// onItemLongClick returns false, so the same press may still be delivered as a
					// tap. Clearing clickItem makes onItemClick ignore it.
					clickItem = false;
					mPostion = position-1;
					// The popup is rebuilt on each long press. Its delete button runs
					// deleteAllNotices, which sends every row with select_status 2, so the pressed
					// row is included.
					initPop();
					popDel.showAtLocation(msg_notice_root, Gravity.CENTER, 0, 0);
				}
				
				return false;
			}
		});
	}

	private void titleSelectName(String s1, String s2, String s3) {
		left_title_super.setText(s1);
		middle_title_super.setText(s2);
		right_title_super.setText(s3);
	}

	/**
	 * Sends a request only for rows whose n_isread is "2". The guard also stops a row from
	 * lowering the shared counter twice, because success sets the flag to "1". The jump methods
	 * call this before starting the next screen, so the reply arrives after navigation.
	 */
	private void readNotice(NoticeModel nm) {
		if ("2".equals(nm.getN_isread())) {
			RequestParams params = BaseRequestParams.getRequestParams();
			params.put("nId", nm.getN_id());
			String url = "http://api.notes.example/api/notice/readNotice";
			HttpCacheUtil.getDatafromUrl(url, params,
					new FirstCacheHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									nm.setN_isread("1");
									// The app-wide unread counter drops by one for each row the
									// server confirms.
									AppSingleton.unreadNoticeCount--;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mAdapter.notifyDataSetChanged();
							mXListView.invalidate();
						}

					});
		}
	}
	/**
	 * Same unread guard as readNotice, but based on p_isread, and it also sends the current user's
	 * id.
	 */
	private void readPaper(PaperModel nm) {
		if ("2".equals(nm.getP_isread())) {
			RequestParams params = BaseRequestParams.getRequestParams();
			params.put("pId", nm.getP_id());
			params.put("myId", uId);
			String url = "http://api.notes.example/api/paper/listPaper";
			HttpCacheUtil.getDatafromUrl(url, params,
					new FirstCacheHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									nm.setP_isread("1");
									AppSingleton.unreadNoticeCount--;
									// After a confirmed read, the list reloads from page 1 so the
									// rows are replaced with fresh server data.
									curPage = 1;
									getMsg();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mAdapter.notifyDataSetChanged();
							mXListView.invalidate();
						}

					});
		}
	}

	/**
	 * 标记已读
	 */
	private void readAllNotice() {
		// Sends the user id and the current type as nType. On success the counter drops once for
		// each row in dataList still flagged "2"; the rows' own flags are left as they are. In
		// paper mode dataList is empty, so the counter does not change.
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
		params.put("nType", type);
		String url = "http://api.notes.example/api/notice/readAllNotice";
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						for (NoticeModel model : dataList) {
							if ("2".equals(model.getN_isread())) {
								AppSingleton.unreadNoticeCount--;
							}
						}
						Log.d(TAG, "readAllNotice");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	// 小纸条跳转
	private void jumpToPaper(PaperModel nm) {
		// readPaper only sends a request for unread notes. The intent carries just the paper id.
		readPaper(nm);
		Intent i = new Intent();
		i.setClass(this, MsgPaperActivity.class);
		i.putExtra("pId", nm.getP_id());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentTo(i);
	}
	// 跳转到评论
	private void jumpToFeedComm(NoticeModel nm) {
		// Type "10" opens the topic screen with t_id as tId. Every other type opens the comment
		// screen, passing the same t_id as gupId and from=1.
		readNotice(nm);
		Intent i = new Intent();
		if ("10".equals(nm.getN_type())) {
			i.setClass(this, TopicShowActivity.class);
			i.putExtra("tId", nm.getT_id());
		} else {
			i.setClass(this, CommonCommentActivity.class);
			i.putExtra("gupId", nm.getT_id());
			i.putExtra("from", 1);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		intentTo(i);
	}

	private void jumpToClassbook(NoticeModel nm) {
		// Used for type "13" rows. It passes both user ids stored on the notice.
		readNotice(nm);
		Intent i = new Intent();
		i.setClass(this, ClassBookDetailFillActivity.class);
		i.putExtra("uId", nm.getU_id());
		i.putExtra("uId2", nm.getU_id2());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentTo(i);
	}

	private boolean hasMoreNotices() {
		// The count comes from the list that matches type. Example: recordSum 45 with 40 rows
		// loaded gives true, and 45 loaded gives false. A response with count 0 gives false.
		int count = EXTRA_VALUE_PAPER.equals(type) ? paperList.size() : dataList.size();
		return count < recordSum;
	}
	private void getMsg(){
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
		String url;
		if (EXTRA_VALUE_PAPER.equals(type)) {
			url = "http://api.notes.example/api/paper/listPaper";
			params.put("pKind", titleType);
		} else {
			// Left tab example: noticeType 11 is sent as "11|10", so that tab also returns type 10
			// rows. This is why the tap handler routes both 10 and 11 to jumpToFeedComm.
			if (noticeType == 11) {
				params.put("nType", noticeType + "|10");
			} else {
				params.put("nType", noticeType);
			}

			url = "http://api.notes.example/api/notice/getNotices";
		}
		// page and perPage are sent as strings. The server is expected to return the rows for that
		// page and the total in data.count.
		params.put("page", "" + curPage);
		params.put("perPage", "" + perPageCount);
		System.out.println("params:"+params.toString());
		HttpCacheUtil.getDatafromUrl(url,params, new FirstCacheHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject jsonObject) {
						JSONObject json_data;

						try {
							int code = jsonObject.getInt("code");
							System.out.println("code:"+code);
							if (code == 0) {
								// Clearing happens only after code 0 and only for page 1, so a
								// failed reload keeps the old rows on screen.
								if (curPage == 1) {
									paperList.clear();
									dataList.clear();
								}
								json_data = jsonObject.getJSONObject("data");
								// recordSum is refreshed on every successful page. That keeps
								// hasMoreNotices current after deletions change the total.
								recordSum = json_data.getInt("count");
								if (EXTRA_VALUE_PAPER.equals(type)) {
									List<PaperModel> tmpDataList = new ArrayList<PaperModel>();
									// Paper rows come from data.list and notices from
									// data.noticelist. Gson needs the TypeToken to know the
									// element type of the list.
									JSONArray jsonArray = json_data.getJSONArray("list");
									Type collectionType = new TypeToken<List<PaperModel>>() {}.getType();
									tmpDataList = gson.fromJson(jsonArray.toString(), collectionType);
									paperList.addAll(tmpDataList);
								} else {
									List<NoticeModel> tmpDataList = new ArrayList<NoticeModel>();
									Type collectionType = new TypeToken<List<NoticeModel>>() {}.getType();
									tmpDataList = gson.fromJson( json_data.getJSONArray("noticelist").toString(),collectionType);
									dataList.addAll(tmpDataList);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(MsgNoticeListActivity.this, "加载失败");
						}

						mPBarLL.setVisibility(View.GONE);
						mXListView.stopLoadMore();
						mXListView.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.VISIBLE);
						// Once the loaded list reaches recordSum, the footer is hidden and
						// load-more is disabled; otherwise load-more is turned back on.
						if (!hasMoreNotices()) {
							mXListView.hideFooterLine();
						}
						mXListView.setPullLoadEnable(hasMoreNotices());
						System.out.println("dddddddddddddddddd");
						mAdapter.notifyDataSetChanged();
						mXListView.invalidate();
					}

				});
	}
	private void clearNotice() {
		// Joins the ids of all rows with select_status 2 using "|". Example: selected ids 7, 9 and
		// 12 give "7|9|12". Paper mode also sends the user id, while notice mode sends only nId.
		RequestParams params = BaseRequestParams.getRequestParams();
		String url;
		if (EXTRA_VALUE_PAPER.equals(type)) {
			url = "http://api.notes.example/api/paper/deletePaper";
			params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
			String pId = "";
			for(int i=0;i<paperList.size();i++){
				if(paperList.get(i).getSelect_status()==2){
					if(pId==null||"".equals(pId)){
						pId=paperList.get(i).getP_id();
					}else{
						pId=pId+"|"+paperList.get(i).getP_id();
					}
				}
			}
			params.put("pId",pId);
			System.out.println("pId:"+pId);
		}else {
			url = "http://api.notes.example/api/notice/deleteNotice";
			String nId = "";
			for(int i=0;i<dataList.size();i++){
				if(dataList.get(i).getSelect_status()==2){
					if(nId==null||"".equals(nId)){
						nId=dataList.get(i).getN_id();
					}else{
						nId=nId+"|"+dataList.get(i).getN_id();
					}
				}
			}
			params.put("nId",nId);
			System.out.println("nId:"+nId);
		}
		HttpCacheUtil.getDatafromUrl(url,params, new FirstCacheHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							System.out.println("code:"+code);
							// A successful delete reloads page 1, which replaces both lists with
							// the server's remaining rows.
							if (code == 0) {
								curPage = 1;
								getMsg();
								mAdapter.notifyDataSetChanged();
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whatever the outcome. Load-more stays off until getMsg's own
						// response turns it back on when rows remain.
						mXListView.hideFooterLine();
						mXListView.setPullLoadEnable(false);
						mAdapter.notifyDataSetChanged();
						mXListView.invalidate();
					}

				});
	}

	private void deleteAllNotices() {
		// The dialog is built once and reused. show() comes before setContentView because the
		// dialog's window content is set up when it is first shown, and this call replaces it.
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this).create();
		}
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
		((TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des))
				.setText("确认要删除通知？");
		((TextView) mAlertDialog.getWindow().findViewById(R.id.delete))
				.setText("删除");
		// The listeners are attached again on each call. Confirming runs clearNotice, which
		// deletes every selected row, and cancelling only closes the dialog.
		mAlertDialog.getWindow().findViewById(R.id.delete)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						clearNotice();
						mAlertDialog.dismiss();
					}
				});
		mAlertDialog.getWindow().findViewById(R.id.delete_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mAlertDialog.dismiss();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Does the same as the back button in the title bar. super.onBackPressed() is not called,
		// so leaving happens only through jumpToMsgMain.
		readAllNotice();
		jumpToMsgMain();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	// 标题切换选中操作
	public void setBackground(int leftStyle, int midStyle, int rightStyle,
			int leftText, int midText, int rightText) {
		// The first three arguments are background resources: the left tab uses a color resource
		// in the middle-tab call, so colors and drawables are both accepted. The last three must
		// be color resource ids, because getColor resolves them.
		left_title_super_style.setBackgroundResource(leftStyle);
		middle_title_super_style.setBackgroundResource(midStyle);
		right_title_super_style.setBackgroundResource(rightStyle);
		left_title_super.setTextColor(getResources().getColor(leftText));
		middle_title_super.setTextColor(getResources().getColor(midText));
		right_title_super.setTextColor(getResources().getColor(rightText));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			readAllNotice();
			jumpToMsgMain();
			break;
		// Switches between browse and delete mode and shows or hides the bottom bar with
		// select-all and delete. Leaving delete mode does not reset any row's select_status.
		case R.id.btn_next:
			if(btn_del==1){
				btn_next.setText("取消");
				btn_del=2;
				msg_item_rl.setVisibility(View.VISIBLE);
				
			}else{
				btn_next.setText("删除");
				btn_del=1;
				msg_item_rl.setVisibility(View.GONE);
			}
			// The adapter shows a checkbox on every row only while item_select is 2.
			mAdapter.setItem_select(btn_del);
			mAdapter.notifyDataSetChanged();
			break;
		// Marks every row of the current list as selected. No action clears them all at once.
		case R.id.msg_item_selecta:
			if(EXTRA_VALUE_PAPER.equals(type)){
				for(int i=0;i<paperList.size();i++){
					paperList.get(i).setSelect_status(2);
				}
			}else{
				for(int i=0;i<dataList.size();i++){
					dataList.get(i).setSelect_status(2);
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		// The confirmation dialog opens only if at least one row has select_status 2; otherwise a
		// "nothing selected" toast appears.
		case R.id.msg_item_del:
			boolean delNum = false;
			if(EXTRA_VALUE_PAPER.equals(type)){
				for(int i=0;i<paperList.size();i++){
					if(paperList.get(i).getSelect_status()==2){
						delNum =true;
					}
				}						
			}else{
				for(int i=0;i<dataList.size();i++){
					if(dataList.get(i).getSelect_status()==2){
						delNum =true;
					}
				}
			}
			if(delNum){
				deleteAllNotices();
			}else{
				ToastUtils.show(this, "没有选中删除信息");
			}
			
			break;
		// Each tab sets its pKind/nType pair and curPage 1, so getMsg replaces the rows. Example:
		// the right tab sends pKind 1 in paper mode or nType 13 for notices.
		case R.id.left_title_super_style:
			setBackground(R.drawable.muti_title_super_cheek,
					R.color.muti_title_super_bg,
					R.drawable.muti_title_super_right,
					R.color.muti_title_super_bg, R.color.common_white,
					R.color.common_white);
			titleType = 2;
			noticeType = 11;
			curPage = 1;
			getMsg();
			break;
		case R.id.middle_title_super_style:
			setBackground(R.drawable.muti_title_super_left,
					R.drawable.muti_title_super_cheek,
					R.drawable.muti_title_super_right, R.color.common_white,
					R.color.muti_title_super_bg, R.color.common_white);
			titleType = 3;
			curPage = 1;
			noticeType = 12;
			getMsg();
			break;
		case R.id.right_title_super_style:
			setBackground(R.drawable.muti_title_super_left,
					R.color.muti_title_super_bg,
					R.drawable.muti_title_super_cheek, R.color.common_white,
					R.color.common_white, R.color.muti_title_super_bg);
			titleType = 1;
			curPage = 1;
			noticeType = 13;
			getMsg();
			break;

		default:
			break;
		}

	}

	private void jumpToMsgMain() {
		// Returns to MainActivity with the extra to=3. CLEAR_TOP|SINGLE_TOP reuses the existing
		// instance instead of stacking a new one.
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		i.putExtra("to", 3);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		closeTo(i);
	}

	public void initPasswordPop() {
		System.out.println("大瓜皮");
		// Each call builds a new popup and refills pw with four new boxes, so the listeners always
		// refer to the current views.
		pw.clear();
		View pwPop = LayoutInflater.from(MsgNoticeListActivity.this).inflate(
				R.layout.password_pop, msg_notice_root, false);
		TextView password_text_hint = (TextView) pwPop
				.findViewById(R.id.password_text_hint);
		password_text_hint.setText(hintText);
		// When the paper note has no hint, a default hint text is shown in its place.
		if ("".equals(password_text_hint.getText())
				|| password_text_hint.getText() == null) {
			password_text_hint.setText("ta没有给你提示哦");
		}
		final EditText et1 = (EditText) pwPop.findViewById(R.id.password_et1);
		et1.setFocusable(true);
		et1.setFocusableInTouchMode(true);
		et1.requestFocus();
		// Opens the soft keyboard on the first box after a 98 ms delay, on the Timer's thread. The
		// task then cancels the timer, so it runs only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				final InputMethodManager inputManager = (InputMethodManager) et1
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et1, 0);
				timer.cancel();

			}
		}, 98);

		pw.add(et1);
		final EditText et2 = (EditText) pwPop.findViewById(R.id.password_et2);
		pw.add(et2);
		final EditText et3 = (EditText) pwPop.findViewById(R.id.password_et3);
		pw.add(et3);
		final EditText et4 = (EditText) pwPop.findViewById(R.id.password_et4);
		pw.add(et4);
		for (int i = 0; i < pw.size(); i++) {
			pw.get(i).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// When a box holds one character, its index is found by matching the Editable
					// by identity and the next box gets focus. Example: typing in box 1 moves
					// focus to box 2. The last box has no next box.
					if (s.length() == 1) {
						for (int i = 0; i < pw.size(); i++) {
							if (i < pw.size() - 1) {
								if (pw.get(i).getEditableText() == s) {
									int next_index = i + 1;
									pw.get(next_index).requestFocus();

								}
							}

						}
					} 
				}

			});
			// The loop index is copied into a final variable so each key listener knows which box
			// it belongs to.
			final int tmp = i;
			pw.get(tmp).setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// A delete key press in boxes 1 to 3 clears that box if it has text, then
					// moves focus back one box. Returning false lets the EditText handle the key
					// as usual.
					if (keyCode == KeyEvent.KEYCODE_DEL && tmp > 0) {
						if (!pw.get(tmp).getText().toString().equals("")
								&& pw.get(tmp).getText().toString() != null) {
							pw.get(tmp).setText("");
							pw.get(tmp - 1).requestFocus();
						} else {
							pw.get(tmp - 1).requestFocus();
						}

					}
					return false;
				}
			});

		}
		Button pwCancel = (Button) pwPop.findViewById(R.id.pw_cancel);
		Button pwok = (Button) pwPop.findViewById(R.id.pw_ok);
		pwok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = "";
				// The four boxes are joined in order, so boxes holding 1, 2, 3 and 4 give "1234".
				// Any empty box stops the submit with a "fill in the password" toast.
				for (int i = 0; i < pw.size(); i++) {
					if ("".equals(pw.get(i).getText().toString())) {
						ToastUtils.show(MsgNoticeListActivity.this, "请填写完密码");
						return;
					}
					text = text + pw.get(i).getText().toString();
				}
				getDataFromUral(paperModel.getP_id(), text);
			}
		});
		pwCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// A tap on the popup's root view closes it, the same as the cancel button.
		pwPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The popup is full-screen and focusable so the boxes can take keyboard input. Older
		// platform versions need a background drawable before outside touches and back can close a
		// PopupWindow.
		pop = new PopupWindow(pwPop,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));

	}

	/**
	 * Sends the paper id and the joined password. Code 0 sets p_isdecrypt to "1" locally, so later
	 * taps skip the popup, then opens the note and closes the popup. Any other code clears all
	 * four boxes, focuses the first one and shows a "wrong password" toast.
	 */
	private void getDataFromUral(String pId, String pPwd) {
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("pId", pId);
		params.put("pPwd", pPwd);

		String url = "https://api.notes.example/api/paper/decryptPaper";
		HttpCacheUtil.getDatafromUrl(url, params,
				new FirstCacheHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							System.out.println("111code:"+code);
							if (code == 0) {
								paperModel.setP_isdecrypt("1");
								mAdapter.notifyDataSetChanged();
								jumpToPaper(paperModel);
								pop.dismiss();
							} else {
								for (int j = 0; j < pw.size(); j++) {
									pw.get(j).setText("");
								}
								pw.get(0).requestFocus();
								ToastUtils.show(MsgNoticeListActivity.this, "密码不正确");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Browse mode opens the row and delete mode toggles its selection. Both need clickItem to be
	 * true, so taps caused by a long press are ignored.
	 */
	class IemClickLitener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if(btn_del==1 && clickItem){
				if (EXTRA_VALUE_TRYST.equals(type)) {
					// 约会消息不跳转
				   // 小纸条
				} else if (EXTRA_VALUE_PAPER.equals(type)) {
					paperModel = null;
					paperModel = paperList.get(position - 1);
					// The receiver opens plain notes (p_type "1") and already-decrypted notes
					// directly. Other notes need the password popup. The sender always opens the
					// note directly.
					if (uId.equals(paperModel.getReceive_uid())) {
						if ("1".equals(paperModel.getP_type())) {
							jumpToPaper(paperModel);
						}else{
							if ("1".equals(paperModel.getP_isdecrypt())) {
								jumpToPaper(paperModel);
							} else {
								// hintText must be set before initPasswordPop, which reads it
								// while building the popup.
								hintText = paperList.get(position - 1).getP_hint();
								initPasswordPop();
								pop.showAtLocation(msg_notice_root, Gravity.CENTER, 0, 0);
							}
						}
					} else {
						jumpToPaper(paperModel);
					}
				   // 通知
				} else {
					// Notice types 10, 11 and 12 go to the topic or comment screen and 13 goes to
					// the class book. Any other type does nothing.
					NoticeModel nm = dataList.get(position - 1);
					if ("10".equals(nm.getN_type())) {
						jumpToFeedComm(nm);
					} else if ("11".equals(nm.getN_type())) {
						jumpToFeedComm(nm);
					} else if ("12".equals(nm.getN_type())) {
						jumpToFeedComm(nm);
					} else if ("13".equals(nm.getN_type())) {
						jumpToClassbook(nm);
					}
				}
			}else if(btn_del==2 && clickItem){
				if (EXTRA_VALUE_PAPER.equals(type)) {
					if(paperList.get(position - 1).getSelect_status()==1){
						paperList.get(position - 1).setSelect_status(2);
					}else{
						paperList.get(position - 1).setSelect_status(1);
					}
				}else{
					if(dataList.get(position - 1).getSelect_status()==1){
						dataList.get(position - 1).setSelect_status(2);
					}else{
						dataList.get(position - 1).setSelect_status(1);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			
		}

	}

	class PullListListner implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			curPage = 1;
			if (hasMoreNotices()) {
				getMsg();
			}
			mXListView.stopLoadMore();
			mXListView.hideFooterLine();
			mXListView.setPullLoadEnable(false);
			
		}

		@Override
		public void onLoadMore() {
			// Waits 2000 ms on the main-thread handler, then moves to the next page. Example: with
			// recordSum 45, page 2 brings the list to 40 and load-more stays on, then page 3
			// reaches 45 and turns it off.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					curPage++;
					if (hasMoreNotices()) {
						getMsg();
					}
					mXListView.stopLoadMore();
					mXListView.hideFooterLine();
					mXListView.setPullLoadEnable(false);
				}
			}, 2000);
		}

	}

	/**
	 * item_select mirrors btn_del. Rows are read straight from paperList or dataList by position,
	 * so getItem and getItemId are never relied on.
	 */
	class NoticeAdapter extends BaseAdapter {
		private int item_select = 1;

		public int getItem_select() {
			return item_select;
		}

		public void setItem_select(int item_select) {
			this.item_select = item_select;
		}

		@Override
		public int getCount() {
			return EXTRA_VALUE_PAPER.equals(type) ? paperList.size()
					: dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Adapter positions are data indexes with no header offset. The final copy lets the
			// checkbox listener reach this row.
			final int posiTion = position;
			System.out.println("ddddddddddd:"+type);
			Holder holder;
			
			// View-holder pattern: a recycled row reuses the views cached in its tag, so every
			// field below must be set on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MsgNoticeListActivity.this)
						.inflate(R.layout.msg_notice_item, null);
				holder = new Holder();
				holder.item_avatar = (ImageView) convertView
						.findViewById(R.id.item_avatar);
				holder.item_to_username = (TextView) convertView
						.findViewById(R.id.item_to_username);
				holder.item_msg_body = (TextView) convertView
						.findViewById(R.id.item_msg_body);
				holder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.item_read_status = (ImageView) convertView
						.findViewById(R.id.item_read_status);
				holder.msg_paper_pwd = (ImageView) convertView
						.findViewById(R.id.msg_paper_pwd);
				holder.item_select = (ImageView)convertView.findViewById(R.id.item_select);
				holder.item_select.setVisibility(View.GONE);
				holder.icon_stranger = (ImageView) convertView
						.findViewById(R.id.icon_stranger);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The checkbox shows only in delete mode. Its image is "item" for select_status 1 and
			// "item_select" for any other value.
			if(item_select==1){
				holder.item_select.setVisibility(View.GONE);
			}else{
				holder.item_select.setVisibility(View.VISIBLE);
			}
			if(EXTRA_VALUE_PAPER.equals(type)){
				if(paperList.get(posiTion).getSelect_status()==1){
					holder.item_select.setBackgroundResource(R.drawable.item);
				}else{
					holder.item_select.setBackgroundResource(R.drawable.item_select);
				}
			}else{
				if(dataList.get(posiTion).getSelect_status()==1){
					holder.item_select.setBackgroundResource(R.drawable.item);
				}else{
					holder.item_select.setBackgroundResource(R.drawable.item_select);
				}
			}
			final Holder holder1 = holder;
			// The listener is set again on each bind so it points at the current row. It updates
			// both the model and the image directly, without notifyDataSetChanged.
			holder.item_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (EXTRA_VALUE_PAPER.equals(type)) {
						if(paperList.get(posiTion).getSelect_status()==1){
							paperList.get(posiTion).setSelect_status(2);
							holder1.item_select.setBackgroundResource(R.drawable.item_select);
						}else{
							paperList.get(posiTion).setSelect_status(1);
							holder1.item_select.setBackgroundResource(R.drawable.item);
						}
					}else{
						if(dataList.get(posiTion).getSelect_status()==1){
							dataList.get(posiTion).setSelect_status(2);
							holder1.item_select.setBackgroundResource(R.drawable.item_select);
						}else{
							dataList.get(posiTion).setSelect_status(1);
							holder1.item_select.setBackgroundResource(R.drawable.item);
						}
					}
					
					
				}

			});

			// The avatar size in pixels. It is used both in the avatar request URL and as the
			// requested image width and height.
			final int wh = getResources().getDimensionPixelSize(
					R.dimen.msg_chat_avatar);

			//是否为小纸条
			if (EXTRA_VALUE_PAPER.equals(type)) {
				PaperModel paper = paperList.get(position);
				System.out.println("paper:"+paper.toString());
				// An anonymous paper note (p_anonymous "1") shows the stranger icon.
				if (paperList.get(position).getP_anonymous()
						.equals("1")) {
					holder.icon_stranger.setVisibility(View.VISIBLE);
				} else {
					holder.icon_stranger.setVisibility(View.GONE);
				}
				// 判断接收者是否为本人
				String fromUid;
				String body;
				// On the receiver side the avatar uid is the sender's. A plain note (p_type "1")
				// hides the lock icon. Other notes show the message only after decryption, with
				// the unlock icon; before that they show a placeholder asking for the password,
				// with the lock icon.
				if (uId.equals(paperList.get(position).getReceive_uid())) {
					fromUid = paperList.get(position).getSend_uid();
					if ("1".equals(paperList.get(position).getP_type())) {
						holder.msg_paper_pwd.setVisibility(View.INVISIBLE);
						body = paperList.get(position).getP_message();
					}else{
						System.out.println("getP_isdecrypt:"+paperList.get(position).getP_isdecrypt()+"  id:"+paperList.get(position).getP_id());
						if ("1".equals(paperList.get(position).getP_isdecrypt())) {
							body = paperList.get(position).getP_message();
							holder.msg_paper_pwd
									.setBackgroundResource(R.drawable.pwd_unlock);
						} else {
							body = "請輸入密碼";
							holder.msg_paper_pwd
									.setBackgroundResource(R.drawable.pwd_lock);
						}
						holder.msg_paper_pwd.setVisibility(View.VISIBLE);
					}
				} else {
					// On the sender side the avatar uid is the receiver's and the message is
					// always shown. The lock icon appears only when the note is not p_type "1".
					fromUid = paperList.get(position).getReceive_uid();
					body = paperList.get(position).getP_message();
					holder.msg_paper_pwd
							.setBackgroundResource(R.drawable.pwd_lock);
					if ("1".equals(paperList.get(position).getP_type())) {
						holder.msg_paper_pwd.setVisibility(View.INVISIBLE);
					} else {
						holder.msg_paper_pwd.setVisibility(View.VISIBLE);
					}
				}
				String path = paperList.get(position).getUserInfo().getU_avatar_path_qn();
				// Names of users whose userInfo id is "1", "2" or "3" use the laud color. All
				// other users get the green name color.
				if ("3".equals(paperList.get(position).getUserInfo().getU_id())
						|| "2".equals(paperList.get(position).getUserInfo()
								.getU_id())
						|| "1".equals(paperList.get(position).getUserInfo()
								.getU_id())) {
					holder.item_to_username.setTextColor(getResources()
							.getColor(R.color.laud_color));
				} else {
					holder.item_to_username.setTextColor(getResources()
							.getColor(R.color.common_green_name));
				}

				holder.item_to_username.setText(paperList.get(position).getUserInfo().getU_name());
				// With no stored avatar path, the avatar is requested by uid and size from the
				// server. Otherwise the stored path is turned into a wh×wh image URL.
				if (TextUtils.isEmpty(path)) {
					ImageLoadUtil.loadImage("http://api.notes.example/user/avatar/"+ fromUid + "/" + wh, holder.item_avatar,
							R.drawable.avatar_default);
				} else {
					ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(path, wh,wh),holder.item_avatar, R.drawable.avatar_default);
				}
				// The body is converted to HTML and rendered with mImageGetter so inline images
				// can load.
				body = UtilFuncs.convertToHtml(body);
				holder.item_msg_body.setText(Html.fromHtml(body, mImageGetter,null));
				// Creation times are in seconds and are multiplied by 1000 to get milliseconds;
				// for example "120" becomes 120000. A value that is not a number makes
				// Long.parseLong throw.
				holder.item_time.setText(Utils.computeFromNowStr(Long.parseLong(paperList.get(position).getP_created()) * 1000));

				// The unread dot shows only to the receiver of an unread note ("2"). The sender
				// sees no dot.
				if ("2".equals(paperList.get(position).getP_isread())) {		
					System.out.println("dddddddddddssss:"+uId+paper.getReceive_uid()+paper.getSend_uid());
					if(uId.equals(paperList.get(position).getReceive_uid())){
						holder.item_read_status.setVisibility(View.VISIBLE);
						System.out.println("dddddddddddssss11"+uId);
					}else if(uId.equals(paperList.get(position).getSend_uid())){
						holder.item_read_status.setVisibility(View.INVISIBLE);
						System.out.println("dddddddddddssss22"+uId);
					}
				} else {
					holder.item_read_status.setVisibility(View.INVISIBLE);
					
				}
				
			} else {
				NoticeModel notice = dataList.get(position);
				String fromUid = notice.getU_id();
				if(TextUtils.isEmpty(notice.getU_avatar_path_qn())){
					ImageLoadUtil.loadImage("http://api.notes.example/user/avatar/"+ fromUid + "/" + wh, holder.item_avatar,
							R.drawable.avatar_default);
				} else {
					String url = QiniuUtil.getImageUrl(notice.getU_avatar_path_qn(), wh,wh);
					ImageLoadUtil.loadImage(url, holder.item_avatar,R.drawable.avatar_default);
				}
				holder.item_to_username.setText(notice.getU_name());
				String body = notice.getN_body();
                body = UtilFuncs.convertToHtml(body);
                holder.item_msg_body.setText(Html.fromHtml(body,mImageGetter, null));
                holder.item_time.setText(Utils.computeFromNowStr(Long.parseLong(notice.getN_created()) * 1000));

				// Notices show the unread dot when n_isread is "2" and remove it from the layout
				// otherwise.
				if ("2".equals(notice
						.getN_isread())) {
					holder.item_read_status.setVisibility(View.VISIBLE);
				} else {
					holder.item_read_status.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class Holder {
			ImageView item_avatar;
			TextView item_to_username;
			TextView item_msg_body;
			TextView item_time;
			ImageView item_read_status;
			ImageView item_select;
			ImageView msg_paper_pwd;
			ImageView icon_stranger;
		}
	}

	@SuppressLint("InflateParams")
	private void initPop() {
		// A new popup is built on each long press. It reuses the shared single-choice layout: the
		// first button is relabelled "delete" and the second is hidden.
		View pop = LayoutInflater.from(this).inflate(
				R.layout.common_single_pop, msg_notice_root, false);
		LinearLayout common_single_pop_root = (LinearLayout) pop
				.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) pop
				.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) pop
				.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) pop
				.findViewById(R.id.common_single_canel);
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(getResources().getColor(R.color.black));
		common_single_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickItem is set back before dismissing, so the dismiss listener keeps the
				// pressed row selected for clearNotice if the delete is confirmed.
				clickItem = true;
				deleteAllNotices();
				popDel.dismiss();
			}
		});
		common_single_images.setVisibility(View.GONE);

		common_single_pop_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the root or on cancel unselects the long-pressed row and re-enables
				// taps.
				if (EXTRA_VALUE_PAPER.equals(type)) {
					paperList.get(mPostion).setSelect_status(1);
				}else{
					dataList.get(mPostion).setSelect_status(1);
				}
				clickItem = true;
				popDel.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (EXTRA_VALUE_PAPER.equals(type)) {
					paperList.get(mPostion).setSelect_status(1);
				}else{
					dataList.get(mPostion).setSelect_status(1);
				}
				clickItem = true;
				popDel.dismiss();
			}
		});

		popDel = new PopupWindow(pop, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popDel.setFocusable(true);
		popDel.setOutsideTouchable(true);
		popDel.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// When the popup closes another way, such as back or an outside touch, clickItem
				// is still false. The row's selection is then undone and the list is redrawn.
				if (!clickItem) {
					if (EXTRA_VALUE_PAPER.equals(type)) {
						paperList.get(mPostion).setSelect_status(1);
					} else {
						dataList.get(mPostion).setSelect_status(1);
					}
					clickItem = true;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
