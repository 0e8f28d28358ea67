/*
 * Shows one note, whose id arrives in the launching intent under EXTRA_PID, and lets the reader
 * reply to it or save its picture. onCreate reads the login id and screen metrics, binds the
 * views, starts the network request and builds the enlarged-image popup. The response callback
 * fills pModel, basHeadPortUrl and urlBig, and the reply path and the image popup both read these
 * fields afterwards. The reply button opens a popup where a menu tap, or a sideways drag of a
 * handle past a pixel threshold, starts ScripMainActivity with type 1 or 2. A long press on the
 * enlarged image offers saving it, which downloads the bitmap in the background and inserts it
 * into the media store.
 */
package com.lanvetix.note.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.PaperModel;
import com.lanvetix.note.ui.find.ScripMainActivity;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.GlobalData;
import com.yj.chat.UtilFuncs;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.FontUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;

import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses btn_pre, btn_next, title, common_bg and mImageGetter, which are not declared here and so
 * come from BaseActivity, and routes its own clicks through onClick.
 */
public class MsgPaperActivity extends BaseActivity{
    /**
     * Intent extra key for the note id, which is read into pId and sent to the server as "pId".
     */
    public static final String EXTRA_PID = "pId";
    private LayoutInflater inflater ;
    private ImageView paper_pop_menu;
    /** 界面信息 */
    public TextView pager_tv ,paper_view_time,paper_view_position ;
    /** 当前小纸条信息 */
    String pId ,uId;
    /** 界面图片 */
    public ImageView pager_img , paper_lock;
    /** 定义获取屏幕宽度 */
    private int scrollWidth = 0;
    /** 滑动标签的位置信息 */
    int lastX,lastY,top,bottom,left_tmp,right_tmp,lastX_tmp,move,screenWidth,screenHeight;
    Gson gson = new GsonBuilder().create();
    PaperModel pModel ;
    RelativeLayout paper_pop_menu_rl,paper_content_rl;
    XListView msg_paper_list ;
    /**
     * Must run before getDataFromUrl, because the request sends pId; pId is null if the extra is
     * missing.
     */
    private void getDataFromInten() {
        pId = getIntent().getStringExtra(EXTRA_PID);
    }
    int width ,height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_view);
        // Read once here and compared later with the note's sender id to decide whether replying
        // is offered.
        uId = SharedPreferenesManager.getCurrentLogin().getU_id();
        DisplayMetrics dm=getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        // The drag threshold is a dimension resource already converted to pixels, so it is
        // compared directly with raw touch coordinates.
        move = getResources().getDimensionPixelSize(R.dimen.paper_pop_move);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        scrollWidth = wm.getDefaultDisplay().getWidth();
        // Order matters: pId must be set before the request, and views must be bound before
        // listeners are attached to them.
        getDataFromInten();
        findView();
        viewLister();
        getDataFromUrl();
        // Creates popBig and guider_single_title_pop_iv, which the picture click listener uses;
        // that listener can only fire after onCreate returns.
        initHeadPop();
    }

    LinearLayout paper_ll_root;
    private void findView(){
        inflater = LayoutInflater.from(this);
        btn_pre = (TextView) findViewById(R.id.btn_pre);
        btn_next = (TextView) findViewById(R.id.btn_next);
        // The right-hand header button is relabelled as reply; the response later decides whether
        // it stays visible.
        btn_next.setText("回复");
        btn_next.setVisibility(View.VISIBLE);
        title=(TextView)findViewById(R.id.title);
        title.setText("小纸条");
        paper_ll_root = (LinearLayout) findViewById(R.id.paper_ll_root);
        paper_ll_root.setBackgroundResource(common_bg);
        paper_view_time = (TextView) findViewById(R.id.paper_view_time);
        pager_tv = (TextView) findViewById(R.id.pager_tv);
        paper_view_position = (TextView) findViewById(R.id.paper_view_position);
        pager_img = (ImageView) findViewById(R.id.pager_img);

        //  加载大图，并点击保存

        pager_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // basHeadPortUrl stays null until the response arrives, so taps before then do
                // nothing.
                if (!StringUtil.isEmpty(basHeadPortUrl)){
                    try {
                        // First tries to fetch the bitmap directly and show it; if that throws,
                        // the popup is shown anyway and the smaller urlBig image is loaded, and
                        // after either outcome the full image is requested with a progress bar.
                        Bitmap bitmap = ImageLoadUtil.getImage(basHeadPortUrl);
                        guider_single_title_pop_iv.setImageBitmap(bitmap);
                        popBig.showAtLocation(paper_ll_root, Gravity.CENTER,0, 0);
                    }catch (Exception e){
                        popBig.showAtLocation(paper_ll_root, Gravity.CENTER,0, 0);
                        ImageLoadUtil.loadImage(urlBig, guider_single_title_pop_iv, new com.squareup.picasso.Callback(){
                            @Override
                            public void onSuccess() {
                                toLoadFullImages();
                            }
                            @Override
                            public void onError() {
                                toLoadFullImages();
                            }
                        });
                    }

                }
            }
        });
        paper_content_rl = (RelativeLayout) findViewById(R.id.paper_content_rl);
        paper_lock = (ImageView) findViewById(R.id.paper_lock);
        System.out.println("height:"+height+"  width:"+width);
    }

    private void viewLister(){
        // Both buttons call this activity's onClick, which passes every click to super.onClick
        // before its own switch.
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only btn_next is handled here; other ids, including the popup handle and its container,
        // reach only super.onClick.
        switch (v.getId()) {

            case R.id.btn_next:
                // The popup is rebuilt on each tap, so the handle starts at its laid-out position
                // and the previous PopupWindow object is replaced.
                initScripPop();
                popScrip.showAtLocation(paper_content_rl, Gravity.CENTER,0, 0);
                break;
        }
    }

    /**
     * 初始化纸条菜单PopPop
     */
    PopupWindow popScrip; // 纸条菜单弹出框
    private void initScripPop() {
        // The parent is passed only so the layout params are resolved; the view is not attached to
        // it.
        final View popView = LayoutInflater.from(this).inflate(R.layout.paper_pop, paper_content_rl, false);
        TextView menu_normal = (TextView) popView.findViewById(R.id.menu_normal);
        TextView menu_encrypt = (TextView) popView.findViewById(R.id.menu_encrypt);
        paper_pop_menu=(ImageView)popView.findViewById(R.id.paper_pop_menu);
        paper_pop_menu.setOnClickListener(this);
        paper_pop_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN records the start point and the handle's bounds, ACTION_MOVE shifts
                // the handle by the raw X delta and picks a type once it crosses a threshold, and
                // ACTION_UP snaps it back if no threshold was crossed.
                int action=motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        lastX=(int)motionEvent.getRawX();
                        lastX_tmp=(int)motionEvent.getRawX();
                        lastY=(int)motionEvent.getRawY();
                        top=view.getTop();
                        bottom=view.getBottom();
                        left_tmp=view.getLeft();
                        right_tmp=view.getRight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous event, not from the down point,
                        // because lastX is updated at the end of each move.
                        int dx =(int)motionEvent.getRawX()-lastX;
                        int left = view.getLeft() +dx;
                        int right = view.getRight()+dx;
                        // 向左拖过界限：普通纸条
                        if (left < left_tmp-move) {
                            left = 0;
                            right = left + view.getWidth();
                            toScrip(1);
                            popScrip.dismiss();
                        }
                        // 向右拖过界限：加密纸条
                        if (right >right_tmp + move) {
                            toScrip(2);
                            popScrip.dismiss();
                            right = 295;
                            left = right - view.getWidth();
                        }
                        // The handle is placed by calling layout directly with the computed bounds
                        // and the unchanged top and bottom.
                        view.layout(left,top,right,bottom);
                        lastX=(int)motionEvent.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Because lastX was updated on the last move, this delta is usually zero,
                        // so the test uses the handle's current bounds.
                        int dxu =(int)motionEvent.getRawX()-lastX;
                        int leftu = view.getLeft() +dxu;
                        int rightu = view.getRight()+dxu;
                        // 未拖过界限时复位
                        if (leftu > left_tmp-move && rightu < right_tmp + move){
                            view.layout(left_tmp,top,right_tmp,bottom);
                        }
                        break;
                }
                // Returning false lets the view's own touch handling run as well, so a plain tap
                // still reaches the click listener set above.
                return false;
            }
        });
        paper_pop_menu_rl = (RelativeLayout)popView.findViewById(R.id.paper_pop_menu_rl);
        paper_pop_menu_rl.setOnClickListener(this);
        // A tap on the popup's background closes it; children with their own click listeners
        // handle their own taps.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popScrip.dismiss();
            }
        });
        menu_normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toScrip(1);
                popScrip.dismiss();

            }
        });
        menu_encrypt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toScrip(2);
                popScrip.dismiss();
            }
        });
        // The popup covers the whole window and is focusable, so it takes key events while shown.
        popScrip = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popScrip.setFocusable(true);
        popScrip.setOutsideTouchable(true);

        popScrip.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));

    }

    /**
     * 去往写纸条（1 代表普通，2 代表加密）
     */
    private void toScrip(int scripType) {
        // With no login id the user is sent to LoginActivity. Otherwise nothing happens until
        // pModel has been filled in by getDataFromUrl, because the target id comes from it.
        String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
        if (StringUtil.isEmpty(myId)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intentTo(intent);
        } else if (pModel != null) {
            Intent intent = new Intent(this, ScripMainActivity.class);
            intent.putExtra("uId", myId);
            // The note's sender becomes the target, so the new note goes back to whoever wrote
            // this one.
            intent.putExtra("targetID", pModel.getSend_uid());
            intent.putExtra("scripType", scripType);
            intentTo(intent);
        }
    }

    /**
     * 获取数据从网络
     */
    private void getDataFromUrl() {
        // Sends the note id and the current login id; the URL is fixed and only onSuccess is
        // overridden, so a failed request leaves the screen empty and pModel null.
        RequestParams params = BaseRequestParams.getRequestParams();
        params.put("pId", pId);
        params.put("myId", SharedPreferenesManager.getCurrentLogin().getU_id());
        String url = "https://api.paper-notes.example/api/paper/viewPaper";

        HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    // Only code 0 is treated as success; any other code leaves every view
                    // unchanged.
                    int code = jsonObject.getInt("code");
                    System.out.println("111code:" + code);
                    if (code == 0) {

                        JSONObject json_data = jsonObject.getJSONObject("data");

                        Type collectionType = new TypeToken<PaperModel>() {
                        }.getType();
                        // Only data.paperInfo is parsed; the TypeToken yields the same type as
                        // PaperModel.class.
                        pModel = gson.fromJson(json_data.getJSONObject("paperInfo").toString(),
                                collectionType);

                        // Type "1" hides the lock icon and reply button, any other type shows
                        // both; the sender check below then sets the reply button's final
                        // visibility.
                        if (pModel.getP_type().equals("1")) {
                            paper_lock.setVisibility(View.GONE);
                            btn_next.setVisibility(View.GONE); //隐藏回复按钮
                        } else {
                            paper_lock.setVisibility(View.VISIBLE);
                            btn_next.setVisibility(View.VISIBLE);
                        }


                        // p_font is parsed as an integer for FontUtils; a non-numeric value throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        pager_tv.setTypeface(FontUtils.getFont(MsgPaperActivity.this, Integer.parseInt(pModel
                                .getP_font())));
                        // The message is converted to HTML and rendered with mImageGetter, so
                        // inline images in it are resolved by that getter.
                        pager_tv.setText(Html.fromHtml(UtilFuncs.convertToHtml(pModel
                                .getP_message()),mImageGetter,null));// 设置内容

                        // 位置为空时不显示
                        if ("".equals(pModel.getP_location_name())) {
                            paper_view_position.setVisibility(View.GONE);
                        }
                        else{
                            paper_view_position.setVisibility(View.VISIBLE);
                            paper_view_position.setText(pModel.getP_location_name());// 设置纸条位置
                        }
                        // The current user's own notes never offer a reply; notes from anyone else
                        // do.
                        if(uId.equals(pModel.getSend_uid())){
                            btn_next.setVisibility(View.GONE); //隐藏回复按钮

                        }else{
                            btn_next.setVisibility(View.VISIBLE);// 如果自己是发送者则隐藏回复按钮，否则显示

                        }
                        // p_created is in seconds and Date takes milliseconds, so a value of 60
                        // becomes 60000.
                        long time = Long.parseLong(pModel.getP_created());
                        Date date = new Date(time * 1000L);
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String timestring = f.format(date);
                        paper_view_time.setText(timestring);// 设置时间

                        // The same pixel size is used as both width and height of the thumbnail
                        // request.
                        int wh = getResources().getDimensionPixelSize(R.dimen.paper_img_width);

                        // Both URLs start as the image scaled to the screen width; basHeadPortUrl
                        // keeps that form for the full view and the save action.
                        urlBig = QiniuUtil.getImageUrlByWidth(pModel.getP_image_path_qn(), GlobalData.SCREEN_WIDTH);
                        basHeadPortUrl = QiniuUtil.getImageUrlByWidth(pModel.getP_image_path_qn(), GlobalData.SCREEN_WIDTH);
                        /* 去掉 jpg 之后的最后一段路径 */
                        if (urlBig.contains("jpg/")){
                            int poss = urlBig.lastIndexOf("/");
                            urlBig = urlBig.substring(0,poss);
                        }

                        ImageLoadUtil.loadImage(QiniuUtil.getImageUrl(pModel
                                .getP_image_path_qn(), wh, wh), pager_img);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }
    // 初始化大图片弹框
    ImageView guider_single_title_pop_iv;
    LinearLayout guider_single_save_dig;
    TextView guider_single_save,guider_single_canel;
    PopupWindow popBig;
    /**
     * Built once per activity and reused; tapping the image hides the save dialog if it is
     * showing, otherwise closes the popup.
     */
    private void initHeadPop() {
        // 大图弹出框
        View headPop = inflater.inflate(R.layout.guider_single_title_pop, paper_ll_root, false);

        guider_single_title_pop_iv = (ImageView) headPop.findViewById(R.id.guider_single_title_pop_iv);
        guider_single_save_dig = (LinearLayout) headPop.findViewById(R.id.guider_single_save_dig);
        guider_single_save = (TextView) headPop.findViewById(R.id.guider_single_save);
        guider_single_canel = (TextView) headPop.findViewById(R.id.guider_single_canel);
        popBig = new PopupWindow(headPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popBig.setFocusable(true);
        popBig.setOutsideTouchable(true);
        popBig.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));
        popBig.setAnimationStyle(R.style.anim_guider_single_title_inout);
        guider_single_title_pop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guider_single_save_dig.getVisibility() == View.VISIBLE){
                    guider_single_save_dig.setVisibility(View.GONE);
                }else {
                    popBig.dismiss();
                }

            }
        });
        guider_single_title_pop_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                guider_single_save_dig.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so the click listener does not also run
                // when the finger lifts.
                return true;
            }
        });
        guider_single_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isNotEmpty("base_gu_avatar_path")){
                    // The toast appears right away, before the background download finishes.
                    LoadUserAvatar(basHeadPortUrl);
                    Toast.makeText(MsgPaperActivity.this, "开始下载", Toast.LENGTH_SHORT).show();

                }
            }
        });
        guider_single_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guider_single_save_dig.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The download runs in doInBackground off the main thread, and saving happens in onPostExecute
     * on the main thread; a null bitmap saves nothing and shows no completion toast.
     */
    private void LoadUserAvatar(final String avatarUrl){
        AsyncTask<Void,Void,Bitmap> task_down = new AsyncTask<Void,Void,Bitmap>(){
            @Override
            protected Bitmap doInBackground(Void... params) {
                return ImageLoadUtil.getImage(avatarUrl);
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    savephoto(result);
                }
            }
        };
        AsyncTaskUtils.exe(task_down, new Void[0]);
    }

    String basHeadPortUrl;
    /**
     * Runs on the main thread from onPostExecute, so it can show a toast and hide the save dialog
     * directly.
     */
    private void savephoto(Bitmap bitmap){
        // insertImage stores the bitmap in the shared media store. The file behind the returned
        // content URI is then scanned.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"","");
        ImageUtil.scanInsertedImage(this, url);
        Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
        // Hides the save dialog so the next tap on the image closes the popup.
        guider_single_save_dig.setVisibility(View.GONE);

    }
    String urlBig;
    /**
     * Shows a progress overlay on the root layout while basHeadPortUrl loads into the popup image,
     * and removes it whether the load succeeds or fails.
     */
    private void toLoadFullImages(){
        showPrograssBarPop(paper_ll_root);
        ImageLoadUtil.loadImage(basHeadPortUrl, guider_single_title_pop_iv,true, new com.squareup.picasso.Callback(){
            @Override
            public void onSuccess() {
                disMissPrograssBarBarrier();
            }
            @Override
            public void onError() {
                disMissPrograssBarBarrier();
            }
        });
    }
}
