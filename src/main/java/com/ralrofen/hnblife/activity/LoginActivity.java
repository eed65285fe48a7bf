/*
 * Drives the login screen: a login click checks the name and the password field, then a chain of
 * requests runs through postMessage, and each reply arrives in onResult keyed by apiCode. The
 * chain goes login type (30), then server timestamp (44), then either app login (21) or ebank
 * login (31), and ends with a profile fetch (7). loginName, loginTypeResponse and rememberChecked
 * are fields because later steps of the chain read what earlier steps stored. Results are written
 * to SpUtil preferences, and initData reads them back to prefill a remembered account. A broadcast
 * receiver is registered in initData and unregistered in onDestroy.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotPswActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.NewPswActivity;
import com.ralrofen.hnblife.entity.responseBean.EbankLoginResponse;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.entity.responseBean.RegisterResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.entity.responseBean.UserLoginTypeResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.AppUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public EditText phoneNumEdit;
    EditTextHNB pswEdit;
    public CheckBox rememberCheckBox;

    public Button loginButton;
    public Button forgotPswButton;
    public Button registerButton;
    private Context context;
    private String tag = "LoginActivity";
    /**
     * Mirrors the checkbox and is written only by onCheckedChanged; the login replies read it to
     * decide whether to persist isRemember.
     */
    private boolean rememberChecked;
    /**
     * Holds the trimmed name from the last login click; the replies reuse it for the login
     * requests and the stored ids, so a second click mid-chain replaces it.
     */
    private String loginName;
    private String encryptedPsw;
    /**
     * Set by the login-type reply (30) and read by the timestamp reply (44), so case 44 depends on
     * case 30 having arrived first.
     */
    private UserLoginTypeResponse loginTypeResponse;
    private EbankLoginResponse ebankLoginResponse;
    /**
     * The receiver registered in initData is filtered on this action.
     */
    private String sendMsgAction = "com.melvitix.powerenter.action.Send_msg";
    LoginKeyboardInfoReceiver receiver;
    RelativeLayout layoutRoot;

    // 获取时间戳
    private void requestTimeStamp() {
        // Only this helper catches every Exception and shows the loadFailed toast; the other
        // helpers catch only IOException and print it, so a failed build there ends the chain with
        // no message to the user.
        try {
            postMessage(ApiRequests.buildTimeStampRequest(context));

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
        }
    }

    // 判断登录类型
    private void requestLoginType(String loginName) {
        try {
            postMessage(ApiRequests.buildUserLoginTypeRequest(context, loginName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 带时间戳登录，返回 EbankLoginResponse
    private void requestEbankLogin(String timestamp, String loginName, String password) {
        try {
            postMessage(ApiRequests.buildEbankLoginRequest(context, timestamp, loginName, password));

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 获取用户信息
    private void requestProfile(String token) {
        try {
            postMessage(ApiRequests.buildGetProfileRequest(context, token));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 登录，返回 RegisterResponse
    private void requestAppLogin(String loginName, String password) {
        try {
            postMessage(ApiRequests.buildLoginRequest(context, loginName, password));

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(ApiRequest request) {
        // Each apiCode matches the request of one helper above; codes not listed here are ignored.
        switch (request.apiCode) {
            // 获取时间戳
            case 44:
                TimeStampResponse timeStampResponse = (TimeStampResponse) request.response;
                String timestamp = timeStampResponse.getTimestamp();
                // loginType picks the route: 0 shows a user-not-found toast and ends the chain, 1
                // goes to app login, 2 goes to ebank login, and any other value does nothing.
                int loginType = loginTypeResponse.getLoginType();

                if (loginType == 0) {
                    ToastUtil.showLongToast(context, "用户不存在！");
                } else if (loginType == 1) {
                    // The password field's encryptWithPublicKey is given this reply's timestamp,
                    // so a fresh timestamp is fetched after the type check on each login click;
                    // the ebank request also carries the timestamp itself.
                    encryptedPsw = pswEdit.encryptWithPublicKey(timestamp);
                    requestAppLogin(loginName, encryptedPsw);
                } else if (loginType == 2) {
                    encryptedPsw = pswEdit.encryptWithPublicKey(timestamp);
                    requestEbankLogin(timestamp, loginName, encryptedPsw);
                }
                break;

            case 30:
                loginTypeResponse = (UserLoginTypeResponse) request.response;
                // In this class the timestamp is requested only here, after the type is known, so
                // case 44 finds loginTypeResponse set for the current attempt.
                requestTimeStamp();
                break;

            case 31:
                ebankLoginResponse = (EbankLoginResponse) request.response;
                int flag = ebankLoginResponse.getFlag();
                // The ebank token and ids are saved before flag is checked, so both outcomes store
                // them, and isEBankLogin marks the session type, which case 21 sets back to false.
                SpUtil.putString(context, "EBANK_TOKEN", ebankLoginResponse.getEbank_token());
                SpUtil.putString(context, "ELogin_id", loginName);
                SpUtil.putString(context, "login_id", loginName);
                SpUtil.putString(context, "register_phone", ebankLoginResponse.getRegister_phone());
                SpUtil.putBoolean(context, "isEBankLogin", true);
                // flag 0 opens NewPswActivity with the flag and leaves this screen open; flag 1
                // completes login; any other value only leaves the preferences above written.
                if (flag == 0) {
                    Intent intent = new Intent(this, NewPswActivity.class);
                    intent.putExtra("EBankLoginFlag", flag);
                    startActivity(intent);
                } else if (flag == 1) {
                    ToastUtil.showLongToast(context, "登录成功！");
                    // The profile request is given the token directly, so it does not depend on
                    // TOKEN being stored on the next line.
                    requestProfile(ebankLoginResponse.getToken());
                    SpUtil.putString(context, "TOKEN", ebankLoginResponse.getToken());
                    SpUtil.putString(context, "APPSECRET", ebankLoginResponse.getAppsecret());
                    SpUtil.putBoolean(context, "isLogin", true);
                    if (rememberChecked) {
                        SpUtil.putBoolean(context, "isRemember", true);
                    }
                    // Hands off to ActivityStack.finishOthers with the HomeActivity tag; this
                    // activity put itself into the same stack under its own tag in initData.
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                }
                break;

            case 21:
                ToastUtil.showShortToast(context, "登录成功");
                RegisterResponse registerResponse = (RegisterResponse) request.response;
                // App login stores TOKEN and APPSECRET from the RegisterResponse, saves the typed
                // name as both phone and login_id, and clears isEBankLogin.
                SpUtil.putString(context, "TOKEN", registerResponse.getToken());
                SpUtil.putString(context, "APPSECRET", registerResponse.getAppsecret());
                SpUtil.putString(context, "phone", loginName);
                SpUtil.putString(context, "login_id", loginName);
                SpUtil.putBoolean(context, "isEBankLogin", false);
                SpUtil.putBoolean(context, "isLogin", true);
                // isRemember is set to true only on a successful login; unchecking the box writes
                // false through onCheckedChanged.
                if (rememberChecked) {
                    SpUtil.putBoolean(context, "isRemember", true);
                }
                requestProfile(registerResponse.getToken());
                ActivityStack.getInstance().finishOthers("HomeActivity");
                break;

            case 7:
                // The profile fields are all saved with putString, so the numeric ones go through
                // String.valueOf first.
                GetProfileRespone profileRespone = (GetProfileRespone) request.response;
                SpUtil.putString(context, "name", profileRespone.getName());
                SpUtil.putString(context, "identity_number", profileRespone.getIdentityNumber());
                SpUtil.putString(context, "payment_code_state", String.valueOf(profileRespone.getPayment_code_state()));
                SpUtil.putString(context, "default_card_num", String.valueOf(profileRespone.getDefault_card_number()));
                SpUtil.putString(context, "p2_state", String.valueOf(profileRespone.getP2_state()));
                SpUtil.putString(context, "default_phone", profileRespone.getDefault_phone());
                SpUtil.putString(context, "work", profileRespone.getCareer());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    public EditText getPswEdit() {
        return pswEdit;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(tag, this);
        // context is set here, and the request helpers and toasts read it, so they rely on
        // initData having run.
        context = LoginActivity.this;
        titleView.setText("登录");

        String version = AppUtil.getVersionName(context);
        SpUtil.putString(context, "VERSION", version);//版本号

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        forgotPswButton = (Button) findViewById(R.id.forgotPsw);
        forgotPswButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(this);

        phoneNumEdit = (EditText) findViewById(R.id.phoneNum);

        pswEdit = (EditTextHNB) findViewById(R.id.psw);
        pswEdit.setup(context, "LoginPsw", "loginPsw");
        layoutRoot = (RelativeLayout) findViewById(R.id.layout);


        // A remembered account prefills the name field with the last login_id, which both login
        // replies store.
        if (SpUtil.getBoolean(context, "isRemember", false)) {//记住账号
            String loginID = SpUtil.getString(context, "login_id");
            phoneNumEdit.setText(loginID);
        }
        rememberCheckBox = (CheckBox) findViewById(R.id.remember);
        // The listener is attached before setChecked, so a stored true fires onCheckedChanged and
        // sets rememberChecked; a stored false fires nothing and the field keeps its default of
        // false.
        rememberCheckBox.setOnCheckedChangeListener(this);
        rememberCheckBox.setChecked(SpUtil.getBoolean(context, "isRemember", false));

        receiver = new LoginKeyboardInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendMsgAction);
        // Only broadcasts carrying sendMsgAction reach the receiver, and their sender must hold
        // the permission named here.
        registerReceiver(receiver, filter, "com.ralrofen.hnblife.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.remember:
                if (isChecked) {
                    rememberChecked = true;
                } else {
                    rememberChecked = false;
                }
                // The choice is persisted on every toggle, not only after a successful login.
                SpUtil.putBoolean(context, "isRemember", rememberChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login:
                // The name is trimmed before it is checked, so a name made only of spaces counts
                // as empty.
                loginName = phoneNumEdit.getText().toString().trim();

                if (checkLoginName(loginName)) {
                    requestLoginType(loginName);
                }
                break;
            case R.id.register:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgotPsw:
                intent = new Intent(context, ForgotPswActivity.class);
                intent.putExtra("ForgotLoginPsw", true);
                startActivity(intent);
                break;
        }
    }

    // 校验登录名非空及密码输入
    public boolean checkLoginName(String name) {
        boolean isLegal = true;

        if (ValidateUtil.isEmpty(name)) {
            isLegal = false;
            ToastUtil.showShortToast(LoginActivity.this, "网银帐号/手机号不能为空！");
        } else {
            // For a non-empty name the result is whatever the password field's
            // validateContentType(3) returns; the name itself gets no further check.
            isLegal = pswEdit.validateContentType(3);
        }
        return isLegal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls release on the password field, then unregisters the receiver added in initData.
        pswEdit.release();
        unregisterReceiver(receiver);
    }
}
