/*
 * Offers customer service contacts. The screen registers itself in ActivityStack under its tag,
 * then routes clicks from the back image and two buttons through one onClick switch on view id.
 * Back finishes the screen, the phone button dials, and the other button opens
 * CustomerServiceWeixin.
 */
package com.ralrofen.hnblife.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.util.ActivityStack;

public class CustomerServiceActivity extends AppCompatActivity implements View.OnClickListener{
    private  String mTag = "CustomerServiceActivity";
    private ImageView mBackView;
    private Button mPhoneButton;
    private Button mWeixinButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(mTag, this);
        setContentView(R.layout.my_customer_service);
        mBackView = (ImageView)findViewById(R.id.iv_back);
        mPhoneButton = (Button)findViewById(R.id.btn_phone);
        mWeixinButton = (Button)findViewById(R.id.btn_weixin);
        mBackView.setOnClickListener(this);
        mPhoneButton.setOnClickListener(this);
        mWeixinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_phone:
                // ACTION_CALL places the call directly, with no dialer step. It needs the
                // CALL_PHONE permission, or starting it throws a SecurityException.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:012345678")));
                break;
            case R.id.btn_weixin:
                Intent intent = new Intent(this, CustomerServiceWeixin.class);
                startActivity(intent);
                break;
        }
    }
}
