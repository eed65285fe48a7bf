/*
 * Last binding step: the user enters a phone number, asks for a verification code and submits the
 * accounts chosen earlier. Code 0 starts a 60-second countdown when the response carries non-empty
 * content. Submit gathers the token, name and identity number from SpUtil and "account_info" from
 * the intent, then posts the bind request. Code 28 removes the "ExistingCardListActivity" entry
 * from ActivityStack and opens FirstSkipActivity with the same "from" value.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;

import java.io.IOException;

/**
 * 银行卡绑定界面，请求验证码并提交绑卡
 */
public class PhoneNumActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    EditText phoneEdit;
    EditText verifyCodeEdit;
    TextView getCodeView;
    Button submitButton;
    private String phoneNum;
    private String captcha;
    /**
     * Created only after a code request succeeds, and cancelled in onDestroy when present.
     */
    private PhoneNumCountDownTimer countDownTimer;
    private String fromPage;
    String TAG = "PhoneNumActivity";

    /**
     * key carries the verification code the user typed.
     */
    private void requestBindCard(String token, String name, String identityNumber, String accountInfo, String phone, String key) {
        try {
            postMessage(ApiRequests.buildBindAccountRequest(context, token, name, identityNumber, accountInfo, phone, key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer arrives as code 0.
     */
    private void requestVerificationCode(String phoneNum) {
        try {
            postMessage(ApiRequests.buildSendCaptchaRequest(context, phoneNum));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*初始化上下文*/
    private void initContext() {
        context = this;
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 0:
                SendCaptchResponse sendCaptchResponse = (SendCaptchResponse) request.response;
                // A null response or empty content starts no countdown.
                if (sendCaptchResponse != null && !TextUtils.isEmpty(sendCaptchResponse.getContent())) {
                    // 60000 ms in total with a 1000 ms tick, which gives 60 ticks.
                    countDownTimer = new PhoneNumCountDownTimer(this, 60000L, 1000L);
                    countDownTimer.start();
                }
                break;
            case 28://绑卡成功
                ToastUtil.showLongToast(context, "快捷绑卡成功！");
                // Uses the same name ExistingCardListActivity registered itself under.
                ActivityStack.getInstance().removeActivity("ExistingCardListActivity");
                Intent intent = new Intent(this, FirstSkipActivity.class);
                // Forwarded so FirstSkipActivity can choose between a plain finish and closing
                // back to HomeActivity.
                intent.putExtra("from", fromPage);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_phone_num;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        fromPage = getIntent().getStringExtra("from");
        phoneEdit = (EditText) findViewById(R.id.PhoneNum);
        verifyCodeEdit = (EditText) findViewById(R.id.VerificationCode);
        getCodeView = (TextView) findViewById(R.id.getVerificationCode);
        getCodeView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        initContext();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerificationCode:
                phoneNum = phoneEdit.getText().toString();
                // Only emptiness is checked before the request is sent.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showShortToast(context, "手机号不得为空");
                } else {
                    //调用请求
                    requestVerificationCode(phoneNum);
                }
                break;
            case R.id.btn_submit:
                String token = SpUtil.getString(context, "TOKEN");
                String name = SpUtil.getString(context, "name");
                String identityNumber = SpUtil.getString(context, "identity_number");
                // This is the comma-joined "type#number#name" string built by
                // ExistingCardListActivity.
                String accountInfo = getIntent().getStringExtra("account_info");
                // The phone and the code as the user typed them; the server checks the code.
                phoneNum = phoneEdit.getText().toString();
                captcha = verifyCodeEdit.getText().toString().trim();
                // The argument order must match buildBindAccountRequest, with the code passed last
                // as key.
                requestBindCard(token, name, identityNumber, accountInfo, phoneNum, captcha);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer stays null when no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
