/*
 * Shows the text passed in the "content" intent extra and registers itself in ActivityStack. It
 * sends no requests, so its result handler does nothing.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.os.Bundle;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

public class ModulePaymentActivity extends BaseActivity {

    TextView contentText;
    String content;
    String pageName = "ModulePaymentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_module;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(pageName,this);
        contentText = (TextView) findViewById(R.id.tv_content);
        // A missing extra gives null, which TextView shows as empty text.
        content = getIntent().getStringExtra("content");
        contentText.setText(content);
    }

    @Override
    public void onResult(ApiRequest request) {

    }
}
