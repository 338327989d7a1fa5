/*
 * Opens a web page in an embedded WebView, taking the page address and the title-bar text from the
 * intent extras "url" and "title".
 */
package com.synotra.anchor.mine.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synotra.anchor.R;

/**
 * Shows the page at the "url" extra under a title bar with the "title" extra (help and agreement
 * pages, see SkipActivityUtils.go2Html).
 */
public class HtmlActivity extends BaseMineActivity {

	private WebView webView;

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_html);
		initTitle();
		setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		// Links open inside this screen instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		// The page loads once, while the views are built, and the extra is used exactly as given.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initFragments() {
	}
}
