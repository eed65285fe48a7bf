/*
 * Second step of binding a card. It collects the card number, reserved phone number, SMS code and
 * bank, plus a new transaction password when needed. initData reads the name and ID that
 * CardBindingActivity saved in SpUtil and the eAccNo extra; an empty eAccNo shows the password
 * fields. On submit the form is validated, then a card request is posted directly, or, when eAccNo
 * is empty, a timestamp is requested first and the password bind is posted from that reply. The
 * bank is returned by BankSelectActivity through onActivityResult, and replies to postMessage
 * arrive in onResult, switched on apiCode.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

/**
 * 添加银行卡
 *  银行卡绑定
 */

public class CardBindingActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * ActivityStack key for this screen.
     */
    private String pageTag = "CardBindingActivity2";

    private Context context;
    /**
     * phone, token and cardNumber, like captcha, are set in onClick and read again in the
     * timestamp reply, so that reply always uses the values from the last submit.
     */
    private String token, fromPage, userName, idNumber, eAccNo, phone;
    private String cardNumber, bankNumber, bankName, captcha;
    private TextView bankNameView;
    private LinearLayout pswLayout;//交易密码

    EditText phoneEdit, codeEdit, cardNumEdit;
    EditTextHNB passwordEdit, confirmPswEdit;
    Button submitButton;
    TextView sendCodeView;
    private CardBindingCodeTimer codeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_card_binding_deposit;
    }

    @Override
    public void initData() {
        //此页面已加入堆栈
        ActivityStack.getInstance().putActivity(pageTag, this);
        context = this;

        cardNumEdit = (EditText) findViewById(R.id.ed_cardNum);
        userName = SpUtil.getString(context, "name");
        idNumber = SpUtil.getString(context, "identity_number");
        fromPage = getIntent().getStringExtra("from");// 跳转过来的页面

        sendCodeView = (TextView) findViewById(R.id.getVerificationCode);
        phoneEdit = (EditText) findViewById(R.id.PhoneNum);
        codeEdit = (EditText) findViewById(R.id.VerificationCode);
        submitButton = (Button) findViewById(R.id.submit);
        bankNameView = (TextView) findViewById(R.id.in_bank_name);

        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bankNameView.setOnClickListener(this);

        //密码初始化
        passwordEdit = (EditTextHNB) findViewById(R.id.ed_psw);
        passwordEdit.setup(context, "ed_psw", "DealPsw");
        confirmPswEdit = (EditTextHNB) findViewById(R.id.ed_conformPsw);
        confirmPswEdit.setup(context, "ed_conformPsw", "DealPsw");
        pswLayout = (LinearLayout) findViewById(R.id.layout_psw);
        //交易密码
        eAccNo = getIntent().getStringExtra("eAccNo");
        // An empty eAccNo switches the form into password mode, and onClick and validateInput test
        // the same condition to pick their path.
        if (ValidateUtil.isEmpty(eAccNo)) {
            pswLayout.setVisibility(View.VISIBLE);
        } else {
            pswLayout.setVisibility(View.GONE);
        }

    }

    // 保存银行卡信息
    private void submitBankCardRequest(String token, String userName, String idNumber,
                                       String inBankNumber, String inBankName, String cardNumber,
                                       String ReservedMobile, String validateCode) {
        try {
            postMessage(ApiRequests.buildBankCardRequest(context, token, userName, idNumber,
                    inBankNumber, inBankName, cardNumber, ReservedMobile, validateCode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //没有交易密码的时候绑卡
    private void submitTimestampedBind(String sendTime, String token, String userName, String idNumber,
                                       String cardNumber, String inBankNumber, String inBankName,
                                       String ReservedMobile, String validateCode,String psw){
        try {
            postMessage(ApiRequests.buildEAccBindRequest(context,sendTime,token,userName,idNumber,cardNumber,
                    inBankNumber,inBankName,ReservedMobile,validateCode,psw));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    private void requestSmsCode(String mobilephone) {
        try {
            postMessage(ApiRequests.buildSendCaptchaRequest(context, mobilephone));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestTimestamp() {
        try {
            postMessage(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerificationCode:
                phone = phoneEdit.getText().toString().trim();
                // A code is requested only for a phone that passes checkPhone; the countdown
                // starts when the reply arrives, not here.
                if (ValidateUtil.checkPhone(phone, context)) {
                    requestSmsCode(phone);
                }
                break;
            case R.id.submit:
                captcha = codeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                if (validateInput(phone, captcha)) {

                    // The token is read again from SpUtil at submit time, since initData never
                    // loads it.
                    token = SpUtil.getString(context, "TOKEN");
                    cardNumber = cardNumEdit.getText().toString().trim();
                    //没有交易密码且校验通过
                    if(ValidateUtil.isEmpty(eAccNo)&&validateInput(phone,captcha)){
                        // In password mode nothing is bound yet. The bind waits for the timestamp
                        // reply because the password must be encrypted with that timestamp.
                        requestTimestamp();
                    }else{
                        submitBankCardRequest(token, userName, idNumber, bankNumber, bankName, cardNumber, phone,
                                captcha);
                    }
                }
                break;

            case R.id.in_bank_name:
                Intent intent = new Intent(CardBindingActivity2.this, BankSelectActivity.class);
                // Request code 1, which onActivityResult checks before it accepts a bank.
                startActivityForResult(intent, 1);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bank changes only when resultCode and requestCode are both 1 and data is present;
        // any other result keeps the earlier choice. bankName and bankNumber stay null until a
        // bank is picked, and validateInput does not check them.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    switch (requestCode) {
                        case 1:
                            bankName = data.getStringExtra("bankname");
                            bankNumber = data.getStringExtra("banknum");
                            bankNameView.setText(bankName);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onResult(ApiRequest api) {
        switch (api.apiCode) {
            // Card-bind reply. From registration, every activity except HomeActivity is closed.
            // Otherwise the two earlier card screens are removed from the stack and a fresh
            // CardPerviewActivity replaces this one.
            case 38:
                ToastUtil.showShortToast(context, "绑卡成功！");
                //如果注册页面跳转过来的
                if (fromPage.equals("RegisterActivity")) {
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                } else {
                    ActivityStack.getInstance().removeActivity("CardBindingActivity");
                    ActivityStack.getInstance().removeActivity("CardPerviewActivity");
                    startActivity(new Intent(this, CardPerviewActivity.class));
                    finish();
                }
                break;
            // Reply to the timestamped bind, handled the same way as the card-bind reply.
            case 39:
                ToastUtil.showShortToast(context, "绑卡成功！");
                if (fromPage.equals("RegisterActivity")) {
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                } else {
                    ActivityStack.getInstance().removeActivity("CardBindingActivity");
                    ActivityStack.getInstance().removeActivity("CardPerviewActivity");
                    startActivity(new Intent(this, CardPerviewActivity.class));
                    finish();
                }
                break;
            case 0:
                SendCaptchResponse smsCodeResponse = (SendCaptchResponse) api.response;
                // The countdown starts only when the reply carries non-empty content. The timer is
                // built with 60000 and 1000 and stored so that onDestroy can cancel it.
                if (smsCodeResponse != null && !TextUtils.isEmpty(smsCodeResponse.getContent())) {
                    codeTimer = new CardBindingCodeTimer(CardBindingActivity2.this, 60000, 1000);
                    codeTimer.start();
                }
                break;
            case 44:
                TimeStampResponse timeStampResponse=(TimeStampResponse)api.response;
                String timeStamp = timeStampResponse.getTimestamp();

                // The server timestamp goes into encryptWithPublicKey and is also sent as
                // sendTime, so the ciphertext travels with the timestamp it was made from. Only
                // passwordEdit is encrypted; the confirmation field is used only in validateInput.
                String cipherText=passwordEdit.encryptWithPublicKey(timeStamp);
                submitTimestampedBind(timeStamp,token, userName, idNumber, cardNumber, bankNumber, bankName, phone,
                        captcha,cipherText);

                break;
        }
    }


    //校验录入控件
    public boolean validateInput(String phone, String code) {
        boolean valid = false;
        if (ValidateUtil.isEmpty(phone)) {
            ToastUtil.showShortToast(this, "手机号码不能为空！");
        } else if (!ValidateUtil.checkPhone(phone, context)) {
            ToastUtil.showShortToast(this, "手机号码不符合规则！");
        } else if (ValidateUtil.isEmpty(code)) {
            ToastUtil.showShortToast(this, "验证码不能为空！");
        } else if (cardNumEdit.getText().toString().trim().length() < 16) {// 校验银行卡卡号
            ToastUtil.showShortToast(context, "银行卡卡号不符合规则！");
        } else if (ValidateUtil.isEmpty(eAccNo)) {
            // In password mode both fields must pass validateContentType(1) and match each other.
            // This method shows no toast of its own for these failures.
            if (!passwordEdit.validateContentType(1) ||
                    !confirmPswEdit.validateContentType(1) ||
                    !passwordEdit.isSameAs(confirmPswEdit)) {
                valid = false;
            } else {
                valid = true;
            }
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // codeTimer stays null if no code was ever sent. Cancelling it here stops ticks after the
        // screen is gone, and both password fields are released after it.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        passwordEdit.release();
        confirmPswEdit.release();
    }
}
