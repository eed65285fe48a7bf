/*
 * Service terms screen. getLayoutId names the layout, and initData registers the activity with
 * ActivityStack under its log tag, sets the title, wires the back button and fills the list with
 * one row per entry of a string array resource. API results are ignored.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.homepage.payment.a.AgreementAdapter;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.util.List;

public class ServiceAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which this activity is stored in the ActivityStack.
     */
    private String logTag="ServiceAgreementActivity";
    Context context;
    Button backButton;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResult(ApiRequest request) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_agreement;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(logTag,this);
        context=this;
        // titleView must already be bound by the time initData runs, or this line throws.
        titleView.setText("服务条款");
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // Each string in this array becomes one list row through AgreementAdapter.
        String terms[] = getResources().getStringArray(R.array.service_agreement);
        List<String> list = ValidateUtil.asList(terms);
        AgreementAdapter adapter = new AgreementAdapter(context,list);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
