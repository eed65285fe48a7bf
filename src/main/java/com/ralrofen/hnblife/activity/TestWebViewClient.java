/*
 * Logs page start, page finish and link interception for the TestHpActivity2 WebView. On page
 * start it also sets the activity's loading flag and sends message 1 to its handler. URL handling
 * is left to the default WebViewClient behaviour.
 */
package com.ralrofen.hnblife.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TestWebViewClient extends WebViewClient {

	final TestHpActivity2 activity;

	TestWebViewClient(TestHpActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.e("TestHpActivity2", activity.webView.getProgress() + ":" + view.getProgress()
				+ "onPageFinished URL" + url);
		Log.e("TestHpActivity2", activity.webView.isFocused() + "onPageFinished URL" + url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.e("TestHpActivity2", "onPageStarted URL" + url);
		Log.e("TestHpActivity2", "onPageStarted view" + view.getUrl());
		Log.e("TestHpActivity2", "onPageStarted clickUrl" + activity.clickUrl);
		// Setting loading here is what keeps ProgressPollRunnable's loop running until progress
		// reaches 100.
		activity.loading = true;
		activity.handler.sendEmptyMessage(1);
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.e("TestHpActivity2", "shouldOverrideUrlLoading URL" + url);
		// The default returns false, so the WebView loads the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

}
