/*
 * Redemption form with an amount field, a trade password field and a submit button. initData
 * registers the screen in ActivityStack, sets the title, binds the two fields and makes this
 * activity the submit button's listener. The btn_submit branch of onClick and the onResult body
 * hold no statements, so pressing submit sends no request.
 */
package com.ralrofen.hnblife.activity.my.mymoneymanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

public class MyMoneyManagerRedemptionActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MyMoneyManagerRedemptionActivity";
    Button submitButton;
    EditText moneyEdit,dealPswEdit;
    @Override
    public void onResult(ApiRequest apiRequest) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_money_manager_redemption;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        titleView.setText("赎回");
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        dealPswEdit = (EditText) findViewById(R.id.ed_dealPsw);
        moneyEdit = (EditText) findViewById(R.id.ed_money);


    }

    @Override
    public void onClick(View view) {
        // btn_submit is the only view given this listener, so it is the only id that can arrive
        // here.
        switch (view.getId()){
            case R.id.btn_submit:

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
