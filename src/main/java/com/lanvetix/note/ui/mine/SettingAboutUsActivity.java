/*
 * Builds the about screen, which has a version label and rows for rating the app, feedback, update
 * check, service terms and the website, all routed through one onClick switch. An update check
 * opens a blocking progress dialog and asks the version endpoint. When a newer release exists, it
 * stores that release's version, refreshes the "new" badge and offers an update popup. Accepting
 * downloads at once on Wi-Fi, or asks first in a second popup otherwise. The download runs in
 * UpdateService, which gets the release address from the updateInfo field that the check filled
 * in.
 */
package com.lanvetix.note.ui.mine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.UpdateInfo;
import com.lanvetix.note.service.UpdateService;
import com.lanvetix.note.ui.login.XieYiActivity;
import com.loopj.android.http.RequestParams;
import com.yj.chat.GlobalData;
import com.yj.common.BaseRequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.AboveVersion;
import com.yj.util.HttpCacheUtil;
import com.yj.util.NetworkUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 关于 */
public class SettingAboutUsActivity extends BaseActivity {

    private TextView title;
    private View find_parent;
    private TextView btn_pre;
    private TextView btn_next;
    private TextView serviceagree;
    private TextView btnWebsiteLink;
    /**
     * Custom progress dialog, opened by setProgress and closed by setCloseProgress when the update
     * request returns; despite its name it holds an AlertDialog.
     */
    private AlertDialog ProgressDialog;

