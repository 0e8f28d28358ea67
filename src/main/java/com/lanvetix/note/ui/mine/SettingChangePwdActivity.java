/*
 * Lets the logged-in user change their password using three fields: the old password, the new one
 * and a repeat of the new one. The save button and Enter in the repeat field both run the same
 * checks and request. checkPass validates locally before anything is sent. editPass then posts the
 * user id with the old and new passwords, and on success saves the new one in preferences and
 * closes the screen. The save button is made unclickable while a check or request is in progress,
 * and every failure path makes it clickable again.
 */
package com.lanvetix.note.ui.mine;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.loopj.android.http.RequestParams;
import com.yj.common.BaseRequestParams;
import com.yj.common.CommonAndroid;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 修改密码 */
public class SettingChangePwdActivity extends BaseActivity {

    private View find_parent;
    private TextView btn_pre;
    private TextView btn_next;
    private TextView title;
    private String urlKey;
    private EditText oldpwd, newpwd, newreppwd;
    /**
     * Read once when the activity object is constructed, from the login stored at that moment.
     */
    private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_changepwd);
        init();
    }

    private void init() {

        find_parent = (View) findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);
        btn_pre = (TextView) findViewById(R.id.btn_pre);
        btn_next = (TextView) findViewById(R.id.btn_next);
        title = (TextView) findViewById(R.id.title);
        btn_pre.setOnClickListener(this);
        title.setText(R.string.setting_changepwd);
        btn_next.setText(R.string.savebtn);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);

        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        newreppwd = (EditText) findViewById(R.id.newreppwd);
        urlKey = "http://api.notes.example/api/user/updatePassword";
        newreppwd.setOnKeyListener(onKey);
    }

    /**
     * Enter acts only on its key-up event, so one press triggers one check instead of two.
     * Returning false leaves the key event unconsumed, so the field's default handling still runs.
     */
    View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() != KeyEvent.ACTION_UP) break;
                    btn_next.setClickable(false);
                    boolean isRight = checkPass();
                    if (isRight) {
                        editPass();
                    } else {
                        btn_next.setClickable(true);
                    }
                    break;
            }
            return false;
        }

    };

    // 密码检验
    private boolean checkPass() {
        // The checks run in order and stop at the first failure, each with its own toast: a field
        // is empty, the fields differ, the password is shorter than 6, or it is longer than 16.
        // All checks use the text with spaces trimmed from both ends. For example, "abc12" in both
        // fields passes the first two checks and fails on its length of 5, while a matching
        // 16-character password is accepted.
        boolean flag = false;
        if ("".equals(newpwd.getText().toString().trim()) || newreppwd.getText().toString().trim().equals("")) {
            // 两次密码输入都必须有字符
            Toast.makeText(this, "新密码不能为空", 0).show();
            return false;
        }
        boolean isxd = newpwd.getText().toString().trim().equals(newreppwd.getText().toString().trim());
        if (!isxd) {
            Toast.makeText(this, "两次新密码输入不一致", 0).show();
            return false;
        }
        // 验证密码位数；
        if (newpwd.getText().toString().trim().length() < 6 || newreppwd.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "密码不能小于6位", 0).show();
            return false;
        }
        if (newpwd.getText().toString().trim().length() > 16 || newreppwd.getText().toString().trim().length() > 16) {
            Toast.makeText(this, "密码不能超过16位", 0).show();
            return false;
        }
        flag = true;
        return flag;
    }

    private void editPass() {
        // Without a network, the button is made clickable again at once and no request is made.
        if (!IsNetAvailable()) {
            Toast.makeText(this, "网络出错了", 0).show();
            btn_next.setClickable(true);
        } else {
            // The trimmed values are sent, so leading or trailing spaces are not part of either
            // password sent; appending "" turns each value into a plain string.
            final String newPassword = newpwd.getText().toString().trim();
            RequestParams params = BaseRequestParams.getRequestParams();
            params.put("uId", uId + "");
            params.put("oldPassword", oldpwd.getText().toString().trim() + "");
            params.put("newPassword", newPassword + "");
            HttpCacheUtil.getDatafromUrl(urlKey, params, new FirstCacheHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                public void onSuccess(int arg0, Header[] headers, JSONObject jsonObject) {
                    try {
                        int i = jsonObject.getInt("code");
                        if (i == 0) {
                            // The new password replaces the value kept under the "pwd" key. The
                            // button stays unclickable because the screen closes right after.
                            SharedPreferenesManager.saveVlaueByKey("pwd", newPassword);//将新密码保存
                            Toast.makeText(SettingChangePwdActivity.this, "密码修改成功", 0).show();
                            closeActivity();
                        } else {
                            // Any non-zero code shows the server's own message text; if the
                            // message key is missing, control lands in the catch block.
                            String message = jsonObject.getString("message");
                            Toast.makeText(SettingChangePwdActivity.this, message, 0).show();
                            btn_next.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SettingChangePwdActivity.this, "密码修改失败", 0).show();
                        btn_next.setClickable(true);
                    }
                }
            });
        }
    }

    private Boolean isShowPwd = false;

    /**
     * Each call switches all three fields between hidden and plain text; because isShowPwd starts
     * as false, the first call shows plain text. The keyboard is hidden first.
     */
    private void showPass() {
        CommonAndroid.hideKeywordMethod(this);
        isShowPwd = !isShowPwd;
        if (!isShowPwd) {
            oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newreppwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            oldpwd.setInputType(InputType.TYPE_CLASS_TEXT);
            newpwd.setInputType(InputType.TYPE_CLASS_TEXT);
            newreppwd.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                closeActivity();
                break;
            case R.id.btn_next:
                btn_next.setClickable(false);
                boolean isRight = checkPass();
                if (isRight) {
                    editPass();
                } else {
                    btn_next.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

}
