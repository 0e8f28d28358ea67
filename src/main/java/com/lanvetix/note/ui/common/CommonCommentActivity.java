/*
 * Shows one feed post with its comments and lets the user comment, reply, @-mention contacts,
 * insert expressions, share, favorite, delete or report the post. Loading starts in
 * doInViewComplete, which builds the CommonCommentAdapter; the adapter owns the list and the
 * post's state, and it calls back into this activity for progress, completion, paging toggles and
 * reply or focus requests. Mentions travel through targetID and contactName: the contact picker
 * appends to them, sending prunes the ones whose names are no longer in the text, and sendComment
 * resets them. The bottom bar swaps between the soft keyboard and an ExpressFragment panel.
 * Post-level actions go through a popup that is rebuilt from the adapter's ownership and favorite
 * state, and it calls the delete and favorite endpoints directly.
 */
package com.lanvetix.note.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.adapter.CommonCommentAdapter;
import com.lanvetix.note.ui.common.interfaces.EditTextDo;
import com.lanvetix.note.ui.common.interfaces.LoadComplete;
import com.lanvetix.note.ui.common.interfaces.RefershComplete;
import com.lanvetix.note.ui.common.interfaces.impl.factory.CommonCommentFactory;
import com.lanvetix.note.ui.find.ContactSelectActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.UtilFuncs;
import com.yj.chat.ui.ExpressCallBack;
import com.yj.chat.ui.ExpressFragment;
import com.yj.common.BaseRequestParams;
import com.yj.common.CommonAndroid;
import com.yj.common.ExpressionUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.NetworkUtils;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UMShareUtils;
import com.yj.util.WindowUtil;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for its own controls and as the callback target for the expression
 * fragment and the adapter; initData passes this activity to the adapter constructor three times.
 */
