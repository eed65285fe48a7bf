/*
 * Runs an own-card outward transfer as a chain of server calls, each started from the previous
 * reply in onResult. onActivityCreated asks for the profile to learn the default phone, and the
 * code button sends a code to that phone and starts a 60-second timer. Submit verifies the typed
 * code; on success the form is read into fields, checked by validateInput and followed by a
 * timestamp request. The timestamp reply sends the transfer with the password encrypted using that
 * timestamp, and a success reply finishes the activity. Any error message other than the success
 * text stops the chain in a dialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.CaptchaResponse;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class ChangeOutOneselfFragment extends Fragment implements View.OnClickListener,
        ResultCallback {
    /**
     * Argument keys: param1 carries the payer card number and param2 a second string that onCreate
     * stores as extraParam.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String cardNumber;
    private String extraParam;

    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private CardManagerInteractionListener listener;

    private Context context;
    private View rootView;
    EditText amountEdit, payeeNameEdit, payeeAccountEdit, remarkEdit, captchaEdit, bankNameEdit;
    EditTextHNB passwordEdit;
    TextView captchaButton;
    Button realTimeButton, commonButton, submitButton;

    /**
     * Created in onActivityCreated with this fragment as callback, so every reply arrives in
     * onResult.
     */
    RequestSender requester;
    /**
     * Filled by the profile reply and used as the target for sending and verifying codes, so it is
     * null until that reply arrives.
     */
    String defaultPhone;
    private String token;
    private String payeeBankCode;

    //validateInput函数获取的值
    private String payeeName;
    private String payeeAccount;
    private String amount;
    private String remark;

    private String captchaContent;
    /**
     * Receipt taken from the code check reply and passed on to the transfer request.
     */
    private String receipt;

    /**
     * A new timer is created on each successful send reply; a successful transfer and onDestroy
     * cancel it.
     */
    private ChangeOutCodeTimer countDownTimer;
    String busLevel = "2";//默认普通；实时1

    //键盘弹出时滚动的布局
    RelativeLayout layout;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    KeyboardStateReceiver receiver;
    /**
     * Broadcast action that KeyboardStateReceiver listens for. Its "PEKbdInfo" extra reports the password
     * keyboard opening or closing.
     */
    private String keyboardAction = "com.melvitix.powerenter.action.Send_msg";

    /**
     * Arguments travel in a Bundle rather than the constructor, so they are restored when the
     * framework recreates the fragment through the empty constructor.
     */
    public static ChangeOutOneselfFragment newInstance(String param1, String param2) {
        ChangeOutOneselfFragment fragment = new ChangeOutOneselfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeOutOneselfFragment() {
        // Required empty public constructor
    }

    /**
     * The reply, code 7, carries the default phone.
     */
    private void requestProfile(String token) {
        try {
            requester.send(ApiRequests.buildGetProfileRequest(context, token));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply, code 0, carries the code content and starts the countdown.
     */
    private void requestVerificationCode(String defaultPhone) {
        try {
            requester.send(ApiRequests.buildSendCaptchaRequest(context, defaultPhone));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply, code 22, carries a receipt and starts reading the form.
     */
    private void verifyCaptcha(String defaultPhone, String captchaContent) {
        try {
            requester.send(ApiRequests.buildVerifyCaptchaRequest(context, defaultPhone, captchaContent));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply, code 44, gives the timestamp that the transfer request and the password
     * encryption both use.
     */
    private void requestTimestamp() {
        try {
            requester.send(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用生成交易接口
     */
    private void submitTransfer(Context context, String timestamp, String token, String payerCardNum, String payeeName,
                                String payeeAccountNum, String payeeBankCode, String payeeBankName, String busLevel,
                                String amount, String password, String remark, String receipt) {
        // Only an IOException shows the load-failed toast; a sent request is answered in onResult
        // as code 10.
        try {
            requester.send(ApiRequests.buildTransferWithRemarkRequest(context, timestamp, token, payerCardNum, payeeName,
                    payeeAccountNum, payeeBankCode, payeeBankName, busLevel, amount, password, remark, receipt));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: payee name, account,
     * amount, remark, branch text, code text, then the amount format. The pattern takes 1 to 9
     * digits with an optional dot and exactly two decimals, so "1500" and "1500.00" pass while
     * "1500.5" and "1500." fail. When all of these pass, the password field's own check decides
     * the result.
     */
    private boolean validateInput(String payeeName, String payeeAccount, String amount, String remark) {
        if (ValidateUtil.isEmpty(payeeName)) {
            ToastUtil.showShortToast(context, "请输入收款人姓名！");
        } else if (ValidateUtil.isEmpty(payeeAccount)) {
            ToastUtil.showShortToast(context, "请输入收款帐号！");
        } else if (ValidateUtil.isEmpty(amount)) {
            ToastUtil.showShortToast(context, "请输入金额！");
        } else if (ValidateUtil.isEmpty(remark)) {
            ToastUtil.showShortToast(context, "请填写备注！");
        } else if (ValidateUtil.isEmpty(bankNameEdit.getText().toString())) {
            ToastUtil.showShortToast(context, "请选择开户行支行！");
        } else if (ValidateUtil.isEmpty(captchaEdit.getText().toString())) {
            ToastUtil.showShortToast(context, "请输入验证码！");
        }else if (!amount.matches("^[0-9]{1,9}+(\\.[0-9]{2})?$")) {
            ToastUtil.showLongToast(context, "金额不符合规则（0.00）！");
        } else {
            return passwordEdit.validateContentType(1);
        }
        return false;
    }

    @Override
    public void onResult(ApiRequest request) {
        // Every reply is first read as a BaseResponse. The success text is excluded so that a
        // reply carrying it as its message still reaches the switch.
        BaseResponse msg = (BaseResponse) request.response;
        if (msg.getErrorMessage() != null && !msg.getErrorMessage().equals("交易成功！")) {
            //交易不成功显示失败信息
            AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg.getErrorMessage()).
                    setPositiveButton("确定", new ChangeOutDialogCancelListener(this)).create();
            dialog.show();
        } else {
            switch (request.apiCode) {
                case 7:
                    GetProfileRespone getProfileRespone = (GetProfileRespone) request.response;
                    defaultPhone = getProfileRespone.getDefault_phone();
                    // Cached in preferences under default_phone as well as in the field.
                    SpUtil.putString(context,"default_phone", defaultPhone);
                    break;
                case 10:
                    // The timer exists only when a code was sent from this screen.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    ToastUtil.showSuccessToast(context, "转账成功！");
                    getActivity().finish();//关闭当前Activity
                    break;
                case 0:
                    SendCaptchResponse sendCaptchResponse = (SendCaptchResponse) request.response;
                    if (sendCaptchResponse != null && !TextUtils.isEmpty(sendCaptchResponse.getContent())) {

                        captchaContent = sendCaptchResponse.getContent();
                        // 60 000 ms in total with 1 000 ms ticks, so 60 ticks; the timer is handed
                        // this fragment.
                        countDownTimer = new ChangeOutCodeTimer(this, 60 * 1000, 1000);
                        countDownTimer.start();
                    }
                    break;
                case 22:
                    CaptchaResponse captchaResponse = (CaptchaResponse) request.response;
                    // Values are trimmed and stored in fields because the later timestamp reply
                    // sends them. The branch text and the password are read again when sending.
                    payeeName = payeeNameEdit.getText().toString().trim ();
                    payeeAccount = payeeAccountEdit.getText().toString().trim ();
                    amount = amountEdit.getText().toString().trim ();
                    remark = remarkEdit.getText().toString().trim ();
                    receipt = captchaResponse.getReceipt();
                    if (validateInput(payeeName, payeeAccount, amount, remark)) {
                        // The code is checked with the server before local validation runs, so a
                        // form error shows a toast and needs another submit, which verifies the
                        // code again.
                        requestTimestamp();
                    }
                    break;
                case 44:
                    TimeStampResponse timeStampResponse = (TimeStampResponse) request.response;
                    String timestamp = timeStampResponse.getTimestamp();
                    //发送交易请求
                    if (amount.contains(".") && amount.length() - amount.indexOf(".") == 1) {
                        amount += "0";
                    }
                    // The password leaves the field only as the output of its encryption with the
                    // timestamp.
                    submitTransfer(context, timestamp, token, cardNumber, payeeName, payeeAccount, payeeBankCode,
                            bankNameEdit.getText().toString(), busLevel, amount, passwordEdit.encryptWithPublicKey (timestamp), remark, receipt);
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // context and requester are set here, and every request helper and onResult relies on
        // them.
        context = getActivity ();
        requester = new RequestSender (context, this);
        token = SpUtil.getString(context, "TOKEN");
        requestProfile (token);

        receiver = new KeyboardStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(keyboardAction);
        // Registered with a permission string, so only senders holding that permission can deliver
        // the keyboard broadcast.
        context.registerReceiver(receiver, filter, "com.ralrofen.hnblife.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement CardManagerInteractionListener; otherwise attaching fails
            // with a ClassCastException.
            listener = (CardManagerInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_level_realTime://实时
                realTimeButton.setBackgroundResource(R.mipmap.s);
                realTimeButton.setTextColor(getResources().getColor(R.color.white));
                commonButton.setBackgroundResource(R.mipmap.x);
                commonButton.setTextColor(getResources().getColor(R.color.green));

                // busLevel goes straight into the transfer request; the two buttons swap
                // background and text colours to show which level is chosen.
                busLevel = "1";
                break;
            case R.id.bus_level_common://普通
                realTimeButton.setBackgroundResource(R.mipmap.x);
                realTimeButton.setTextColor(getResources().getColor(R.color.green));
                commonButton.setBackgroundResource(R.mipmap.s);
                commonButton.setTextColor(getResources().getColor(R.color.white));

                busLevel = "2";
                break;
            case R.id.btn_submit:
                // Submit only starts the code check; the transfer itself follows from the replies
                // handled in onResult.
                String enteredCaptcha = captchaEdit.getText().toString().trim();
                if (!ValidateUtil.isEmpty (enteredCaptcha)) {
                    verifyCaptcha(defaultPhone, enteredCaptcha);
                } else {
                    ToastUtil.showShortToast(context, "验证码不能为空！");
                }


                break;
            case R.id.getVerificationCode:
                //获取验证码
                requestVerificationCode(defaultPhone);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardNumber = getArguments().getString(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_cardmanager_oneself_changeout, container, false);

        amountEdit = (EditText) rootView.findViewById(R.id.trade_amt);
        payeeNameEdit = (EditText) rootView.findViewById(R.id.in_name);
        payeeAccountEdit = (EditText) rootView.findViewById(R.id.in_card_number);

        remarkEdit = (EditText) rootView.findViewById(R.id.remark);
        passwordEdit = (EditTextHNB) rootView.findViewById(R.id.card_password);
        // Must run before any validateContentType or encryptWithPublicKey call on this field.
        passwordEdit.setup(getActivity(),"card_password","DealPsw");
        captchaEdit = (EditText) rootView.findViewById(R.id.receipt);
        bankNameEdit = (EditText) rootView.findViewById(R.id.in_bank_name);

        realTimeButton = (Button) rootView.findViewById(R.id.bus_level_realTime);
        realTimeButton.setOnClickListener(this);
        commonButton = (Button) rootView.findViewById(R.id.bus_level_common);
        commonButton.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        captchaButton = (TextView) rootView.findViewById(R.id.getVerificationCode);
        captchaButton.setOnClickListener(this);

        //键盘弹出时上移的布局
        layout = (RelativeLayout) rootView.findViewById(R.id.layout);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer, releases the password field and unregisters the receiver through the
        // same context it was registered with.
        if (countDownTimer!=null) {
            countDownTimer.cancel();}
        passwordEdit.release();
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class KeyboardStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // StartInfo scrolls the layout 200 pixels up while the keyboard is open, and CloseInfo
            // scrolls it back; other values leave it unchanged.
            String info = intent.getExtras().getString("PEKbdInfo");

            if (info.equals("StartInfo")) {
                layout.scrollTo(0, 200);
            }
            if (info.equals("CloseInfo")) {
                layout.scrollTo(0, 0);
            }

        }
    }
}
