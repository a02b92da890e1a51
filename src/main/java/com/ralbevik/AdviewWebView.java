/*
 * Shows an ad's landing page full screen: a WebView with JavaScript enabled loads the URL passed
 * in the "adviewurl" extra, and links tapped on that page load in the same view.
 */
package com.ralbevik;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告落地页：在WebView中打开"adviewurl"
 */
public class AdviewWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// links of the page open here too
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("adviewurl"));
	}
}
