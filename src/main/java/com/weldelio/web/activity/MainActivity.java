package com.weldelio.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The launcher screen; a system push opens it with the page to show in its "url" extra.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// A launch without a push has no url extra, so the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
