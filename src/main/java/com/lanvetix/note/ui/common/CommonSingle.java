/*
 * Shows one user's feed as a paged pull-to-refresh list, with follow, message, share, report and
 * publish actions on top of it. getData fetches a page of three items, updates the follow checkbox
 * from the response's user block, and hands the raw JSON and page number to CommonSingleAdapter,
 * which renders the rows. The page counter is shared by refresh, load-more, resume and
 * publish/upload callbacks, and failed requests roll it back. Profile images picked or shot
 * through the adapter's camera listener come back in onActivityResult, get compressed and
 * uploaded, and their stored name is posted to the server before page 1 is reloaded.
 */
package com.lanvetix.note.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.ui.common.adapter.CommonSingleAdapter;
import com.lanvetix.note.ui.common.interfaces.impl.factory.CommonCommentFactory;
import com.lanvetix.note.ui.find.ScripMainActivity;
import com.lanvetix.note.ui.home.PublishFeedActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuFileUpload;
import com.yj.handler.FirstCacheHandler;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.main.MainActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.AsyncImageLoaderHandler;
import com.yj.util.FileUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageUtil;
import com.yj.util.NetworkUtils;
import com.yj.util.PraiseAndCommonUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UMShareUtils;
import com.yj.util.WindowUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen for the user whose id arrives in the launching intent; the viewer is "self" when
 * that id equals the logged-in id, which hides the follow and message bar and switches the share
 * menu to share/publish instead of share/report.
 */
