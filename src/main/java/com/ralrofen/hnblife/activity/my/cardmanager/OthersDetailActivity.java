/*
 * Detail screen for a card of another bank: it shows the masked number, the bank name and a
 * background chosen by CardBackground from that name, plus transfer and unbind. It follows
 * OneselfDetailActivity but requests no balance or log. It registers OthersDetailReceiver for the
 * same action and permission, and keeps requestUnbind at package access. Code 40 sets RESULT_OK
 * and finishes so the caller can refresh its card list.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.CardBackground;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.PasswordInputDialog;

/**
 * 非海农宝银行卡详情界面
 */
public class OthersDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView cardNumView;
    TextView bankNameView;
    Button transferButton;
    LinearLayout backgroundLayout;
    OthersDetailReceiver unbindReceiver;
    IntentFilter filter;
    Context context;
    String cardNum; //银行卡账号
    String accNo;
    String password;
    String token;
    private String bankName;
    private final String TAG = "OthersDetailActivity";

    //解绑银行卡
    final void requestUnbind(String timestamp, String token, String cardNum, String eAccNo, String password) {
        try {
            postMessage(ApiRequests.buildUnbindRequest(context, timestamp, token, cardNum, eAccNo, password));
        } catch (Exception ignored) {
        }
    }


    /*注册交易密码广播接收器*/
    private void registerUnbindReceiver() {
        filter = new IntentFilter();
        filter.addAction("com.ralrofen.hnblife.dealPsw");
        unbindReceiver = new OthersDetailReceiver(this);
        // Same action and permission string as the other detail screen, so the receiver only hears
        // broadcasts from permitted senders.
        registerReceiver(unbindReceiver, filter, "com.ralrofen.hnblife.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);//请求交易密码广播
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            // Unlike the card screen that shows a balance, this one leaves "default_card_num"
            // untouched.
            case 40:
                ToastUtil.showShortToast(context, "解绑成功");
                setResult(RESULT_OK);//解绑成功,通知刷新银行卡列表
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_others_detail;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        titleView.setText("银行卡管理");
        accNo = getIntent().getStringExtra("e_accno");
        // The unbind button needs both a non-empty "e_accno" and canUnbind true.
        if (!ValidateUtil.isEmpty(accNo) && getIntent().getBooleanExtra("canUnbind", false)) {
            operatorButton.setBackgroundResource(R.mipmap.icon_unbind);//显示解绑按钮
            operatorButton.setVisibility(View.VISIBLE);
            operatorButton.setOnClickListener(this);
        } else {
            operatorButton.setVisibility(View.GONE);
        }
        bankName = getIntent().getStringExtra("bankName");
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        // The card background is picked from the "bankName" extra, which is also the text shown
        // below.
        CardBackground.setCardBackground(backgroundLayout, bankName);

        cardNumView = (TextView) findViewById(R.id.tv_card_id);
        cardNum = SpUtil.getString(context, "cardNum1");
        // Same masking as the other detail screen; the number must have at least four characters.
        cardNumView.setText("****  ****  ****  " + cardNum.substring(cardNum.length() - 4));
        bankNameView = (TextView) findViewById(R.id.tv_bankName);
        bankNameView.setText(bankName);
        transferButton = (Button) findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);
        //初始化通知
        registerUnbindReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_operator://解绑按钮
                // Here the dialog also gets accNo, along with the card number.
                new PasswordInputDialog(context, R.style.dialog_costom_key, cardNum, accNo).show();
                break;
            case R.id.btn_transfer://转账按钮
                Intent intent = new Intent(this, ChangeInAndOutActivity.class);
                // Only isHnb=false is passed; no bank name, code or accType goes with it.
                intent.putExtra("isHnb", false);//非海农宝银行卡
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData, once per screen instance.
        unregisterReceiver(unbindReceiver);
    }
}
