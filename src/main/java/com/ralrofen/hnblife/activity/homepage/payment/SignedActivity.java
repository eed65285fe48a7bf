/*
 * Card-signing page: ticking the agreement checkbox enables Next, which sends a card-action
 * request for the stored token and the card number taken from the intent. onResult branches on
 * apiCode. For 37, an empty error message returns RESULT_OK with "signed_sucess"; otherwise a
 * dialog offers Retry, which resends the same query, or Cancel, which returns RESULT_OK with
 * "signed_fail". Code 41 only finishes the page. The toolbar's navigation button sends a
 * confirm-payment-auth request with sign type "01".
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.homepage.payment.a.AgreementAdapter;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.io.IOException;
import java.util.List;

public class SignedActivity extends BaseActivity implements View.OnClickListener {
    TextView contentView;
    Button nextButton;
    ListView listView;
    CheckBox agreeBox;
    /**
     * Set to this activity in initData. querySign and requestSign pass it to ApiRequests, so they
     * depend on initData having run first.
     */
    Context context;
    /**
     * Read once from SpUtil under "TOKEN" in initData and reused by Next and Retry.
     */
    String token;
    String cardNum;
    /**
     * Kept in a field so its own button listeners can dismiss it. Each failed apiCode 37 result
     * replaces it with a new dialog.
     */
    ReminderDialog dialog;

    private final String signType = "01";  // 关联卡--->01

    //查询卡关联
    private void querySign(String token, String cardNum) {
        // Any exception from building or posting is printed and swallowed, and the page stays open
        // with no visible error.
        try {
            postMessage(ApiRequests.buildCardActionRequest(context, token, cardNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求关联
    private void requestSign(String token, String cardNum, String signType) {
        // Only IOException is caught here, while querySign catches every Exception.
        try {
            postMessage(ApiRequests.buildConfirmPaymentAuthRequest(context, token, cardNum, signType));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    String pageTag = "SignedActivity";  // 类名

    @Override
    public void onResult(final ApiRequest mApiRequest) {
        switch (mApiRequest.apiCode) {

            case 37:  // 查询卡关联结果
                BaseResponse resp = (BaseResponse) mApiRequest.response;
                // Success is decided only by whether ValidateUtil.isEmpty reports the response's
                // error message as empty, not by any status code.
                if (ValidateUtil.isEmpty(resp.getErrorMessage())) {  // 请求成功，关联卡成功
                    Intent intent = new Intent();
                    intent.putExtra("signed_sucess", true);
                    // Both outcomes return RESULT_OK, so the caller tells them apart by the
                    // "signed_sucess" or "signed_fail" boolean extra.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {  // 请求成功，关联卡失败
                    // The dialog is built with pageTag and cardNum, then shows the server's error
                    // message with Cancel and Retry labels.
                    dialog = ReminderDialog.show(context, R.style.dialog2, pageTag, cardNum);
                    dialog.show();
                    dialog.getMessageView().setText(resp.getErrorMessage());
                    dialog.getCancelButton().setText("取消");
                    dialog.getSureButton().setText("重试");
                    dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry closes this dialog and re-sends the query with the same token
                            // and card number.
                            dialog.dismiss();
                            querySign(token, cardNum);
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("signed_fail", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                break;
            case 41:   // 请求关联结果
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_signed;
    }

    @Override
    public void initData() {
        // Registers this page in ActivityStack under "SignedActivity", the tag it can be looked up
        // by.
        ActivityStack.getInstance().putActivity(pageTag, this);

        context = this;
        titleView.setText("签约");
        contentView = (TextView) findViewById(R.id.content);
        agreeBox = (CheckBox) findViewById(R.id.cb_ok);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        token = SpUtil.getString(context, "TOKEN");
        cardNum = getIntent().getStringExtra("cardNum");
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking enables Next with the dl background, and unticking disables it with the
                // huise background.
                if (isChecked) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.mipmap.dl);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.mipmap.huise);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The agreement lines come from the pay_agreement string array and are handed to
        // AgreementAdapter for the list.
        List<String> list_agreement = ValidateUtil.asList(getResources().getStringArray(R.array.pay_agreement));
        AgreementAdapter agreementAdapter = new AgreementAdapter(context, list_agreement);
        listView.setAdapter(agreementAdapter);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the token from SpUtil again rather than using the cached field, and passes
                // the literal sign type "01".
                requestSign(SpUtil.getString(context, "TOKEN"), cardNum, "01");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Sends the card-action query with the token and card number cached in initData.
                querySign(token, cardNum);
                break;
            default:
                break;
        }
    }


}
