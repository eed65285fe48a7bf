/*
 * Test screen whose six buttons each load a fixed site into one WebView with JavaScript on and
 * caching off. The attached clients log page events, and the page-start callback sets loading and
 * messages the handler. The loading flag, handler and progressTask are shared with the client and
 * polling classes.
 */
package com.ralrofen.hnblife.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ralrofen.hnblife.R;

public class TestHpActivity2 extends Activity implements View.OnClickListener {

    WebView webView;

    /**
     * Receives message 1 from TestWebViewClient each time a page starts loading.
     */
    Handler handler = new PageLoadHandler(this);
    /**
     * Set to null by ProgressPollRunnable once progress reaches 100.
     */
    ProgressPollTask progressTask;
    /**
     * Set true on page start; the poll loop runs while it holds and clears it at 100 percent.
     */
    boolean loading = false;

    /**
     * Called from ProgressPollRunnable, which runs inside the AsyncTask's background work rather
     * than on the UI thread.
     */
    public void onFinalPageShown() {
        Log.e("TestHpActivity2", "最后一次显示的界面才调用这句");
    }

    @Override
    public void onClick(View view) {
        Log.e("TestHpActivity2", "----------stopLoading----------");
        // Every click, even on an unknown id, first stops any load and clears focus and history.
        webView.stopLoading();
        webView.clearFocus();
        webView.clearHistory();
        switch (view.getId()) {
            case R.id.button1:
                clickUrl = "http://www.sina.com";
                webView.loadUrl("http://www.sina.com");


                break;
            case R.id.button2:
                clickUrl = "http://www.sohu.com";
                webView.loadUrl("http://www.sohu.com");

                break;
            case R.id.button3:
                clickUrl = "http://www.51cto.com";
                webView.loadUrl("http://www.51cto.com");


                break;
            // Buttons 4 to 6 leave clickUrl at whatever the last button 1 to 3 click set.
            case R.id.button4:
                webView.loadUrl("http://www.qq.com");

                break;
            case R.id.button5:
                webView.loadUrl("http://www.163.com");
                break;
            case R.id.button6:
                webView.loadUrl("http://www.csdn.net");
                break;
            default:
                break;
        }

    }

    /**
     * URL of the last button 1 to 3 click; it is only read for logging in TestWebViewClient.
     */
    String clickUrl = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        webView = (WebView) findViewById(R.id.webview);
        Button bt1 = (Button) findViewById(R.id.button1);
        Button bt2 = (Button) findViewById(R.id.button2);
        Button bt3 = (Button) findViewById(R.id.button3);
        Button bt4 = (Button) findViewById(R.id.button4);
        Button bt5 = (Button) findViewById(R.id.button5);
        Button bt6 = (Button) findViewById(R.id.button6);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new TestWebViewClient(this));
        webView.setWebChromeClient(new TestWebChromeClient(this));

    }


}
