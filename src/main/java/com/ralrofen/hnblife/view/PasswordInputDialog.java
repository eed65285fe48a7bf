/*
 * Bottom-docked dialog that collects a six-digit account withdrawal password for a card and passes
 * it on by broadcast. onCreate builds the views, creates a RequestSender with this dialog as
 * callback, and opens the EditTextHNB keyboard. Submit checks the length, then requests a server
 * timestamp. When that reply (apiCode 44) reaches onResult, the password goes through
 * encryptWithPublicKey with the timestamp, both are broadcast inside this app's package, and the
 * dialog closes. dismiss resets the output picture and releases the input before closing.
 */
package com.ralrofen.hnblife.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotPswActivity;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;

public class PasswordInputDialog extends Dialog implements View.OnClickListener, ResultCallback {
    Context context;
    Button forgotButton, submitButton;
    TextView backView;
    EditTextHNB passwordInput;
    /**
     * alternateNo, when not empty, supplies the last four characters shown in the title instead of
     * cardNo.
     */
    String alternateNo, cardNo;
    TextView outputView;

    /**
     * Index of the mmNN picture for outputView; updatePicture handles 0 to 6, and -1 or any other
     * value leaves the background unchanged.
     */
    int pictureIndex = -1;
    /**
     * Sends API requests and reports replies to onResult; it is created in onCreate, so it is null
     * before the dialog is created.
     */
    protected RequestSender presenter;

    /**
     * cardNo needs at least four characters, because onCreate takes its last four for the title
     * when alternateNo is empty.
     */
    public PasswordInputDialog(Context context, int themeResId, String cardNo) {
        super(context, themeResId);
        this.context = context;
        this.cardNo = cardNo;
    }

    /**
     * A non-empty alternateNo is used for the title instead of cardNo and then itself needs at
     * least four characters.
     */
    public PasswordInputDialog(Context context, int themeResId, String cardNo, String alternateNo) {
        super(context, themeResId);
        this.context = context;
        this.cardNo = cardNo;
        this.alternateNo = alternateNo;
    }

    /**
     * Accepts only a length of exactly 6 as reported by passwordInput; any other length shows a
     * six-digit-password toast and returns false.
     */
    private boolean validatePassword() {
        int passwordLength = passwordInput.getLength();
        if (passwordLength < 6 || passwordLength > 6) {
            ToastUtil.showShortToast(context, "密码为6位数字！");
            return false;
        } else {
            return true;
        }
    }

    // Requests a server timestamp; the password is encrypted with it once the response arrives.
    private void submitPassword() {
        // A send failure shows the load-failed toast and the dialog stays open.
        try {
            this.presenter.send(ApiRequests.buildTimeStampRequest(context));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
        }

    }

    /**
     * Maps pictureIndex 0 to 6 onto pictures mm00 to mm06 as outputView's background; values
     * outside that range change nothing.
     */
    public void updatePicture() {
        switch (pictureIndex) {
            case 0:
                outputView.setBackgroundResource(R.mipmap.mm00);
                break;
            case 1:
                outputView.setBackgroundResource(R.mipmap.mm01);
                break;
            case 2:
                outputView.setBackgroundResource(R.mipmap.mm02);
                break;
            case 3:
                outputView.setBackgroundResource(R.mipmap.mm03);
                break;
            case 4:
                outputView.setBackgroundResource(R.mipmap.mm04);
                break;
            case 5:
                outputView.setBackgroundResource(R.mipmap.mm05);
                break;
            case 6:
                outputView.setBackgroundResource(R.mipmap.mm06);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(ApiRequest request) {
        // Only apiCode 44, the timestamp request sent by submitPassword, is acted on; other codes
        // are ignored.
        switch (request.apiCode) {
            case 44:
                // For this code the response is cast to TimeStampResponse; any other type would
                // throw ClassCastException.
                String time = ((TimeStampResponse) request.response).getTimestamp();
                Intent intent = new Intent();
                intent.setAction("com.ralrofen.hnblife.dealPsw");
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                // The cipher is built from the timestamp, so the receiver gets both extras
                // together.
                String cipher = passwordInput.encryptWithPublicKey(time);
                intent.putExtra("password", cipher);
                intent.putExtra("timestamp", time);
                context.sendBroadcast(intent);

                // Goes through the overridden dismiss, which also releases passwordInput.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // outputView and passwordInput are assigned in onCreate, so dismissing before the dialog
        // is created throws NullPointerException; the picture is reset to mm00 before the input is
        // released.
        outputView.setBackgroundResource(R.mipmap.mm00);
        passwordInput.release();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Opens ForgotPswActivity flagged for the withdrawal password, removes the
            // OthersDetailActivity entry from the stack, and closes this dialog.
            case R.id.forgotPsw:
                intent = new Intent(context, ForgotPswActivity.class);
                intent.putExtra("ForgotDealPsw", true);
                intent.putExtra("from", "OneselfDetailActivity");
                context.startActivity(intent);
                ActivityStack.getInstance().removeActivity("OthersDetailActivity");
                dismiss();
                break;
            case R.id.back:
                dismiss();
                break;
            case R.id.btn_submit:
                // A failed length check stops here after its toast; no request is sent.
                if (validatePassword()) {
                    submitPassword();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Full width, content height, docked at the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.my_cardmanager_unbinding_dialog);

        // Must exist before any submit, since submitPassword sends through it.
        this.presenter = new RequestSender(context, this);
        forgotButton = (Button) window.findViewById(R.id.forgotPsw);
        forgotButton.setOnClickListener(this);
        // The forgot button is wired to onClick but starts hidden, so its branch runs only once
        // something makes it visible.
        forgotButton.setVisibility(View.GONE);

        TextView tv_cardNo = (TextView) findViewById(R.id.tv_title);

        if (ValidateUtil.isEmpty(alternateNo)) {
            // Shows the last four characters; e.g. cardNo "12345678" puts "5678" in the title. A
            // shorter number makes substring throw.
            tv_cardNo.setText("请输入尾号" + cardNo.substring(cardNo.length() - 4) + "的账户取款密码");
        } else {
            tv_cardNo.setText("请输入尾号" + alternateNo.substring(alternateNo.length() - 4) + "的账户取款密码");
        }

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        backView = (TextView) window.findViewById(R.id.back);
        backView.setOnClickListener(this);

        outputView = (TextView) window.findViewById(R.id.outPut);

        passwordInput = (EditTextHNB) findViewById(R.id.ed_psw);
        passwordInput.setup(context, "ed_psw", "DealPsw");
        passwordInput.openKeyboard();

        outputView.setOnClickListener(new PasswordFieldClickListener(this));

        // Text changes go to PasswordTextWatcher, which receives this dialog.
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

}
