/*
 * Sets a new password after phone verification, using the phone, the receipt (extra
 * "verification") and EBankLoginFlag passed in. Tapping next first asks for a server timestamp.
 * Reply 44 validates both fields, encrypts the new password with that timestamp, and sends either
 * an e-bank password request or a register-with-receipt request. Replies 20 and 32 store the
 * token, secret and login id, then request the profile. Reply 7 stores the profile fields and asks
 * ActivityStack to finish the other screens, keeping HomeActivity.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.entity.responseBean.RegisterResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class NewPswActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "NewPswActivity";

    private String phone;
    /**
     * Holds the "verification" extra, which ForgotPswActivity fills with the receipt from its
     * verify reply.
     */
    private String verificationCode;
    private Context context;
    private TextView headingView;

    private EditTextHNB newPswInput;
    private EditTextHNB confirmPswInput;
    private Button nextButton;
    /**
     * Defaults to -1 when the extra is absent. Only 0 selects the e-bank path, and any other value
     * takes the login-password path.
     */
    private int ebankLoginFlag;

    boolean newAccountFlag;

    private void submitLoginPsw(String timestamp, String phone, String verificationCode, String newPsw) {
        try {
            postMessage(ApiRequests.buildRegisterWithReceiptRequest(context, timestamp, phone, verificationCode, newPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void submitEbankPsw(String timestamp,String ebank_token, String phone, String verificationCode, String ebankPsw) {
        try {
            postMessage(ApiRequests.buildEbankPasswordRequest(context, timestamp, ebank_token,phone, verificationCode, ebankPsw));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void requestProfile(String token) {
        try {
            postMessage(ApiRequests.buildGetProfileRequest(context, token));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three checks must pass: both fields hold content type 3, and the first matches the
     * second. With && short-circuiting, later checks are skipped once one fails.
     */
    private boolean checkInputs() {
        return newPswInput.validateContentType(3) && confirmPswInput.validateContentType(3) && newPswInput.isSameAs(confirmPswInput);
    }


    /**
     * Only a timestamp is requested here. The input check and the real submit wait for the apiCode
     * 44 reply.
     */
    private void submitNewPsw() {
        try {
            postMessage(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(ApiRequest request) {

        switch (request.apiCode) {
            case 44:
                TimeStampResponse response = (TimeStampResponse) request.response;
                String timestamp = response.getTimestamp();
                if (ebankLoginFlag == 0) {
                    // The timestamp from this same reply goes both into the request and into
                    // encryptWithPublicKey, so the two always agree.
                    if (checkInputs()) submitEbankPsw(timestamp,SpUtil.getString(context, "EBANK_TOKEN"),phone,verificationCode,newPswInput.encryptWithPublicKey(timestamp));
                } else if (checkInputs()) {
                    submitLoginPsw(timestamp, phone, verificationCode, newPswInput.encryptWithPublicKey(timestamp));
                }

                break;

            // With no break, 32 falls into the 20 branch. Both share the storing steps, and the
            // test further down tells them apart.
            case 32:

            case 20:
                ToastUtil.showShortToast(context, "注册成功");
                RegisterResponse registerResponse = (RegisterResponse) request.response;
                SpUtil.putString(context, "TOKEN", registerResponse.getToken());
                SpUtil.putString(context, "APPSECRET", registerResponse.getAppsecret());
                SpUtil.putString(context, "login_id", phone);
                // Only reply 20 marks the user as logged in. Reply 32 sets newAccountFlag instead
                // and leaves "isLogin" untouched.
                if(request.apiCode == 32){
                    newAccountFlag = true;
                }else {
                    SpUtil.putBoolean(context, "isLogin", true);
                    newAccountFlag = false;
                }
                // The profile is fetched with the token just received, so the reply to this
                // request lands in case 7.
                requestProfile(registerResponse.getToken());

                break;
            case 7:

                GetProfileRespone profileRespone = (GetProfileRespone) request.response;
                SpUtil.putString(context, "name", profileRespone.getName());
                SpUtil.putString(context, "identity_number", profileRespone.getIdentityNumber());
                SpUtil.putString(context, "payment_code_state", String.valueOf(profileRespone.getPayment_code_state()));
                SpUtil.putString(context, "default_card_num", String.valueOf(profileRespone.getDefault_card_number()));
                SpUtil.putString(context, "p2_state", String.valueOf(profileRespone.getP2_state()));
                SpUtil.putString(context, "default_phone",profileRespone.getDefault_phone());
                SpUtil.putString(context, "work", profileRespone.getCareer());
                // "ISNEW" is set to true after every profile reply, whichever branch led here.
                SpUtil.putBoolean(context, "ISNEW", true);
                ActivityStack.getInstance().finishOthers("HomeActivity");
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_new_psw;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        headingView = (TextView) findViewById(R.id.tv_firstLine);
        headingView.setText("设置密码");
        titleView.setText("登录密码");
        // Read before the inputs are set up. onResult relies on this flag, on phone and on
        // verificationCode, which are all filled once here.
        ebankLoginFlag = getIntent().getIntExtra("EBankLoginFlag", -1);
        verificationCode = getIntent().getStringExtra("verification");
        phone = getIntent().getStringExtra("phone");

        newPswInput = (EditTextHNB) findViewById(R.id.NewPsw);
        newPswInput.setHint("请输入6~12位数字及字母密码");
        confirmPswInput = (EditTextHNB) findViewById(R.id.ConformPsw);
        confirmPswInput.setHint("请再次输入密码");

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // Both inputs are set up as "loginPsw" fields, each under its own view id string.
        newPswInput.setup(context, "NewPsw", "loginPsw");
        confirmPswInput.setup(context, "ConformPsw", "loginPsw");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                submitNewPsw();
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

        // Both password inputs are released when the screen is destroyed.
        newPswInput.release();
        confirmPswInput.release();

    }


}
