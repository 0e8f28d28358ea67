/*
 * Shows a fixed web page in a WebView with JavaScript, DOM storage and zoom turned on and file
 * access turned off. A WebViewClient shows a progress dialog when a page starts loading and
 * dismisses it when loading finishes or fails. The back button finishes the activity.
 */
package com.lanvetix.note.ui.mine;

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

public class SettingWebViewActivity extends Activity implements
		View.OnClickListener {
	private TextView btn_pre, btn_next, title;
	private WebView contentWebView = null;
	private ProgressDialog progressDlg;
	String filePath;
	String fileName;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingwebview);
		init();

	}

	private void init() {
		contentWebView = (WebView) findViewById(R.id.webview);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setSupportZoom(true);
		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setAllowFileAccess(false);
		// Wide viewport together with overview mode lays the page out at its own width and then
		// zooms out so it fits the screen.
		contentWebView.getSettings().setUseWideViewPort(true);
		contentWebView.getSettings().setBuiltInZoomControls(true);
		contentWebView.requestFocus();
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.loadUrl("http://www.notebook.example");

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		title.setText("关于记忆");
		btn_next = (TextView) findViewById(R.id.btn_next);
		// The next button is hidden, and onClick has no case for it.
		btn_next.setVisibility(View.GONE);
		btn_pre.setClickable(true);
		btn_pre.setOnClickListener(this);

		btn_next.setOnClickListener(this);
		contentWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A dialog is shown on page start unless one is already showing. The finish and
				// error callbacks dismiss it.
				if (progressDlg == null || !progressDlg.isShowing()) {
					progressDlg = ProgressDialog.show(SettingWebViewActivity.this, "", "加载中...");
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// The checks cover a finish callback that arrives with no dialog or with one
				// already dismissed, for example after an error.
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
		// Only the back button is handled; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.btn_pre:
			finish();
			break;
		}
	}

}
