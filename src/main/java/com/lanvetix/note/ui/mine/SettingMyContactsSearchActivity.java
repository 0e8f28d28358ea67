/*
 * Looks up another user by the code typed into the search box and shows a single result row with
 * name, round avatar, gender icon and a follow label. A key event with code 66 runs doSearch,
 * which sends the code together with the logged-in user's id and fills the row from the JSON
 * reply; uId is taken from that reply. Tapping the row opens CommonSingle2 for that uId. When it
 * returns OK, the label is switched only if the returned isConcern differs from the guanzhu field,
 * which guanzhu and guanzhu_quxiao keep in step with the label.
 */
package com.lanvetix.note.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.CommonAndroid;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingMyContactsSearchActivity extends BaseActivity {

    LinearLayout find_parent;
    ImageButton searchgroupbtn;
    EditText searchText;
    TextView searchNone;

    TextView myUcode;

    RelativeLayout search_head_rl;// 搜索条目
    TextView search_head_name;// 搜索条目
    ImageView search_head_qm;// 搜索条目
    TextView search_head_menu;// 搜索条目
    ImageView search_head_img;// 搜索条目
    /**
     * Id of the user in the last successful search; it is null until a search succeeds and is then
     * sent to CommonSingle2.
     */
    String uId;
    /**
     * Mirrors the follow label: true after guanzhu, false after guanzhu_quxiao.
     */
    boolean guanzhu = false;
    /**
     * Alternates between 0 and 1 on each key event with code 66, so only every other such event
     * starts a search.
     */
    int flag = 0;

    Gson gson = new Gson();

    /**
     * Request code that onActivityResult uses to pick out the result coming back from
     * CommonSingle2.
     */
    public static final int COMMON_SINGLE_REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.setting_mycontacts_search);


        init();

    }

    private void init() {

        title = (TextView) findViewById(R.id.title);
        title.setText("添加关注");

        search_head_rl = (RelativeLayout) findViewById(R.id.search_head_rl);
        search_head_name = (TextView) findViewById(R.id.search_head_name);
        search_head_qm = (ImageView) findViewById(R.id.search_head_qm);
        search_head_menu = (TextView) findViewById(R.id.search_head_menu);
        search_head_img = (ImageView) findViewById(R.id.search_head_img);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        search_head_rl.setOnClickListener(this);

        searchNone = (TextView) findViewById(R.id.searchNone);

        find_parent = (LinearLayout) findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);

        btn_pre = (TextView) findViewById(R.id.btn_pre);
        btn_pre.setClickable(true);
        btn_pre.setOnClickListener(this);

        searchgroupbtn = (ImageButton) findViewById(R.id.searchgroupbtn);
        searchgroupbtn.setOnClickListener(this);

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnClickListener(this);

        // 获取焦点
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();

        // The delay gives the window time to be shown and focused before asking for the keyboard.
        // The task runs on the Timer's own thread, which it ends.
        final Timer timer = new Timer();
        // After 300 ms the keyboard is shown for the search box, and then the timer is cancelled
        // so its thread ends.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchText, 0);
                timer.cancel();
            }

        }, 300);


        myUcode = (TextView) findViewById(R.id.myUcode);

        // Shows the logged-in user's own code, read from the stored login.
        myUcode.setText("我的记忆号："
                + SharedPreferenesManager.getCurrentLogin().getU_code());

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs on every key event, so the clear icon and its clickability follow the box's
                // text as the user types.
                searchDeleteIconChange();

                // Key code 66 is always consumed, whether or not this event starts a search.
                if (keyCode == 66) {

                    if (flag > 0) {
                        flag = 0;
                    } else {
                        flag++;
                        doSearch();
                    }

                    return true;
                }

                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case COMMON_SINGLE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // If the extra is missing, the default is the current guanzhu value, so the
                    // label stays as it is.
                    boolean isConcern = data.getBooleanExtra("isConcern", guanzhu);
                    if (isConcern != guanzhu) {
                        if (isConcern) {
                            guanzhu();
                        } else {
                            guanzhu_quxiao();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchgroupbtn:
                // Clearing resets the icon and hides both the result row and the not-found text.
                searchgroupbtn.setImageDrawable(getResources().getDrawable(R.drawable.search));
                searchText.setText("");
                searchNone.setVisibility(View.GONE);
                search_head_rl.setVisibility(View.GONE);

                break;
            case R.id.search_head_rl:
                Intent intent = new Intent(this, CommonSingle2.class);
                intent.putExtra("uId", uId);
                intentToResult(intent, COMMON_SINGLE_REQUEST_CODE);
                break;


        }
    }

    /***
     * 删除按钮背景要变化哟
     */
    private void searchDeleteIconChange() {
        // The icon only works as a clear button while the box has text; when the box is empty it
        // turns into a plain, unclickable search icon.
        if ("".equals(searchText.getText().toString())) {
            searchgroupbtn.setImageDrawable(getResources().getDrawable(
                    R.drawable.search));
            searchgroupbtn.setClickable(false);
        } else {
            searchgroupbtn.setImageDrawable(getResources().getDrawable(
                    R.drawable.search_del));
            searchgroupbtn.setClickable(true);
            searchgroupbtn.setOnClickListener(this);
        }
    }

    /****
     * 搜索
     ***/
    private void doSearch() {

        searchNone.setVisibility(View.GONE);

        String uCode = searchText.getText().toString();

        // Whitespace-only input shows a toast and sends no request.
        if (uCode == null || uCode.trim().equals("")) {
            Toast.makeText(this, "请输入对方记忆号", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = BaseRequestParams.getRequestParams();
        String url = "http://api.app.example/api/contact/findUserByUCode";

        // The request carries both the searcher's id and the typed code, so the reply can say
        // whether the searcher already follows the user found.
        params.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
        params.put("uCode", uCode);

        HttpCacheUtil.getDatafromUrl(url, params, new FirstCacheHandler() {

            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject jsonObject) {
                try {
                    // Code 0 fills and shows the result row and code 3 shows the not-found text;
                    // any other code leaves the screen unchanged, and JSON errors are caught and
                    // only printed.
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        CommonAndroid.hideKeywordMethod(SettingMyContactsSearchActivity.this);
                        JSONObject json_data = jsonObject.getJSONObject("data");
                        String userInfo = json_data.getString("userInfo");
                        UserModel user = gson.fromJson(userInfo,
                                UserModel.class);
                        search_head_name.setText(user.getU_name());

                        //load头像
                        int wh = getResources().getDimensionPixelSize(R.dimen.guide_img_sile);

                        String url;

                        // Unlike the adapter, this uses StringUtil.isEmpty to choose between the
                        // server avatar endpoint, sized by guide_img_sile, and QiniuUtil.
                        if (StringUtil.isEmpty(user.getU_avatar_path_qn())) {
                            url = String.format("http://api.app.example/image/view/avatar/%s/%d", user.getU_avatar_path(), wh);
                        } else {
                            url = QiniuUtil.getImageUrl(user.getU_avatar_path_qn(), wh, wh);
                        }

                        // uId is stored before the row is shown, so a tap on the row always opens
                        // the user just found.
                        uId = user.getU_id();
                        ImageLoadUtil.loadCirImage(url, search_head_img, R.drawable.head_default, 0);

                        // Gender "1" shows icon_boy; any other value, including a missing one,
                        // shows icon_girl.
                        if ("1".equals(user.getU_gender())) {
                            search_head_qm.setImageResource(R.drawable.icon_boy);
                        } else {
                            search_head_qm.setImageResource(R.drawable.icon_girl);
                        }
                        search_head_rl.setVisibility(View.VISIBLE);
                        searchNone.setVisibility(View.GONE);

                        String contacted = json_data.getString("contacted");//0未关注，1已关注

                        search_head_menu.setVisibility(View.VISIBLE);

                        // The label and guanzhu come from contacted, "1" meaning already followed,
                        // so the check in onActivityResult compares against what the server
                        // reported.
                        if ("1".equals(contacted)) {
                            guanzhu();
                        } else {
                            //未关注
                            guanzhu_quxiao();
                        }
                        // When the result is the searcher, the follow label is hidden, but guanzhu
                        // is still set from contacted.
                        if (uId.equals(SharedPreferenesManager.getCurrentLogin().getU_id())) {
                            search_head_menu.setVisibility(View.GONE);
                        }

                    } else if (3 == status) {
                        search_head_rl.setVisibility(View.GONE);
                        searchNone.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

    }

    /**
     * Sets the label to its followed state on common_blue and records it in guanzhu.
     */
    private void guanzhu(){
        search_head_menu.setText("已关注");
        search_head_menu.setBackgroundColor(getResources().getColor(
                R.color.common_blue));
        guanzhu = true;
    }

    /**
     * Sets the label to its not-followed state on laud_color and clears guanzhu.
     */
    private void guanzhu_quxiao(){
        search_head_menu.setText("未关注");
        search_head_menu.setBackgroundColor(getResources().getColor(
                R.color.laud_color));
        guanzhu = false;
    }
}
