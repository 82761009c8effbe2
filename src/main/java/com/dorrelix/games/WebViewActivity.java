/*
 * Fills the whole screen with a bare WebView and loads HTTP_URL into it once, when the activity is
 * created.
 */
package com.dorrelix.games;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows HTTP_URL, which GameActivity.openUrl stores, in a WebView.
 */
public class WebViewActivity extends Activity {

	/**
	 * Read only in onCreate, so a new value shows on the next launch.
	 */
	public static String HTTP_URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(HTTP_URL);
	}
}
