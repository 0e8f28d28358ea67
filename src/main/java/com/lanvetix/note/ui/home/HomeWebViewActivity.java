/*
 * Shows the page named by the url extra under the title 每日一文. Setting a plain WebViewClient keeps
 * link taps inside this WebView instead of handing them to a browser app.
 */
package com.lanvetix.note.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvetix.note.R;
import com.yj.main.BaseActivity;

/**
 * The daily article: shows the page at the extra "url".
 */
public class HomeWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_webview);
		findCommonView();
		btn_pre.setOnClickListener(this);
		title.setText("每日一文");
		WebView web = (WebView) findViewById(R.id.home_webview);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
