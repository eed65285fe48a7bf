/*
 * Shows a product detail screen from the my_money_manager_detail layout. initData only registers
 * it in ActivityStack and sets the title. The class is declared as a click listener, but onClick
 * and onResult have empty bodies.
 */
package com.ralrofen.hnblife.activity.my.mymoneymanage;

import android.os.Bundle;
import android.view.View;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

public class MyMoneyManagerDetailActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "MyMoneyManagerDetailActivity";
    @Override
    public void onResult(ApiRequest apiRequest) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_money_manager_detail;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        titleView.setText("产品详情");

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
