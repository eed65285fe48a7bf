/*
 * Resets the trade password after a forgot-password check. It runs as a plain Activity that sends
 * its own requests through a RequestSender, with itself as the ResultCallback. Submit reads the
 * phone, verification code and ID card number from the intent extras, validates the two password
 * fields and requests a timestamp. The apiCode 44 reply encrypts the new password and sends the
 * reset with the token. On apiCode 2 it shows success and, depending on the "from" extra, adjusts
 * ActivityStack before closing.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.io.IOException;

public class ForgotDealPsw extends Activity implements View.OnClickListener, ResultCallback {
    private String TAG = "ForgotDealPsw";
    EditTextHNB newPswEdit, confirmPswEdit;
    Button submitButton;
    TextView closeText;
    /**
     * Created in initViews with this activity as callback, so both replies come back to onResult.
     */
    protected RequestSender apiClient;
    private Context context;
    private String phone, verification, identityCard, token, fromActivity;

    private void requestTimestamp() {
        try {
            apiClient.send(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        token = SpUtil.getString(context, "TOKEN");
        apiClient = new RequestSender(context, this);
        fromActivity = getIntent().getStringExtra("from");
        confirmPswEdit = (EditTextHNB) findViewById(R.id.ConformPsw);
        newPswEdit = (EditTextHNB) findViewById(R.id.NewPsw);
        confirmPswEdit.setup(context, "ed_ConformPsw", "DealPsw");
        newPswEdit.setup(context, "ed_NewPsw", "DealPsw");
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        closeText = (TextView) findViewById(R.id.btn_close);
        closeText.setOnClickListener(this);
    }


    @Override
    public void onResult(ApiRequest apiRequest) {
        switch (apiRequest.apiCode) {
            case 2:
                ToastUtil.showSuccessToast(context, "修改成功！");
                // Coming from OneselfDetailActivity, only the ForgotPswActivity entry is removed
                // from ActivityStack; from anywhere else, finishOthers is called with
                // HomeActivity.
                if (fromActivity.equals("OneselfDetailActivity")) {
                    ActivityStack.getInstance().removeActivity("ForgotPswActivity");
                } else {
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                }
                finish();
                break;
            case 44:
                String timestamp = ((TimeStampResponse) apiRequest.response).getTimestamp();
                requestChangePsw(timestamp, token, phone, identityCard, verification, newPswEdit.encryptWithPublicKey(timestamp));
                break;
        }
    }

    public void requestChangePsw(String timestamp, String token, String phone, String identityCard, String verification, String newPsw) {
        try {
            apiClient.send(ApiRequests.buildForgotTradePasswordRequest(context, timestamp, token, phone, identityCard, verification, newPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkInput() {
        // Both fields must pass validation type 1 and hold the same content. The && chain stops at
        // the first failing check.
        return newPswEdit.validateContentType(1) && confirmPswEdit.validateContentType(1) && newPswEdit.isSameAs(confirmPswEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Extras are read again on each submit, before validation, so onResult uses the
                // values taken at the most recent click.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                phone = bundle.getString("phone");
                verification = bundle.getString("verification");
                identityCard = bundle.getString("IdentityCard");

                if (checkInput()) {
                    requestTimestamp();
                }
                break;
            case R.id.btn_close:
                // The close text opens a reminder dialog built with this screen's TAG instead of
                // finishing directly.
                ReminderDialog.show(this, R.style.dialog2 ,TAG).show();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, because it looks up views in this layout.
        setContentView(R.layout.my_pswmanager_deal_psw);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both secure fields set up in initViews are released when the screen is destroyed.
        newPswEdit.release();
        confirmPswEdit.release();
    }
}
