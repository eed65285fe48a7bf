/*
 * Resets the login password after a forgot-password check. initData registers the screen and sets
 * up the new and confirm fields as "loginPsw" inputs. Submit reads the phone and verification code
 * from the intent extras, checks both fields, and then requests a timestamp. The timestamp reply
 * encrypts the new password and sends the reset. The success reply removes ForgotPswActivity from
 * ActivityStack and finishes this screen.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class ForgotLoginPsw extends BaseActivity implements  View.OnClickListener {
    private final String TAG = "ForgotDealPsw";
    EditTextHNB newPswEdit, confirmPswEdit;
    Button submitButton;
    private Context context;
    private String phone, verification;

    /**
     * The reset goes through buildForgotLoginPasswordRequest with the timestamp-encrypted new password.
     * Success comes back as apiCode 1.
     */
    private void requestChangeLoginPsw(String timestamp, String phone, String verification, String newPsw) {
        try {
            postMessage(ApiRequests.buildForgotLoginPasswordRequest(context, timestamp, phone, verification, newPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent through postMessage like the reset request. Its reply is handled as the apiCode 44 case
     * in onResult.
     */
    private void requestTimestamp() {
        try {
            postMessage(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ApiRequest apiRequest) {
        switch (apiRequest.apiCode) {
            case 1:
                ToastUtil.showSuccessToast(context, "修改成功！");
                //删除忘记密码Activity
                ActivityStack.getInstance().removeActivity("ForgotPswActivity");
                finish();
                break;
            case 44:
                String timestamp = ((TimeStampResponse) apiRequest.response).getTimestamp();
                // Unlike the trade password reset, no token is sent: only the timestamp, phone,
                // verification code and encrypted new password.
                requestChangeLoginPsw(timestamp, phone, verification, newPswEdit.encryptWithPublicKey(timestamp));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_pswmanager_login_psw;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        confirmPswEdit = (EditTextHNB) findViewById(R.id.ConformPsw);
        newPswEdit = (EditTextHNB) findViewById(R.id.NewPsw);
        newPswEdit.setup(context, "ed_NewPsw", "loginPsw");
        confirmPswEdit.setup(context, "ed_ConformPsw", "loginPsw");
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    public boolean checkInput() {
        // Uses validation type 3, where the trade password screens use 1. Both fields must pass
        // and must match each other.
        return newPswEdit.validateContentType(3) && confirmPswEdit.validateContentType(3) && newPswEdit.isSameAs(confirmPswEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                phone = bundle.getString("phone");
                verification = bundle.getString("verification");
                if (checkInput()) {
                    requestTimestamp();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both secure fields set up in initData after the base class teardown.
        newPswEdit.release();
        confirmPswEdit.release();
    }
}
