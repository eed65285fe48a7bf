/*
 * Collects a phone number and SMS code to begin password recovery. Tapping the get-code label
 * checks the phone and posts a send request. A reply with apiCode 0 that carries content starts a
 * 60-second CaptchaCountDownTimer, which locks that label. Tapping next checks both inputs and
 * posts a verify request. Reply 22 forwards the phone and the returned receipt to ForgotLoginPsw
 * or ForgotDealPsw, chosen by boolean extras on the launching intent. Requests leave through
 * postMessage and their replies come back to onResult, keyed by apiCode.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.CaptchaResponse;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.io.IOException;

public class ForgotPswActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ForgotPswActivity";
    private Context context;
    Button nextButton;
    EditText phoneInput;
    EditText codeInput;
    /**
     * Left package-private so CaptchaCountDownTimer can rewrite its text, color and clickability.
     */
    TextView getCodeView;

    private String captcha;
    private CaptchaCountDownTimer countDownTimer;
    private String sourcePage;
    /**
     * Set on each click and read again in onResult, so the phone forwarded after verification is
     * the one the last click read.
     */
    String phone;
    String verificationCode;
    Intent intent;

    private void sendCaptcha(String phone) {
        try {
            postMessage(ApiRequests.buildSendCaptchaRequest(context, phone));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void submitPhoneAndCode(String phone, String verificationCode) {
        try {
            postMessage(ApiRequests.buildVerifyCaptchaRequest(context, phone, verificationCode));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 0:
                SendCaptchResponse response = (SendCaptchResponse) request.response;
                // A missing reply or empty content skips the countdown, so the label stays
                // clickable and can be tapped again.
                if (response == null || TextUtils.isEmpty(response.getContent())) {
                    break;
                }
                captcha = response.getContent();
                // 1 * 60 * 1000 = 60,000 ms with a tick every 1,000 ms. That gives about sixty
                // label updates before onFinish.
                countDownTimer = new CaptchaCountDownTimer(this, 1 * 60 * 1000, 1000);
                countDownTimer.start();
                break;
            case 22:
                CaptchaResponse captchaResponse = (CaptchaResponse) request.response;
                // Both flags are tested independently, not as else-if, so each flag that is true
                // starts its own screen.
                if (getIntent().getBooleanExtra("ForgotLoginPsw", false)) {
                    intent = new Intent(this, ForgotLoginPsw.class);
                    intent.putExtra("phone", phone);
                    // The receipt from the verify reply, not the typed code, is what the next
                    // screen receives as "verification".
                    intent.putExtra("verification", captchaResponse.getReceipt());
                    startActivity(intent);
                }
                if(getIntent().getBooleanExtra("ForgotDealPsw",false)){
                    intent = new Intent(this, ForgotDealPsw.class);
                    intent.putExtra("phone", phone);
                    // "from" is forwarded only when the launching intent supplied a non-empty one,
                    // read into sourcePage in initData.
                    if(!ValidateUtil.isEmpty(sourcePage)){
                        intent.putExtra("from", sourcePage);
                    }
                    intent.putExtra("verification",captchaResponse.getReceipt());
                    // Reads the value NewPswActivity stores under "identity_number" when a profile
                    // reply arrives.
                    intent.putExtra("IdentityCard", SpUtil.getString(this, "identity_number"));
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Checks run in order and only the first failure shows a toast. It returns true only when the
     * phone is present and well formed and the code is non-empty. The code is checked for
     * emptiness only.
     */
    public boolean validateInputs(String phone, String verificationCode) {
        boolean validatePass = false;
        if (ValidateUtil.isEmpty(phone)) {
            ToastUtil.showShortToast(this, "手机号码不能为空！");
        } else if (!ValidateUtil.checkPhone(phone, context)) {
            ToastUtil.showShortToast(this, "手机号码不符合规则！");
        } else if (ValidateUtil.isEmpty(verificationCode)) {
            ToastUtil.showShortToast(this, "验证码不能为空！");
        } else
            validatePass = true;

        return validatePass;
    }


    @Override
    public int getLayoutId() {
        return R.layout.my_pswmanager_forgot_psw;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        sourcePage = getIntent().getStringExtra("from");
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.PhoneNum);
        // Prefill happens only when "isRemember" is set. "isEBankLogin" then picks whether the
        // stored "register_phone" or "phone" value is used.
        if(SpUtil.getBoolean(context,"isRemember",false)){
            if (SpUtil.getBoolean(context, "isEBankLogin", false)) {
                phoneInput.setText(SpUtil.getString(context,"register_phone"));
            } else {
                phoneInput.setText(SpUtil.getString(context,"phone"));
            }

        }
        codeInput = (EditText) findViewById(R.id.VerificationCode);
        getCodeView = (TextView) findViewById(R.id.getVerificationCode);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.getVerificationCode:
                // Unlike the next button, this path does not trim the input, so surrounding spaces
                // reach checkPhone and the send request.
                phone = phoneInput.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast(context, "手机号不得为空");
                    return;
                }
                if (!ValidateUtil.checkPhone(phone, context)) {
                    ToastUtil.showShortToast(context, "请输入11位手机号");
                    return;
                }
                sendCaptcha(phone);
                break;
            case R.id.next:
                phone = phoneInput.getText().toString().trim();
                verificationCode = codeInput.getText().toString().trim();
                if (validateInputs(phone, verificationCode)) {
                    submitPhoneAndCode(phone, verificationCode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds this screen and updates its views, so it stops with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
