/*
 * initData registers the screen in ActivityStack under its TAG, sets the "我的理财" title and keeps a
 * reference to the layout's ListView. No adapter is set on that list in this class, and onResult
 * handles no response.
 */
package com.ralrofen.hnblife.activity.my.mymoneymanage;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

public class MyMoneyManageActivity extends BaseActivity {
    private final String TAG = "MyMoneyManageActivity";
    Context context;
    ListView listView;
    @Override
    public void onResult(ApiRequest apiRequest) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.my_money_manage;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        titleView.setText("我的理财");
        context = this;
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