    /**
     * Filled by a successful update check. downNewVersion later reads its download address, so it
     * has to be set before either popup's download button can act.
     */
    private UpdateInfo updateInfo;
    boolean must = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_aboutus);
        init();
    }

    private void init() {
        find_parent = (View) findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);
        btn_pre = (TextView) findViewById(R.id.btn_pre);
        btn_next = (TextView) findViewById(R.id.btn_next);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.setting_about);
        btn_pre.setOnClickListener(this);
        btn_next.setVisibility(View.GONE);

        btnWebsiteLink = (TextView) findViewById(R.id.btnWebsiteLink);
        btnWebsiteLink.setClickable(true);
        btnWebsiteLink.setOnClickListener(this);

        serviceagree = (TextView) findViewById(R.id.serviceagree);
        serviceagree.setClickable(true);
        serviceagree.setOnClickListener(this);

        String myVersion = GlobalData.APP_VERSION;
        TextView version = (TextView) findViewById(R.id.version);
        // Shown as "V" plus GlobalData.APP_VERSION; for example, a version string 2.3 is displayed
        // as V2.3.
        version.setText("V" + myVersion);

        View evaluate = (View) findViewById(R.id.evaluate);
        // The rows reuse one item layout, so each row's left_txt_1 is looked up inside that row
        // rather than across the whole activity.
        TextView left_txt_evaluate_1 = (TextView) evaluate.findViewById(R.id.left_txt_1);
        left_txt_evaluate_1.setText(R.string.setting_evaluate);
        evaluate.setClickable(true);
        evaluate.setOnClickListener(this);

        View feedback = (View) findViewById(R.id.feedback);
        TextView left_txt_version_1 = (TextView) feedback.findViewById(R.id.left_txt_1);
        left_txt_version_1.setText(R.string.setting_feedback);
        feedback.setClickable(true);
        feedback.setOnClickListener(this);

        isNewversion();
    }

    /**
     * Sets up the update row and shows its "new" badge only when the version stored under
     * upversion in the above_version preferences differs from the running APP_VERSION. With
     * nothing stored, the default 1.1 is compared instead: an app at version 1.1 hides the badge
     * and any other version shows it. checkUpdate calls this again after saving the server's
     * version, so the badge follows the latest result; the label and listener are simply set again
     * each time.
     */
    private void isNewversion() {
        View checkupdate = (View) findViewById(R.id.checkupdate);
        TextView left_txt_checkupdate_1 = (TextView) checkupdate.findViewById(R.id.left_txt_1);
        left_txt_checkupdate_1.setText("检查更新");
        checkupdate.setClickable(true);
        checkupdate.setOnClickListener(this);
        TextView left_txt_checkupdate_2 = (TextView) checkupdate.findViewById(R.id.left_txt_2);
        left_txt_checkupdate_2.setBackgroundResource(R.drawable.setting_logout);
        left_txt_checkupdate_2.setText("new");
        left_txt_checkupdate_2.setTextSize(14);
        left_txt_checkupdate_2.setPadding(15, 0, 15, 5);
        String upversion = getSharedPreferences("above_version", 0).getString("upversion", "1.1");
        if (upversion.equals(GlobalData.APP_VERSION)) {
            left_txt_checkupdate_2.setVisibility(View.GONE);
        } else {
            left_txt_checkupdate_2.setVisibility(View.VISIBLE);
        }
    }

    //判断是否安装
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Case-insensitive linear scan over every installed package; it returns false when the
        // list is empty.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * If the app with the given store package is installed, the market details URI is sent to an
     * explicit activity inside it. Otherwise a plain ACTION_VIEW on the market URI lets the system
     * choose whichever app handles market links.
     */
    private void evaluate() {

        //用包名去判断是否安装包名为packageName.toString()的应用
        if (isAvilible(this, "com.qihoo.appstore")) {       //存在360手机助手
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cn = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse("market://details?id="
                    + "com.lanvetix.note"));
            intentTo(intent);
        } else {
            //市场连接到当前app的详情页
            Uri uri = Uri.parse("market://details?id="
                    + "com.lanvetix.note");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            intentTo(it);
        }
    }


    /**
     * Sends the running version, the platform type "android" and the base request parameters to
     * the version-check endpoint. The response code decides the outcome: 0 means a newer release,
     * whose data object Gson parses into UpdateInfo; 1 means the app is already up to date; any
     * other code shows nothing. The progress dialog that onClick opened before this call is closed
     * at the end of onSuccess whichever branch ran, including after a JSON parse error.
     */
    public void checkUpdate() {
        String code = GlobalData.APP_VERSION;
        String type = "android";
        RequestParams p = BaseRequestParams.getRequestParams();
        p.put("version", code);
        p.put("type", type);
        HttpCacheUtil.getDatafromUrl("http://api.notes.example/api/version/check", p, new FirstCacheHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Type userType = new TypeToken<UpdateInfo>() {
                        }.getType();
                        updateInfo = gson.fromJson(json.toString(), userType);
                        // The server's version is saved before isNewversion runs, so the badge
                        // reflects this response.
                        AboveVersion.addVersion(SettingAboutUsActivity.this, updateInfo.getV_version());

                        isNewversion();

                        updatepop(updateInfo);
                    } else if (code == 1) {
                        // A toast duration of 0 is LENGTH_SHORT.
                        Toast.makeText(getApplicationContext(), "您的版本是最新版，无需更新", 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setCloseProgress();
            }
        });

    }

    /**
     * Shows a full-screen popup centred over the change_topic view, with the release notes from
     * v_introduction. Cancel only closes it. Update closes it, then either starts the download
     * directly on Wi-Fi or asks first through initConnPop. Dismissing it by any route, including
     * Back or an outside touch, sets change_topic invisible.
     */
    private void updatepop(final UpdateInfo updateInfo) {

        final View change_topic = (View) findViewById(R.id.change_topic);
        View popView = LayoutInflater.from(this).inflate(R.layout.common_update, null);
        final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景

        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                change_topic.setVisibility(View.INVISIBLE);
            }
        });

        TextView common_update_text = (TextView) popView.findViewById(R.id.common_update_text);
        Button common_button_above = (Button) popView.findViewById(R.id.common_button_above);
        Button common_button_update = (Button) popView.findViewById(R.id.common_button_update);
        common_button_above.setText("取消升级");
        common_update_text.setText(updateInfo.getV_introduction());

        common_button_above.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        common_button_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                if (NetworkUtils.isWifiConnected(SettingAboutUsActivity.this)) {
                    downNewVersion();
                } else {
                    initConnPop();
                }
            }
        });

        pop.showAtLocation(change_topic, Gravity.CENTER, 0, 0);
    }

    /**
     * Hands the download address of the last parsed release to UpdateService as the "url" extra;
     * the service does the actual download.
     */
    private void downNewVersion() {
        Intent service = new Intent(this, UpdateService.class);
        service.putExtra("url", updateInfo.getV_updateaddress());
        startService(service);
    }

    /**
     * Asks before downloading on a connection that is not Wi-Fi. Outside touches do not close this
     * popup, so the user has to pick one of the two answers: confirming starts the download and
     * declining only closes the popup. A view holds one click listener, so the anonymous listeners
     * below replace the ones set to this activity, and these two buttons never reach onClick.
     */
    private void initConnPop() {

        final View change_topic = (View) findViewById(R.id.change_topic);
        View connView = LayoutInflater.from(this).inflate(R.layout.splash_wifi_ask_pop2, null);
        TextView guider_image_reader_true = (TextView) connView.findViewById(R.id.guider_image_reader_true);
        TextView guider_image_reader_false = (TextView) connView.findViewById(R.id.guider_image_reader_false);
        guider_image_reader_true.setOnClickListener(this);
        guider_image_reader_false.setOnClickListener(this);

        final PopupWindow connPop = new PopupWindow(connView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        connPop.setFocusable(true);
        connPop.setOutsideTouchable(false);
        connPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guider_image_reader_barrier));

        guider_image_reader_true.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                connPop.dismiss();
                downNewVersion();
            }
        });

        guider_image_reader_false.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                connPop.dismiss();
            }
        });

        connPop.showAtLocation(change_topic, Gravity.CENTER, 0, 0);
    }

    private void setProgress() {
        // The dialog is shown before its window content is replaced, so the progress layout takes
        // the place of the content the dialog built when it was shown.
        ProgressDialog = new AlertDialog.Builder(this).create();
        ProgressDialog.show();
        ProgressDialog.getWindow().setContentView(R.layout.progress);
        ProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void setCloseProgress() {
        // Called only from the update-check callback, after setProgress has created the dialog.
        ProgressDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_pre:
                closeActivity();
                break;
            case R.id.evaluate:
                evaluate();
                break;
            case R.id.feedback:
                Intent ifeedback = new Intent();
                ifeedback.setClass(this, SettingFeedbackActivity.class);
                intentTo(ifeedback);
                break;
            case R.id.checkupdate:
                // The progress dialog opens before the request so that it covers the wait;
                // checkUpdate's callback closes it.
                setProgress();
                checkUpdate();
                break;
            case R.id.serviceagree:
                Intent XieYi = new Intent();
                XieYi.setClass(this, XieYiActivity.class);
                // This extra hides XieYiActivity's agree button, which makes the terms read-only
                // here.
                XieYi.putExtra("register", "register");
                intentTo(XieYi);
                break;
            case R.id.btnWebsiteLink:
                intent = new Intent();
                intent.setClass(this, SettingWebViewActivity.class);
                // Passes this screen's title string under the "back" key.
                intent.putExtra("back", getString(R.string.setting_about));
                intentTo(intent);
                break;
        }
    }

}