public class CommonCommentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditTextDo,
		ExpressCallBack, View.OnTouchListener, RefershComplete, LoadComplete ,XListView.IXListViewListener{

	public static final String EXTRA_PHOTO_MODEL = "photoModel";

	private static final int COMMENT_RESULT=10;
	/** 来自动态 */
	public static final int EXTRA_FROM_FEED = 1;
	/** 来自图片 */
	public static final int EXTRA_FROM_LOCAL_IMAGES = 2;
	/**
	 * Intent extra key for the origin; getDataFromIntent falls back to EXTRA_FROM_FEED when it is
	 * absent.
	 */
	public static final String EXTRA_FROM = "from";
	private FrameLayout exp_container;
	private XListView common_comment_lv;
	private CheckBox common_comment_face;
	private EditText common_comment_et;
	private TextView common_comment_send;
	private ImageView common_comment_at;

	Gson gson = new GsonBuilder().create();
	LinearLayout common_comment_root;
	/**
	 * The logged-in user's id, read once in onCreate; it is compared with the post owner's id to
	 * choose between delete and report.
	 */
	String uId;
	/**
	 * Post id read from the "gupId" extra; it is sent as gupId when viewing, as fId when deleting
	 * or favoriting, and it goes into the share link.
	 */
	String gupId;
	/**
	 * Ids of mentioned contacts separated by "|", e.g. "12|34"; it starts empty so the first
	 * appended id gets no leading separator.
	 */
	String targetID="";
	/**
	 * Names of mentioned contacts; sendComentContact splits this on the full-width space and
	 * matches each name to the id at the same index in targetID.
	 */
	String contactName="";
	String targetName;
	private static final int CONTACT_RESULT = 100;
	public static final String CONTACT_ID = "targetID";
	public static final String CONTACT_NAME = "targetName";
	String fuId;
	int from;
	private CommonCommentAdapter adapter;
	/**
	 * Page number and page size, sent only by getFromUrlDataView; paging of the comment list
	 * itself goes through the adapter.
	 */
	int page = 1;
	int prePage = 10;
	Handler handler = new Handler();
    /**
     * replyuid empty or null means a plain comment; otherwise it holds the uid of the user being
     * replied to.
     */
    String replyuid, common_at_text;
    /**
     * Set when a refresh or load-more starts, so isComplete stops the list's header and footer
     * only for those requests.
     */
    boolean isRefersh=false;
    PopupWindow popOther;
    public Boolean initialise = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_comment);
		uId = SharedPreferenesManager.getCurrentLogin().getU_id();
		findViews();
		// findViews must run first because init attaches listeners to the views it looks up.
		init();
	}

	private void findViews() {
		findCommonView();
		// setCompoundDrawables draws nothing for a drawable without bounds, so both drawables
		// first get bounds from their minimum size.
		Drawable d = getResources().getDrawable(R.drawable.home_share);
		Drawable drawable_v = getResources().getDrawable(R.drawable.common_head_vertical);
		drawable_v.setBounds(0, 0, drawable_v.getMinimumWidth(),
				drawable_v.getMinimumHeight());// 设置边界
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		btn_next.setCompoundDrawables(drawable_v, null, d, null);
		btn_next.setVisibility(View.VISIBLE);
		common_comment_lv = (XListView) findViewById(R.id.common_comment_lv);
		common_comment_lv.setBackgroundResource(R.color.common_bg);
		common_comment_face = (CheckBox) findViewById(R.id.common_comment_face);
		common_comment_et = (EditText) findViewById(R.id.common_comment_et);
		common_comment_send = (TextView) findViewById(R.id.common_comment_send);
		exp_container = (FrameLayout) findViewById(R.id.exp_container1);
		common_comment_root = (LinearLayout) findViewById(R.id.common_comment_root);
		common_comment_at = (ImageView) findViewById(R.id.common_comment_at);
	}

	private void init() {
		title.setText(getResources().getString(R.string.common_comment_title));
		initListView();
		// Must run before getFromUrlDataView, whose request sends the gupId read here; initData
		// later uses both gupId and from.
		getDataFromIntent();
		getFromUrlDataView();
		initBottomFragment();
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		common_comment_face.setOnCheckedChangeListener(this);
		common_comment_send.setOnClickListener(this);
		common_comment_at.setOnClickListener(this);
		common_comment_et.setOnTouchListener(this);
	}

	/**
	 * The adapter is created only here, and only when a connection exists, so it stays null until
	 * then; btn_next and onResume check for that.
	 */
	@Override
	public void doInViewComplete() {
		// 请求数据的方法，只有当网络连接时，并且界面显示完全后才请求数据
		if (!NetworkUtils.isNetworkConnected(this)) { // 检测网络
			ToastUtils.show(this, "网络不可用");
		} else {
			showPrograssBarPop(common_comment_root);
			initData();
		}
	}

	private void initListView() {
		common_comment_lv.setXListViewListener(this);
	}

	/**
	 * Adds the expression picker into exp_container1; taps on it come back through onExpressClick.
	 */
	private void initBottomFragment() {
		getSupportFragmentManager().beginTransaction().add(R.id.exp_container1, ExpressFragment.getInstance(this))
				.commit();
	}

	/**
	 * The adapter holds the comments and post details (owner id, favorite flag, author name,
	 * avatar) that the popup and share read; initList starts its first load.
	 */
	private void initData() {
		adapter = new CommonCommentAdapter(this, this, mCache, mImageGetter, gupId,
				from, this, common_comment_root, initialise);
		common_comment_lv.setAdapter(adapter);
		adapter.initList();
	}


	/**
	 * A missing extra yields EXTRA_FROM_FEED, and the origin is handed to CommonCommentFactory
	 * through a static call.
	 */
	private int getDataFromIntent() {
		Intent intent = getIntent();
		gupId = intent.getStringExtra("gupId");
		from = intent.getIntExtra(EXTRA_FROM, EXTRA_FROM_FEED);
		CommonCommentFactory.setFrom(from);
		return from;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Opens the contact picker; the chosen contact comes back in onActivityResult under
		// CONTACT_RESULT.
		case R.id.common_comment_at:
			Intent intent1 = new Intent(this, ContactSelectActivity.class);
			intent1.putExtra("uId",uId);
			intentToResult(intent1,CONTACT_RESULT);
			break;
		// Order matters: mentions are pruned before sendComment passes targetID to the adapter,
		// and sendComment then clears it.
		case R.id.common_comment_send:
			sendComentContact();
			hideExpressPanel();
			hideKeywordMethod();
			sendComment();
			break;
		case R.id.btn_pre:
			CommonAndroid.hideKeywordMethod(this);
			finish();
			break;
		// The popup reads owner and favorite state from the adapter, so nothing opens before
		// initData has created it.
		case R.id.btn_next:
			if (adapter == null) {
				break;
			}
			initPopOther();
			popOther.showAtLocation(common_comment_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	private void sendComentContact() {
		String cName[] = contactName.split("\\　");
		String cId[] = targetID.split("\\|");
		for (int i=0;i<cName.length;i++) {
			if(common_comment_et.getText().toString().indexOf(cName[i])<0) {
				cId[i]="";
			}
		}
		targetID="";
		for (int i=0;i<cId.length;i++) {
			if(cId[i]!=null && !"".equals(cId[i])) {
				if(targetID.equals("")||targetID==null) {
					targetID=cId[i];
				}else {
					targetID+="|"+cId[i];
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CONTACT_RESULT:
			if(resultCode==RESULT_OK) {
				// Example: "" plus "12" gives "12", then adding "34" gives "12|34". The picked
				// name is also appended to the input after a space, so the pruning at send time
				// can find it.
				targetID+=("".equals(targetID) ? "" : "|")+data.getStringExtra(CONTACT_ID);
				contactName +=data.getStringExtra(CONTACT_NAME);
				targetName = data.getStringExtra("targetName");
				common_comment_et.setText(common_comment_et.getText().toString() + " "+targetName);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * show() runs before the window's content is replaced, so the window exists when the custom
	 * confirm layout is set on it.
	 */
	private void isdelete() {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(R.layout.msg_delete_confirm);
		((TextView) mAlertDialog.getWindow().findViewById(R.id.delete_des)).setText("确定刪除？");
		((TextView) mAlertDialog.getWindow().findViewById(R.id.delete)).setText("刪除");
		mAlertDialog.getWindow().findViewById(R.id.delete)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getFromUrlDataDel();
						mAlertDialog.dismiss();
					}
				});
		mAlertDialog.getWindow().findViewById(R.id.delete_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();// 点击取消
					}
				});
	}

	/**
	 * Code 0 closes the activity; any other code, or a missing "code" field, shows the failure
	 * toast.
	 */
	private void getFromUrlDataDel() {
		String url = "http://api.notes.example/api/feed/deleteFeed";
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("fId", gupId);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						finish();
					} else {
						ToastUtils.show(CommonCommentActivity.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(CommonCommentActivity.this, "删除失败");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(CommonCommentActivity.this, throwable.getMessage());
			}
		});
	}
	/**
	 * A flag of "1" means the post is already favorited, so the delete endpoint is used; otherwise
	 * the add endpoint is used. On code 0 the handler flips the flag between "1" and "2", so the
	 * next popup shows the opposite label.
	 */
	private void getFromUrlFavorite() {
		String url;
		if (adapter.getFavorite().equals("1")) {
			url = "http://api.notes.example/api/favorite/delete";
		} else {
			url = "http://api.notes.example/api/favorite/add";
		}
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("fId", gupId);
		HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
					if (adapter.getFavorite().equals("1")) {
						ToastUtils.show(CommonCommentActivity.this, "取消收藏！");
						adapter.setFavorite("2");
					} else {
						ToastUtils.show(CommonCommentActivity.this, "收藏成功！");
						adapter.setFavorite("1");
					}
					} else {
						ToastUtils.show(CommonCommentActivity.this, "操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(CommonCommentActivity.this, "操作失败");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(CommonCommentActivity.this, throwable.getMessage());
			}
		});
	}
	/**
	 * Reads the author's u_id into fuId. Non-zero codes and parse errors are dropped silently;
	 * only a transport failure shows a toast.
	 */
	private void getFromUrlDataView() {
		String url = "http://api.notes.example/api/feed/viewFeed";
		RequestParams p = BaseRequestParams.getRequestParams();
		p.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
		p.put("gupId", gupId);
		p.put("page", page);
		p.put("prePage", prePage);
		HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject user = data.getJSONObject("authorinfo");
						UserModel ower = gson.fromJson(user.toString(), UserModel.class);
						fuId = ower.getU_id();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.show(CommonCommentActivity.this, "网络失败");
			}
		});
	}

	/**
	 * Empty text only shows a toast, worded by whether a reply target is set. The input, hint,
	 * reply target and mentions are reset in both cases, so the next send starts as a plain
	 * comment.
	 */
	private void sendComment() {
		String text  = UtilFuncs.convertExpressionToLabel(common_comment_et);
		if (text.length() <= 0) {
			if(replyuid == null || "".equals(replyuid)) {
				Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), "回复不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			adapter.addComment(text ,replyuid ,targetID);
		}
		common_comment_et.setText("");
		// 用户的评论
		common_comment_et.setHint("请输入评论内容");
		replyuid = "";
		targetID = "";
		contactName = "";
		// Posted rather than run inline, so the scroll happens after the current click handling
		// returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 滚动到底部
				common_comment_lv.setSelection(common_comment_lv.getCount() - 1);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The face checkbox swaps between the expression panel and the keyboard, so only one of
		// them shows.
		if (isChecked) {
			hideKeywordMethod();
			showExpressPanel();
		} else {
			hideExpressPanel();
			showKeywordMethod(common_comment_et);
		}
	}

	@Override
	public void getFocus() {
		common_comment_et.requestFocus();
		showKeywordMethod(common_comment_et);
	}

	/**
	 * Replying to one's own comment is treated as a plain comment: the target is cleared and the
	 * default hint returns. Otherwise the hint names the user. The input is cleared and the cursor
	 * is moved to the end before the keyboard opens.
	 */
	@Override
	public void reply(String name ,String reUid) {
		common_comment_et.setText("");
		if(reUid.equals(SharedPreferenesManager.getCurrentLogin().getU_id())) {
			replyuid = "";
			common_comment_et.setHint("请输入评论内容");
		}else {
			common_comment_et.setHint("回复 "+name+":");
			replyuid = reUid;
		}
		common_comment_et.requestFocus();
		common_comment_et.setSelection(common_comment_et.getText().length());
		showKeywordMethod(common_comment_et);
	}

	@Override
	public void onExpressClick(boolean isDelete, String imageStr) {
		// Both branches edit the input through ExpressionUtil and use mImageGetter to render
		// expressions; imageStr is used only when inserting.
		if (isDelete) {
			ExpressionUtil.deleteFromExpressionEt(common_comment_et, mImageGetter);
		} else {
			ExpressionUtil.addToExpressionEt(common_comment_et, mImageGetter, imageStr);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			showKeywordMethod(v);
			hideExpressPanel();
		}
		// Returns false so the EditText still receives the touch and handles focus and cursor
		// placement itself.
		return false;
	}

	/**
	 * 弹出键盘
	 * 
	 * @param v
	 */
	private void showKeywordMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeywordMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the focused view's window token; if nothing has focus, the call
		// is skipped.
		View focusView = getCurrentFocus();
		if (null != focusView) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏便签表情面板
	 */
	private void hideExpressPanel() {
		exp_container.setVisibility(View.GONE);
	}

	private void showExpressPanel() {
		exp_container.setVisibility(View.VISIBLE);
	}

	@Override
	public void isComplete() {
		// Only requests this activity started are closed here: the list indicators stop, and the
		// flag is cleared.
		if (isRefersh) {
			common_comment_lv.stopRefresh();
			common_comment_lv.stopLoadMore();
			common_comment_lv.setRefreshTime("刚刚");
			isRefersh=false;
		}
	}

	/**
	 * Both toggles hide the footer line first; they differ only in whether pull-up loading is
	 * allowed.
	 */
	@Override
	public void setRefershEnable() {
		common_comment_lv.hideFooterLine();
		common_comment_lv.setPullLoadEnable(true);
	}
	@Override
	public void setRefershDisEnable() {
		common_comment_lv.hideFooterLine();
		common_comment_lv.setPullLoadEnable(false);
	}

	@Override
	public void toComplete() {
		disMissPrograssBarBarrier();
	}
	
	/**
	 * Rebuilt on each btn_next click so the labels follow the adapter's current state. The owner
	 * sees delete with the favorite entry hidden; others see report and favorite. A flag other
	 * than "1" or "2" leaves the layout's own favorite label. Tapping popView itself dismisses the
	 * popup.
	 */
	@SuppressLint("InflateParams")
	private void initPopOther() {
		View popView = LayoutInflater.from(this).inflate(R.layout.common_single_pop, common_comment_root, false);
		TextView common_single_camera = (TextView) popView.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView.findViewById(R.id.common_single_canel);
		TextView common_single_collect = (TextView) popView.findViewById(R.id.common_single_collect);
		popView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popOther.dismiss();
			}
		});
		common_single_camera.setText("分享");
		common_single_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popOther.dismiss();
				toShared();
			}
		});
		if (adapter.getFuId().equals(uId)) {
			common_single_images.setText("删除");
			common_single_collect.setVisibility(View.GONE);
		} else {
			common_single_images.setText("举报");
			common_single_collect.setVisibility(View.VISIBLE);
		}
		if (adapter.getFavorite().equals("1")) {
			common_single_collect.setText("取消收藏");
		} else if (adapter.getFavorite().equals("2")) {
			common_single_collect.setText("收藏");
		}
		common_single_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popOther.dismiss();
				getFromUrlFavorite();
			}
		});
		common_single_images.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getFuId().equals(uId)) {
					isdelete();
				} else {
					// Reporting requires a registered user; otherwise the user is sent to login.
					if (!PraiseAndCommonUtil.isRegister()) {
						PraiseAndCommonUtil.toLogin(CommonCommentActivity.this);
					} else {
						Intent intent = new Intent(CommonCommentActivity.this, ReportActivity.class);
						intent.putExtra("tId", "1");
						intent.putExtra("tuId", adapter.getFuId());
						intentTo(intent);
					}
				}
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popOther.dismiss();
			}
		});
		// The popup spans the full width and the phone's height, so popView covers the screen and
		// receives taps outside the option rows. It is made focusable and outside-touchable.
		popOther = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(this));
		popOther.setFocusable(true);
		popOther.setOutsideTouchable(true);
	}
	
	private void toShared() {
		// The title embeds the author's name; the link carries gupId, and the avatar URL and
		// launcher icon are passed as share images.
		String shareTitle = "【" + adapter.getU_name() + "】" + "希望在记忆中遇见你";
		String shareCon ="我在最美的大学互动社区等你！";
			UMShareUtils.share(this, shareTitle, shareCon,
					"http://wap.notes.example/wap/member/mypage_comment?fid=" + gupId,
					adapter.getHeadPortUrl(),
					R.drawable.ic_launcher);
	}
	@Override
	public void noPhotos() {
		
	}

	@Override
	public void isLoading() {
		// Pairs with toComplete: this shows the progress popup and toComplete dismisses it.
		showPrograssBarPop(common_comment_root);
	}

	@Override
	public void toDefeat() {
		
	}
	@Override
	protected void onResume() {
		// Reloads the page whenever the activity returns, for example from the contact picker or
		// the report screen. The first resume comes before initData, so it is skipped while the
		// adapter is null.
		if(adapter!=null) {
			adapter.refershPage();
			isRefersh=true;
		}
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Pull-down asks the adapter to reload its pages; isRefersh lets isComplete stop the
		// indicator afterwards.
		adapter.refershPage();
		isRefersh=true;
	}

	@Override
	public void onLoadMore() {
		// Pull-up asks the adapter for the next page, with the same completion handling as
		// refresh.
		adapter.addPage();
		isRefersh=true;
	}
}
