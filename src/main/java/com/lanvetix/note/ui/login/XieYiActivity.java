/*
 * Shows the service-terms page bundled in the app's assets inside a WebView, with JavaScript, DOM
 * storage, file access and zoom turned on. A progress dialog covers the page from the start of
 * loading until it finishes or fails. The agree button ends the screen with RESULT_OK for a caller
 * waiting on a result, while the back button just finishes. Callers that pass a "register" extra
 * get a read-only view with the agree button hidden.
 */
package com.lanvetix.note.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvetix.note.R;

/**
 * 用户协议
 */
public class XieYiActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private WebView contentWebView = null;//加载网页的控件
    private TextView btn_pre;
    private TextView btn_next;
    String fileName, filePath;
    private ProgressDialog progressDlg;

    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏。位置在setContentView(R.layout.main);之前。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingwebview);

        init();
    }

    private void init() {

        contentWebView = (WebView) this.findViewById(R.id.webview);
        contentWebView.getSettings().setJavaScriptEnabled(true);// 设置启用JavaScript
        contentWebView.getSettings().setSupportZoom(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);

        contentWebView.requestFocus();
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.loadUrl("file:///android_asset/" + "agreement.html");

        btn_pre = (TextView) findViewById(R.id.btn_pre);
        title = (TextView) findViewById(R.id.title);
        title.setText("服务条款");
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setText("同意");
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);
        // Only the extra's presence is tested, so any non-null value hides the button.
        // SettingAboutUsActivity passes "register", so the terms open there without an agree
        // button. The visibility set a few lines above is overwritten here in both branches.
        if (getIntent().getStringExtra("register") != null) {
            btn_next.setVisibility(View.GONE);
        } else {
            btn_next.setVisibility(View.VISIBLE);
        }
        btn_pre.setClickable(true);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Each page start opens a fresh dialog and stores it in progressDlg. Finish and error both
        // dismiss whatever dialog the field holds, guarded against null and against a dialog that
        // is already closed.
        contentWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                progressDlg = ProgressDialog.show(XieYiActivity.this, "", "加载中...");
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                // Leaving without setResult gives the caller the default RESULT_CANCELED.
                finish();
                break;
            case R.id.btn_next:
                // RESULT_OK is what marks agreement for an activity started for a result; no data
                // Intent goes with it.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
