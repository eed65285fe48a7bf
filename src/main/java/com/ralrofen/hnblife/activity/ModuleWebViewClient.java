/*
 * Keeps a ModuleActivity's loading view in step with its WebView, showing it when a page starts
 * and dismissing it when the page finishes. Clicked web links are kept inside the WebView.
 */
package com.ralrofen.hnblife.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ModuleWebViewClient extends WebViewClient {

	final ModuleActivity activity;

	ModuleWebViewClient(ModuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Checking for null and the current state avoids touching a missing dialog or dismissing
		// one that is already hidden.
		if (activity.loadingView != null && activity.loadingView.isShowing()) {
			activity.loadingView.dismiss();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Same guard on the start side: the dialog is shown only if it exists and is not already
		// visible.
		if (activity.loadingView != null && !activity.loadingView.isShowing()) {
			activity.loadingView.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.e("url", url);
		// Only http and https URLs are loaded here. Returning true for everything means any other
		// scheme is dropped rather than handed to another app.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
		}

		return true;
	}

}
