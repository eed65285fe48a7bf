/*
 * Changes a card's trade password. On submit, onClick first reads the saved p2_state: "0" opens a
 * dialog, and any other value runs checkInputs over the ID number and the three secure password
 * fields. When all checks pass, a timestamp is requested. Its apiCode 44 reply is used to encrypt
 * the old and new passwords, which are sent together with the token, the ID number and the card
 * number from the launching intent. A reply with apiCode 48 shows success and closes the screen. A
 * broadcast receiver registered in initData is unregistered in onDestroy.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ChangePswActivity";
    Context context;
    private Button submitButton;
    /**
     * In this class these fields are read only as a hash, a validation message or a
     * timestamp-based encryption, and each one is released in onDestroy.
     */
    private EditTextHNB quondamPswEdit, newPswEdit, confirmPswEdit;
    private EditText identityNumEdit;
    RelativeLayout layout;
    /**
     * Login token, read from SpUtil once in initData and sent with the change request.
     */
    private String token;
    KeyboardInfoReceiver keyboardReceiver;
    private String sendMsgAction = "com.melvitix.powerenter.action.Send_msg";



    /**
     * card_number is read from the launching intent at send time. An IOException while building
     * the request is only printed, and no request goes out.
     */
    private void requestChangePsw(String timestamp, String token, String identityNum, String quondamPsw, String newPsw) {
        try {
            String cardNum = getIntent().getStringExtra("card_number");
            requestManager.send(ApiRequests.buildChangeCardPasswordRequest(context, timestamp, token, cardNum, identityNum, quondamPsw, newPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 校验身份证号及三个密码输入框，全部通过才返回true
    private boolean checkInputs(){
        // isRight stays false unless the final else is reached, where it takes isValid. A true
        // result therefore needs a non-empty, valid ID number, three "ok" validation messages, an
        // old hash different from the new one, and matching new and confirm hashes. Every failing
        // password field shows its own toast, so one call can queue several toasts.
        boolean isRight = false;
        boolean isValid;
        String newPsw = newPswEdit.getHash();
        String confirmPsw = confirmPswEdit.getHash();
        String quondamPsw = quondamPswEdit.getHash();
        String quondamResult = quondamPswEdit.getValidationMessage(1);
        if (ValidateUtil.isEmpty(identityNumEdit.getText().toString())) {
            ToastUtil.showShortToast(context, "身份证号码不能为空！");
        } else if (!ValidateUtil.isIdCard(identityNumEdit.getText().toString())){
            ToastUtil.showShortToast(context, "身份证号码不符合规则！");
        } else {
            if (quondamResult.equals("ok")) {
                isValid = true;
            } else {
                ToastUtil.showShortToast(context, quondamResult);
                isValid = false;
            }
            String confirmPswResult = confirmPswEdit.getValidationMessage(1);
            if (!confirmPswResult.equals("ok")) {
                ToastUtil.showShortToast(context, confirmPswResult);
                isValid = false;
            }
            String newPswResult = newPswEdit.getValidationMessage(1);
            if (!newPswResult.equals("ok")) {
                ToastUtil.showShortToast(context, newPswResult);
                isValid = false;
            }
            // These comparisons use the hashes taken at the top of the method, not the field text.
            if (quondamPsw.equals(newPsw)) {
                ToastUtil.showShortToast(context, "新密码不能与原密码一样！");
            } else if (!newPsw.equals(confirmPsw)) {
                ToastUtil.showShortToast(context, "两次输入不一致！");
            } else {
                isRight = isValid;
            }
        }
        return isRight;
    }

    /**
     * First step of a change. The reply arrives in onResult as apiCode 44 and triggers
     * requestChangePsw.
     */
    private void requestTimestamp() {
        try {
            requestManager.send(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ApiRequest apiRequest) {
        // 48 is the change-password reply and 44 the timestamp reply; any other code is ignored.
        switch (apiRequest.apiCode) {
            case 48:
                ToastUtil.showSuccessToast(context, "修改成功！");
                finish();
                break;
            case 44:
                String timestamp = ((TimeStampResponse) apiRequest.response).getTimestamp();
                // The same timestamp is sent as a request field and also used to encrypt the old
                // and new passwords, so both always come from one reply.
                requestChangePsw(timestamp, token, identityNumEdit.getText().toString(), quondamPswEdit.encryptWithPublicKey(timestamp), newPswEdit.encryptWithPublicKey(timestamp));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_psw;
    }

    @Override
    public void initData() {
        context = this;
        token = SpUtil.getString(context, "TOKEN");

        ActivityStack.getInstance().putActivity(TAG, this);

        identityNumEdit = (EditText) findViewById(R.id.ed_identityNum);
        submitButton = (Button) findViewById(R.id.btn_conmit);
        confirmPswEdit = (EditTextHNB) findViewById(R.id.ed_conformPsw);
        newPswEdit = (EditTextHNB) findViewById(R.id.ed_newPsw);
        quondamPswEdit = (EditTextHNB) findViewById(R.id.ed_quondamPsw);
        identityNumEdit = (EditText) findViewById(R.id.ed_identityNum);
        // All three fields use the "DealPsw" type and the same validation type (1) in checkInputs.
        newPswEdit.setup(context, "ed_newPsw2", "DealPsw");
        quondamPswEdit.setup(context, "ed_quondamPsw2", "DealPsw");
        confirmPswEdit.setup(context, "ed_conformPs2", "DealPsw");

        submitButton.setOnClickListener(this);
        layout = (RelativeLayout) findViewById(R.id.layout);

        keyboardReceiver = new KeyboardInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendMsgAction);
        // Because the receiver is registered with a broadcast permission, only senders that hold
        // that permission can deliver the action to it.
        registerReceiver(keyboardReceiver, filter, "com.ralrofen.hnblife.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conmit:
                String state = SpUtil.getString(context, "p2_state");
                // When p2_state is "0", the dialog saying no trade password is set is shown, its
                // button is handled by TradePswSetupListener, and no validation or request
                // happens.
                if (state.equals("0")) {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("您还未设置交易密码，快去设置吧！").setPositiveButton("确定", new TradePswSetupListener(ChangePswActivity.this)).create().show();
                } else {
                    if (checkInputs()) {
                        requestTimestamp();
                    }
                }
                break;
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }





    @Override
    public void onDestroy() {
        // The three secure fields are released and the receiver registered in initData is
        // unregistered, after the base teardown.
        super.onDestroy();
        quondamPswEdit.release();
        newPswEdit.release();
        confirmPswEdit.release();
        unregisterReceiver(keyboardReceiver);
    }
}
