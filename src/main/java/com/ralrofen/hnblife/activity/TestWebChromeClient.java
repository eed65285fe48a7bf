/*
 * Logs each progress change of the TestHpActivity2 WebView, along with the activity view's focus
 * state and the URL. A second line is logged when progress reaches 100.
 */
package com.ralrofen.hnblife.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TestWebChromeClient extends WebChromeClient {

	final TestHpActivity2 activity;

	TestWebChromeClient(TestHpActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Log.e("TestHpActivity2", "" + activity.webView.isFocused() + newProgress + "==="
				+ view.getProgress() + ":onProgressChanged URL" + view.getUrl());
		// WebView progress runs from 0 to 100, so 100 marks a fully loaded page.
		if (newProgress == 100) {
			Log.e("TestHpActivity2", activity.webView.isFocusable() + ":"
					+ activity.webView.isFocused() + "当前页面加载到100:>>>>>>>>onProgressChanged URL"
					+ view.getUrl());
		}
		super.onProgressChanged(view, newProgress);
	}

}