public class CommonSingle extends BaseActivity implements OnClickListener,
        OnCheckedChangeListener, IXListViewListener {
    /**
     * Request and extra keys shared with callers; PUBLISH_RESULT is the request code used when
     * launching the publish screen and checked again in onActivityResult.
     */
    public static final int TO_IMAGE_READ = 10;
    public static final String EXTRA_U_ID = "uId";
    public static final String EXTRA_FROM = "from";
    public static final int PUBLISH_RESULT = 11;
    public static final int EXTRA_FROM_FEED = 1;
    // 每次获取条数
    private static final int prePage = 3;
    /**
     * myId is the logged-in user and uId the profile being shown; uId must be non-null because
     * onCreate and initData call equals on it.
     */
    String myId, uId;
    private ImageView paper_pop_menu;//拖动按钮，没事干拉着玩吧
    RelativeLayout paper_pop_menu_rl;
    CommonSingleAdapter adapter;
    int screenWidth;//屏幕宽度
    /**
     * Drag state for the message popup's handle: lastX tracks the previous raw X between move
     * events, while lastX_tmp, top, bottom, left_tmp and right_tmp hold the handle's position at
     * touch-down so it can snap back.
     */
    int lastX, lastY;
    /**
     * Horizontal distance in pixels, read from a dimension resource, that the handle must travel
     * past its start before a drag opens the scrip screen.
     */
    int move;
    int top, bottom, left_tmp, right_tmp, lastX_tmp;
    /**
     * Static, so every instance shares it; each onCreate replaces it and the adapter receives it
     * for image download messages.
     */
    private static Handler mHandler;
    RelativeLayout common_single_root;
    LinearLayout common_single_bottom;
    CheckBox common_single_add_attention;
    TextView common_single_send_msg;
    XListView common_single_list;
    /**
     * pop serves the owner (share/publish), popOther a visitor (share/report) and popScrip the
     * message-type chooser, which is rebuilt on every open.
     */
    PopupWindow pop, popOther, popScrip;
    private AlertDialog progressDialog;
    /**
     * One-based page index sent with each request; it is reset to 1 for refreshes and moved back
     * by one when a later page fails.
     */
    private int page = 1;
    /**
     * Gson target type so the "list" array deserializes into an ArrayList of FeedModel rather than
     * untyped maps.
     */
    Type photoListType = new TypeToken<ArrayList<FeedModel>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * first skips the reload on the initial onResume; isAutoADD marks a checkbox change made by
     * code so the change listener does not send a follow request.
     */
    boolean first = true, isAutoADD = false, self;
    /**
     * Whether the viewer follows this user; it gates sending a message and is returned to the
     * caller in finish.
     */
    Boolean isConcern = false;

    int screenHeight;//屏幕高度


    /**
     * Reads screen width and drag distance, installs the handler, wires views and the popups; no
     * request is made here, page 1 is loaded by doInViewComplete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_single);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        move = getResources().getDimensionPixelSize(R.dimen.paper_pop_move);
        // Created before initData so initListView can pass it into the adapter.
        mHandler = new Rhandler(this);

        findViews();
        getDataFromIntent();
        // Precondition: getDataFromIntent must already have set uId, otherwise the equals check
        // below throws.
        myId = SharedPreferenesManager.getCurrentLogin().getU_id();
        if (uId.equals(myId)) {
            self = true;
        } else {
            self = false;
        }
        initData();
    }

    /**
     * The first resume follows onCreate and is skipped; every later resume, for example after
     * returning from the publish or report screen, re-reads the login id and reloads page 1 if a
     * network is available.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            first = false;
        } else {
            if (!NetworkUtils.isNetworkConnected(this)) {

                ToastUtils.show(this, "网络不可用");
            } else {

                page = 1;
                myId = SharedPreferenesManager.getCurrentLogin().getU_id();
                getData();
            }
        }
    }

    /**
     * Inherited hook from BaseActivity that performs the first load of page 1, or shows a toast
     * when offline.
     */
    @Override
    public void doInViewComplete() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "网络不可用");
        } else {
            page = 1;
            getData();
        }
    }

    /**
     * Expects extras carrying EXTRA_U_ID; it also sets the comment factory's static origin to
     * EXTRA_FROM_FEED, which affects every later user of that factory.
     */
    private void getDataFromIntent() {
        Bundle extras = getIntent().getExtras();
        uId = extras.getString(EXTRA_U_ID);
        CommonCommentFactory.setFrom(EXTRA_FROM_FEED);
    }

    /**
     * reqPage captures the page at call time so the callbacks can tell whether page still refers
     * to this request before rolling it back.
     */
    private void getData() {
        String url = "http://api.memo.example/api/feed/listByUId";
        RequestParams p = BaseRequestParams.getRequestParams();
        p.put("uId", uId);
        p.put("selfid", myId);
        p.put("page", page);
        p.put("prePage", prePage);
        final int reqPage = page;
        HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray photoArray = data.getJSONArray("list");
                    String isguanzhu = data.getJSONObject("user").getString(
                            "isguanzhu");
                    // The checkbox is enabled only once a response arrives, so the follow toggle
                    // cannot be used before the server state is known.
                    common_single_add_attention.setEnabled(true);
                    // When the server reports the user is followed, isAutoADD is set only if the
                    // box is currently unchecked, because setChecked(true) fires the listener only
                    // on a real change; e.g. unchecked box gives isAutoADD true, the listener
                    // calls addAttention, which clears the flag and sends nothing.
                    if (isguanzhu.equals("1")) {
                        isAutoADD = !common_single_add_attention.isChecked();
                        isConcern = true;
                        common_single_add_attention
                                .setText(R.string.common_single_has_attention);
                        common_single_add_attention.setChecked(true);
                    }
                    ArrayList<FeedModel> tempList = gson.fromJson(photoArray
                                    .toString(),
                            photoListType);
                    // 每次请求的数量小于设定的数量，显示没有更多
                    if (tempList.isEmpty()) {
                        common_single_list.hideFooterLine();
                        common_single_list.setPullLoadEnable(false);

                    } else {
                        if (tempList.size() < prePage) {
                            common_single_list.hideFooterLine();
                            common_single_list.setPullLoadEnable(false);
                        } else {
                            common_single_list.hideFooterLine();
                            common_single_list.setPullLoadEnable(true);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if parsing above threw, so the adapter always receives the response
                // together with the page number it belongs to.
                adapter.setJsonInfo(jsonObject, page + "");
                // Rollback example: load-more moves page from 1 to 2, the server answers with a
                // non-zero code, and page drops back to 1 so the next load-more asks for page 2
                // again; page 1 is never decremented.
                if (jsonObject.optInt("code") != 0 && page == reqPage && reqPage > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Same rollback on transport failure, done only when no other request has changed
                // page since this one started.
                if (page == reqPage && reqPage > 1) {
                    page--;
                }
                ToastUtils.show(CommonSingle.this, "网络不给力");
            }

        });
    }

    /**
     * When viewing oneself the follow and message bar is hidden and never gets listeners;
     * otherwise both controls route to this activity.
     */
    @SuppressLint("NewApi")
    private void initData() {
        if (uId.equals(myId)) {
            common_single_bottom.setVisibility(View.GONE);
        } else {
            common_single_add_attention.setOnCheckedChangeListener(this);
            common_single_send_msg.setOnClickListener(this);
        }

        Drawable d = getResources().getDrawable(R.drawable.home_share);
        Drawable drawable_v = getResources().getDrawable(R.drawable.common_head_vertical);
        // setCompoundDrawables draws nothing for a drawable without bounds, so both get their
        // intrinsic size first.
        drawable_v.setBounds(0, 0, drawable_v.getMinimumWidth(), drawable_v.getMinimumHeight());
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        btn_next.setCompoundDrawables(drawable_v, null, d, null);
        btn_next.setVisibility(View.VISIBLE);
        title_framelayout.setClickable(true);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        initListView();
        initPop();
        initPopOther();
        common_single_list.setAdapter(adapter);
    }

    /**
     * The adapter receives the root view, the self flag and the shared handler; the list is given
     * this activity as refresh and load-more listener.
     */
    private void initListView() {
        adapter = new CommonSingleAdapter(CommonSingle.this, mCache, mImageGetter, common_single_root, self, mHandler);
        common_single_list.setPullLoadEnable(true);
        common_single_list.setAdapter(adapter);
        common_single_list.setXListViewListener(this);
    }

    /**
     * Stops both indicators right after a request is sent, not when its response arrives.
     */
    private void onLoad() {
        common_single_list.stopRefresh();
        common_single_list.stopLoadMore();
        common_single_list.setRefreshTime("刚刚");
    }

    /**
     * Waits two seconds on the shared handler before reloading page 1; onDestroy removes the
     * pending runnable if the screen closes first.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Increments page before the request so getData sends the next one; a failure rolls it back in
     * the callbacks.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * findCommonView is inherited and must run first, since it sets up the title bar views that
     * initData later uses.
     */
    private void findViews() {
        findCommonView();
        common_single_root = (RelativeLayout) findViewById(R.id.common_single_root);
        common_single_bottom = (LinearLayout) findViewById(R.id.common_single_bottom);
        common_single_add_attention = (CheckBox) findViewById(R.id.common_single_add_attention);
        common_single_send_msg = (TextView) findViewById(R.id.common_single_send_msg);
        common_single_list = (XListView) findViewById(R.id.common_single_list);
        common_single_list.setBackgroundResource(common_bg);
    }

    /**
     * 返回到主界面
     */
    public void toMain() {

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("to", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        closeTo(intent);
    }

    /**
     * Routes the back key through the inherited closeActivity instead of the default handling.
     */
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                closeActivity();
                break;
            case R.id.btn_next:// 分享
                // Neither popup opens until the adapter reports its data loaded, since sharing
                // needs the user's name and head image from it.
                if (adapter.isDataOK()) {
                    if (self) {
                        pop.showAtLocation(common_single_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 0);
                    } else {
                        //分享或举报
                        popOther.showAtLocation(common_single_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.common_single_send_msg:// 发消息
                // Unregistered viewers are sent to login; registered ones need loaded data and a
                // follow before the message chooser is built and shown.
                if (PraiseAndCommonUtil.isRegister()) {
                    if (adapter.isDataOK()) {
                        if (isConcern) {
                            initScripPop();
                            popScrip.showAtLocation(common_single_root, Gravity.CENTER, 0, 0);
                        } else {
                            ToastUtils.show(this, "请先关注！");
                        }

                    }
                } else {
                    PraiseAndCommonUtil.toLogin(this);
                }
                break;
        }
    }

    /**
     * Builds a full-screen chooser whose two items, or a sideways drag of the handle, open the
     * scrip screen as type 1 or type 2; tapping the background dismisses it.
     */
    private void initScripPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.paper_pop,
                common_single_root, false);
        TextView menu_normal = (TextView) popView.findViewById(R.id.menu_normal);
        TextView menu_encrypt = (TextView) popView.findViewById(R.id.menu_encrypt);
        paper_pop_menu = (ImageView) popView.findViewById(R.id.paper_pop_menu);

        paper_pop_menu.setOnClickListener(this);
        paper_pop_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                int dx;
                int left, right;
                switch (action) {
                    // Records where the touch began and the handle's original bounds, used both
                    // for the drag threshold and to snap the handle back.
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastX_tmp = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        top = v.getTop();
                        bottom = v.getBottom();
                        left_tmp = v.getLeft();
                        right_tmp = v.getRight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the handle by the finger's horizontal change since the last event;
                        // e.g. with move 40 and a start left of 100, once left goes below 60 type
                        // 1 opens and the popup closes.
                        dx = (int) event.getRawX() - lastX;
                        left = v.getLeft() + dx;
                        right = v.getRight() + dx;
                        if (left < left_tmp - move) {// 滑到到左边时
                            left = 0;
                            right = left + v.getWidth();
                            toScrip(1);// 转向左边
                            popScrip.dismiss();// 关闭弹窗
                        }
                        // Dragging past the right edge by more than move opens type 2 instead; the
                        // handle is then placed by its right edge.
                        if (right > right_tmp + move) {// 滑到右边时
                            toScrip(2);
                            popScrip.dismiss();
                            right = 295;
                            left = right - v.getWidth();
                        }
                        v.layout(left, top, right, bottom);
                        // Updated after each move so the next event's dx is relative, not measured
                        // from touch-down.
                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        dx = (int) event.getRawX() - lastX;
                        left = v.getLeft() + dx;
                        right = v.getRight() + dx;
                        // On release inside both thresholds the handle returns to its touch-down
                        // bounds.
                        if (left > left_tmp - move && right < right_tmp + move) {
                            // 纠正
                            v.layout(left_tmp, top, right_tmp, bottom);
                        }
                        break;
                }
                // Returning false lets the view's own touch handling run as well, so the click
                // listener set above can still fire.
                return false;
            }
        });
        paper_pop_menu_rl = (RelativeLayout) popView.findViewById(R.id.paper_pop_menu_rl);
        paper_pop_menu_rl.setOnClickListener(this);
        System.out.println("screenWidth:" + screenWidth);
        popView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popScrip.dismiss();

            }
        });
        menu_normal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toScrip(1);
                popScrip.dismiss();

            }
        });
        menu_encrypt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toScrip(2);
                popScrip.dismiss();
            }
        });

        // Focusable and outside-touchable, with a background drawable set, so touches outside and
        // the back key close it.
        popScrip = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popScrip.setFocusable(true);
        popScrip.setOutsideTouchable(true);
        popScrip.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.guider_image_reader_barrier));
    }

    /**
     * 转入到加密纸界面
     *
     * @param scripType
     */
    private void toScrip(int scripType) {

        String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
        if (StringUtil.isEmpty(myId)) {
            Intent intent = new Intent(CommonSingle.this, LoginActivity.class);
            intentTo(intent);
        } else {
            Intent intent = new Intent(CommonSingle.this,
                    ScripMainActivity.class);
            intent.putExtra("uId", myId);
            intent.putExtra("targetID", uId);
            intent.putExtra("scripType", scripType);
            intentTo(intent);
        }

    }

    /**
     * Owner menu: the shared pop layout is relabeled to share and publish; publish starts for
     * PUBLISH_RESULT so a successful post reloads page 1.
     */
    @SuppressLint("InflateParams")
    private void initPop() {
        View popView = LayoutInflater.from(CommonSingle.this).inflate(
                R.layout.common_single_pop, common_single_root, false);
        TextView common_single_camera = (TextView) popView
                .findViewById(R.id.common_single_camera);
        TextView common_single_images = (TextView) popView
                .findViewById(R.id.common_single_images);
        TextView common_single_canel = (TextView) popView
                .findViewById(R.id.common_single_canel);

        common_single_camera.setText("分享");
        common_single_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                toShared();
            }

        });

        common_single_images.setText("发布新动态");
        common_single_images.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(CommonSingle.this, PublishFeedActivity.class);
                intent.putExtra("uId", myId);
                intentToResult(intent, PUBLISH_RESULT);
            }
        });

        common_single_canel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Sized to the full phone height so its layout can place the buttons at the bottom of a
        // screen-sized area.
        pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                WindowUtil.getPhoneHeight(CommonSingle.this));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
    }

    /**
     * Visitor menu on the same layout: share, or report, which first requires a registered account
     * and passes "4" as tId together with the reported user's id.
     */
    @SuppressLint("InflateParams")
    private void initPopOther() {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.common_single_pop, common_single_root, false);
        TextView common_single_camera = (TextView) popView
                .findViewById(R.id.common_single_camera);
        TextView common_single_images = (TextView) popView
                .findViewById(R.id.common_single_images);
        TextView common_single_canel = (TextView) popView
                .findViewById(R.id.common_single_canel);

        common_single_camera.setText("分享");
        common_single_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popOther.dismiss();
                toShared();
            }

        });

        common_single_images.setText("举报");
        common_single_images.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PraiseAndCommonUtil.isRegister()) {
                    PraiseAndCommonUtil.toLogin(CommonSingle.this);
                } else {
                    Intent intent = new Intent(CommonSingle.this,
                            ReportActivity.class);
                    intent.putExtra("tId", "4");
                    intent.putExtra("tuId", uId);
                    intentTo(intent);
                }
            }
        });

        common_single_canel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popOther.dismiss();
            }
        });
        popOther = new PopupWindow(popView, LayoutParams.MATCH_PARENT, WindowUtil.getPhoneHeight(CommonSingle.this));
        popOther.setFocusable(true);
        popOther.setOutsideTouchable(true);
    }

    /**
     * Builds the share title from the adapter's user name and links to this user's page, using the
     * adapter's head image and the launcher icon.
     */
    private void toShared() {
        String shareTitle = "【" + adapter.getU_name() + "】希望在记忆中遇见你";
        String shareCon = "我在最美的大学互动社区等你！";
        UMShareUtils.share(this, shareTitle, shareCon,
                "http://wap.memo.example/wap/member/index?uid=" + uId,
                adapter.getHeadPortUrl(), R.drawable.ic_launcher);
    }

    /**
     * A pending isAutoADD only consumes the automatic checkbox change; otherwise a follow request
     * goes out, and isConcern becomes true only when the server answers code 0.
     */
    private void addAttention() {
        if (isAutoADD) {
            isAutoADD = false;
        } else {
            String url = "http://api.memo.example/api/contact/add";
            RequestParams p = BaseRequestParams.getRequestParams();
            p.put("uid1", myId);
            p.put("uid2", uId);
            HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject jsonObject) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            isConcern = true;
                            Toast.makeText(CommonSingle.this, "你已经成功添加关注", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Same isAutoADD guard; unlike adding, isConcern is cleared before the request, and the
     * current login id is read fresh for uid1.
     */
    private void removeAttention() {
        if (isAutoADD) {
            isAutoADD = false;
        } else {
            isConcern = false;
            String url = "http://api.memo.example/api/contact/remove";
            RequestParams p = BaseRequestParams.getRequestParams();
            p.put("uid1", SharedPreferenesManager.getCurrentLogin().getU_id());
            p.put("uid2", uId);
            HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject jsonObject) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            Toast.makeText(CommonSingle.this, "你已经成功取消关注", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Dispatches by request code: publish results reload page 1, while the three image cases
     * resolve a picture, show progress and hand a file path to the upload.
     */
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PUBLISH_RESULT:
                // Only RESULT_OK and result code 110 count as a completed publish; other results
                // leave the list as it is.
                if (resultCode == RESULT_OK || resultCode == 110) {
                    page = 1;
                    getData();
                }
                break;
            case 101:// 从相册选择图片
                if (resultCode == RESULT_OK) {
                    setProgress();
                    Uri uri = data.getData();
                    // An empty or null path means nothing usable was chosen, so the toast is shown
                    // and the progress dialog closed here.
                    String path = getImageFile(uri);
                    if (path != null && !"".equals(path)) {
                        // 上传图片
                        updateprofile_image(path);
                    } else {
                        Toast.makeText(getApplicationContext(), "请选择照片或拍照", 0)
                                .show();
                        setCloseProgress();
                    }
                }
                break;
            case 102:// 拍照
                if (resultCode == RESULT_OK) {
                    // The camera's "data" extra is a bitmap, which is written to a file so the
                    // same path-based upload can be used.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    String path = FileUtils.bitmap2FilePath(bitmap);
                    // 上传图片
                    updateprofile_image(path);
                }
                break;
            case CameraClickListener.REQUEST_TAKE_PICTURE:
                // Reads the capture URI kept on the adapter's static camera listener; nothing
                // happens when it is null.
                if (CommonSingleAdapter.cameraClickListener.imageUri != null) {
                    setProgress();
                    Bitmap bitmap = decodeUriAsBitmap(CommonSingleAdapter.cameraClickListener.imageUri);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "请选择照片或拍照", 0)
                                .show();
                        setCloseProgress();
                    } else {
                        String path = CommonSingleAdapter.cameraClickListener.saveImage(bitmap);
                        // 上传图片
                        updateprofile_image(path);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * show() must come before setting the window content, because the dialog installs its own
     * layout when shown and would replace a view set earlier.
     */
    private void setProgress() {
        // 加载中的动画效果
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.show();
        progressDialog.getWindow().setContentView(R.layout.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call before any dialog exists; it dismisses only the most recently created one.
     */
    private void setCloseProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Decodes at half width and height (inSampleSize 2), e.g. a 4000x3000 photo becomes 2000x1500,
     * then rotates by the degree read for the file so the image is upright; may return null if
     * decoding fails.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // 图片的旋转角度
        int degree = CameraClickListener.readPictureDegree(uri.getPath());
        System.out.println("degree:" + degree);
        Bitmap cbitmap = null;
        // 对我的图片 进行 2 倍的 缩小
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 获取 缩小后的 位图
        opts.inSampleSize = 2;
        cbitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
        // 获取 旋转后的 照片
        cbitmap = CameraClickListener.rotaingImageView(degree, cbitmap);
        return cbitmap;
    }

    /**
     * Missing or zero-length files stop here with the progress closed; otherwise the image is
     * compressed within 1920 by 1920 and uploaded under the "profile_image" key.
     */
    private void updateprofile_image(String path) {
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            // 判断照片或本地文件是否存在
            setCloseProgress();
            return;
        }
        QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {
            @Override
            public void onSuccess(String[] fileNames) {
                setCloseProgress();
                // Only the first returned name is used, since exactly one file is uploaded.
                String filename = fileNames[0];
                updateprofile_image_post(filename);
            }

            @Override
            public void onFailure() {
                setCloseProgress();
            }

        };
        QiniuFileUpload qu = new QiniuFileUpload("profile_image",
                new File[]{ImageUtil.getCompressImage(this, file.getAbsolutePath(), 1920, 1920)}, uhandler);
        qu.startUpload();
    }
    /**
     * Sends the stored file name for the current user; on code 0 page 1 is reloaded so the list
     * shows the new image.
     */
    private void updateprofile_image_post(String filename){
        RequestParams params = BaseRequestParams.getRequestParams();
        params.put("uId", myId);
        params.put("u_profile_image_qn", filename);
        HttpCacheUtil.getDatafromUrl("http://api.memo.example/api/user/uploadProfileImage", params, new FirstCacheHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        page = 1;
                        getData();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Queries the media store for the file path in the first row of the picked URI; managedQuery
     * leaves the cursor's lifecycle to the activity.
     */
    @SuppressWarnings("deprecation")
    private String getImageFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(index);

        return path;
    }

    private void checkVisible(AbsListView view) {
        int first = view.getFirstVisiblePosition();
        int count = view.getChildCount();
        if (count + first - 1 > adapter.getCount()) {
            count--;
        }
        int i = 0;
        // 判断展示头部
        if (first == 0) {
            i = 2;
        } else if (first == 1) {
            i = 1;
        }

        for (; i < count; i++) {
            View child = view.getChildAt(i);
            CommonSingleAdapter.ViewHolder holder = (CommonSingleAdapter.ViewHolder) child.getTag();
            adapter.initOtherPhotos(holder.common_single_other_photo,
                    holder.common_single_other_photo_more,
                    adapter.photoList.get(first + i - 2));
        }
    }

    /**
     * Unregistered users are sent to login before any change is handled; for the follow box, the
     * label is updated first and then the matching request, or the isAutoADD skip, runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!PraiseAndCommonUtil.isRegister()) {
            PraiseAndCommonUtil.toLogin(this);
            return;
        }
        switch (buttonView.getId()) {
            case R.id.common_single_add_attention:
                if (isChecked) {
                    common_single_add_attention
                            .setText(R.string.common_single_has_attention);
                    addAttention();
                } else {
                    common_single_add_attention.setText(R.string.common_single_add_attention);
                    removeAttention();
                }
                break;
        }
    }

    /**
     * Whenever the screen finishes, it returns RESULT_OK with the current follow state so the
     * caller can update its own view.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isConcern", isConcern);
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and runnable, including delayed refresh and
        // load-more posts.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed screen alive; messages
     * arriving after it is collected are ignored.
     */
    static class Rhandler extends Handler {

        WeakReference<CommonSingle> activityRef;

        public Rhandler(CommonSingle activity) {
            activityRef = new WeakReference<CommonSingle>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                // Shows a toast for the image loader's failure and finished-download messages;
                // other codes are ignored.
                switch (msg.what) {
                    // 网络问题图片下载失败
                    case AsyncImageLoaderHandler.DEFEAT:
                        Toast.makeText(activityRef.get(), "下载因网络原因失败",
                                Toast.LENGTH_LONG).show();
                        break;
                    // 下载成功
                    case AsyncImageLoaderHandler.PATH:
                        Toast.makeText(activityRef.get(), "下载完成",
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
