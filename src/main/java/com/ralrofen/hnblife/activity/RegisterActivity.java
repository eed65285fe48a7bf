/*
 * Drives registration through requests sent with postMessage, whose replies are handled in
 * onResult by apiCode. The SMS button sends a code, and reply 0 starts a sixty-second countdown.
 * The register button runs a registration check (45), then local validation, then SMS verification
 * (22), whose receipt is passed with the phone and the ebank flag to NewPswActivity. captchaToken
 * holds the code of the image captcha currently shown and is replaced whenever the image is
 * regenerated. phoneNum is set by the button clicks and read by the later replies.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.my.pswmanager.NewPswActivity;
import com.ralrofen.hnblife.entity.responseBean.CaptchaResponse;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.CaptchaUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.io.IOException;

/**
 * 注册：校验手机号，验证图片验证码和短信验证码后进入设置密码界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneInput;
    EditText verificationInput;
    EditText captchaInput;
    Button registerButton;
    TextView verificationCodeView;
    ImageView captchaImage;
    private Context context;
    /**
     * Read from the EBankLoginFlag extra, -1 when the extra is absent, and passed on unchanged to
     * NewPswActivity.
     */
    private int ebankFlag;
    private String tag = "RegisterActivity";
    private String captchaText;
    private String phoneNum;
    private VerifyCodeCountDownTimer countDownTimer;
    /**
     * Read from CaptchaUtil right after each createBitmap, so it matches the bitmap on screen.
     */
    String captchaToken = null;

    // 获取验证码
    private void sendCaptcha(String phone) {
        try {
            postMessage(ApiRequests.buildSendCaptchaRequest(context, phone));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 校验短信验证码
    private void verifySmsCode(String phone, String captcha) {
        try {
            postMessage(ApiRequests.buildVerifyCaptchaRequest(context, phone, captcha));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 校验手机号是否已注册
    private void checkRegister(String phone) {
        try {
            postMessage(ApiRequests.buildRegisterCheckRequest(context, phone));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleView.setText("注册");
        ebankFlag = getIntent().getIntExtra("EBankLoginFlag", -1);// 网银用户登录认证

        registerButton = (Button) findViewById(R.id.register);

        phoneInput = (EditText) findViewById(R.id.PhoneNum);
        captchaInput = (EditText) findViewById(R.id.vc_code);//图片验证码
        verificationInput = (EditText) findViewById(R.id.VerificationCode);
        verificationCodeView = (TextView) findViewById(R.id.getVerificationCode);
        verificationCodeView.setOnClickListener(this);

        captchaInput = (EditText) findViewById(R.id.vc_code);

        captchaImage = (ImageView) findViewById(R.id.vc_image);
        // The bitmap is created before getCode is read, which keeps captchaToken in step with the
        // image; the refresh click repeats the same order.
        captchaImage.setImageBitmap(CaptchaUtil.getInstance().createBitmap());
        captchaImage.setOnClickListener(this);
        captchaToken = CaptchaUtil.getInstance().getCode();

        registerButton.setOnClickListener(this);

        CheckBox agreementCheckbox = (CheckBox) findViewById(R.id.checkBox);
        agreementCheckbox.setOnCheckedChangeListener(new AgreementCheckListener(this));

        TextView agreement = (TextView) findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 0:

                SendCaptchResponse captchResponse = (SendCaptchResponse) request.response;
                // The countdown starts only when the reply carries non-empty content; otherwise
                // nothing happens.
                if (null != captchResponse && !TextUtils.isEmpty(captchResponse.getContent())) {
                    captchaText = captchResponse.getContent();
                    //倒计时
                    countDownTimer = new VerifyCodeCountDownTimer(this, 60 * 1000, 1 * 1000);
                    countDownTimer.start();
                }
                break;

            case 22:
                CaptchaResponse captchaResponse = (CaptchaResponse) request.response;
                Intent intent = new Intent(this, NewPswActivity.class);
                intent.putExtra("phone", phoneNum);
                // The receipt from SMS verification is what NewPswActivity receives as
                // verification.
                intent.putExtra("verification", captchaResponse.getReceipt());
                intent.putExtra("EBankLoginFlag", ebankFlag);
                startActivity(intent);
                break;

            case 45:
                // The reply body is not read; reaching this case is enough to go on with the
                // inputs as they stand now.
                String smsCode = verificationInput.getText().toString().trim();
                String captchaCode = captchaInput.getText().toString().trim();
                if (validateInput(phoneNum, smsCode, captchaCode)) {
                    // SMS verification goes to the server only after every local check has passed.
                    verifySmsCode(phoneNum, smsCode);
                }
                break;

            default:
                break;

        }
    }

    public boolean validateInput(String phone, String smsCode, String captchaCode) {
        boolean isLegal;
        // Checks run in order and the first failure shows its toast; for example, a valid phone
        // with an empty captcha reports the empty-code message before any captcha comparison.
        if (ValidateUtil.isEmpty(phone)) {
            isLegal = false;
            ToastUtil.showShortToast(RegisterActivity.this, "手机号码不能为空！");

        } else if (!ValidateUtil.checkPhone(phone, context)) {
            isLegal = false;
            ToastUtil.showShortToast(RegisterActivity.this, "手机号码不符合规则！");

        } else if (ValidateUtil.isEmpty(captchaCode) || ValidateUtil.isEmpty(smsCode)) {
            isLegal = false;
            ToastUtil.showShortToast(RegisterActivity.this, "验证码不能为空！");
        } else if (!captchaCode.toLowerCase().equals(captchaToken)) {
            isLegal = false;
            ToastUtil.showShortToast(RegisterActivity.this, "图片验证码错误！");
        } else {
            // 图片验证码校验通过
            isLegal = true;
        }
        return isLegal;
    }

    @Override
    public int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void initData() {
        // Registers under the tag, then sets context before initViews, since the click handlers
        // and toasts read it.
        ActivityStack.getInstance().putActivity(tag, this);
        context = RegisterActivity.this;
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                // Trimmed here, while the SMS button reads the same field without trimming.
                phoneNum = phoneInput.getText().toString().trim();
                // Validation waits for the registration-check reply, code 45.
                checkRegister(phoneNum);
                break;

            case R.id.getVerificationCode:
                phoneNum = phoneInput.getText().toString();

                // 判断手机号码是否为空
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showShortToast(context, "手机号不得为空");
                } else {
                    sendCaptcha(phoneNum);
                }
                break;

            case R.id.vc_image:// 图片验证码刷新
                captchaImage.setImageBitmap(CaptchaUtil.getInstance().createBitmap());
                captchaToken = CaptchaUtil.getInstance().getCode();
                break;

            case R.id.agreement:
                Intent intent = new Intent(RegisterActivity.this, ServiceAgreementActivity.class);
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
        // Cancels a running countdown so it stops ticking once the screen is gone; the timer is
        // null until a code reply has arrived.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
