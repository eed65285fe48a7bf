/*
 * Sets the trade password right after a card is bound, in two round trips. On "next" it rereads
 * the token, checks both EditTextHNB fields and, if they pass, asks the server for a timestamp.
 * When the timestamp comes back (code 44), the password is encrypted with it and sent as the
 * set-password request. Success (code 29) stores "p2_state" as "1" and then either finishes or
 * closes everything but HomeActivity, depending on "from". This class extends Activity directly,
 * so it wires its own layout and RequestSender in onCreate.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.io.IOException;

/**
 * 绑卡成功——设置账号交易密码界面
 * 直接设置交易密码，而不是修改
 */
public class FirstSkipActivity extends Activity implements View.OnClickListener, ResultCallback {

    private Context context;
    private String token;
    EditTextHNB tradePsw;
    EditTextHNB confirmTradePsw;
    Button nextButton;
    String fromPage;
    TextView closeView;
    /**
     * Built with this activity as its callback, so every response sent through it comes back to
     * onResult.
     */
    protected RequestSender presenter;
    private String TAG = "FirstSkipActivity";

    /**
     * Second round trip: the timestamp is the one just received with code 44, and the result
     * arrives as code 29.
     */
    private void requestSetPassword(String timestamp, String token, String dealPsw) {
        try {
            presenter.send(ApiRequests.buildAddTradePasswordRequest(context, timestamp, token, dealPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * First round trip: only the timestamp is requested here, because the password can only be
     * encrypted once that timestamp is known.
     */
    private void submitPasswordRequest() {
        try {
            presenter.send(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView has to run before the findViewById calls below, or they return null.
     */
    public void initViews() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        setContentView(R.layout.my_cardmanager_first_skip);
        fromPage = getIntent().getStringExtra("from");
        nextButton = (Button) findViewById(R.id.next);
        tradePsw = (EditTextHNB) findViewById(R.id.TradePsw);
        confirmTradePsw = (EditTextHNB) findViewById(R.id.ConformTradePsw);
        tradePsw.setup(context, "TradePsw", "DealPsw");
        confirmTradePsw.setup(context, "ConformTradePsw", "DealPsw");
        //设置监听
        nextButton.setOnClickListener(this);
        // Created before the click handlers can fire, since both requests go through it.
        presenter = new RequestSender(context, this);
        closeView = (TextView) findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 44:
                TimeStampResponse timeStampResponse = (TimeStampResponse) request.response;
                String timestamp = timeStampResponse.getTimestamp();
                // The same timestamp is both sent and used to encrypt the first field, and token
                // is the value read on the click that started this exchange.
                requestSetPassword(timestamp, token, tradePsw.encryptWithPublicKey(timestamp));
                break;
            case 29:
                ToastUtil.showShortToast(context, "设置成功！");
                SpUtil.putString(context, "p2_state", "1");
                // A "from" of "NetWorkUtils" ends with a plain finish that returns to that caller;
                // any other or empty value closes every activity except HomeActivity.
                if (!ValidateUtil.isEmpty(fromPage) && fromPage.equals("NetWorkUtils")) {
                    finish();
                } else {
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                }
                break;
        }

    }

    //检查输入的密码是否合法
    public boolean checkPasswordsValid() {
        // Both fields must pass validateContentType(1) before they are compared, so a mismatch is
        // only checked between two otherwise valid inputs.
        boolean tradePswValid = tradePsw.validateContentType(1) && confirmTradePsw.validateContentType(1);
        if (tradePswValid) {
            return tradePsw.isSameAs(confirmTradePsw);//检查两次输入密码是否相同
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close://关闭按钮，弹出提醒对话框
                ReminderDialog reminderDialog;
                // The dialog is given the "from" value when there is one and otherwise this
                // screen's TAG, which tells it where the flow started.
                if (!ValidateUtil.isEmpty(fromPage)) {
                    reminderDialog = ReminderDialog.show(this, R.style.dialog2, fromPage);
                } else {
                    reminderDialog = ReminderDialog.show(this, R.style.dialog2, TAG);
                }
                reminderDialog.show();
                break;
            case R.id.next:
                // Read on every click so that onResult, which runs later, uses the current token.
                token = SpUtil.getString(context, "TOKEN");
                if (checkPasswordsValid()) {
                    submitPasswordRequest();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both password fields are released when the screen goes away.
        tradePsw.release();
        confirmTradePsw.release();
    }
}
