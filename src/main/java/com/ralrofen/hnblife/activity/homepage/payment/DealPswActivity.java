/*
 * Collects a six-digit payment password and uses it to turn on the payment code. On submit it
 * first fetches a server timestamp (reply 44). It then sends the password, encrypted by the input
 * view together with that timestamp, through buildSetOpFlagRequest with config 1 (reply 14). When
 * that succeeds it picks a default card and opens PaymentActivity: the stored default_card_num if
 * set, otherwise the first card whose bank name contains "海南", taken from
 * HomeFragment.bankCardList or from a card-list request (reply 33). Any reply that carries an
 * error message clears the input and resets the dots before the reply code is looked at.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotPswActivity;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.fragment.HomeFragment;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.LoadingDialog;

import java.io.IOException;
import java.util.List;

public class DealPswActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Number of digits entered so far, from 0 to 6. It selects the dot background in updatePswBackground.
     */
    int enteredLength = 0;
    Button submitButton;
    TextView outputText;
    Button forgotPswButton;
    EditTextHNB pswInput;
    LoadingDialog pswLoadingDialog;
    Context context;
    private String pageName = "DealPswActivity";
    private String token;
    /**
     * Set only by findHainanCard and never reset, so it keeps the last match across card-list
     * replies and stays null until a card matches.
     */
    private String haiNanCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_deal_psw;
    }

    @Override
    public void initData() {
        // Registers this screen under pageName so other screens can find or finish it through
        // ActivityStack.
        ActivityStack.getInstance().putActivity(pageName,this);
        context = this;
        titleView.setText("开启付款");
        token = SpUtil.getString(context,"TOKEN");
        outputText = (TextView) findViewById(R.id.outPut);
        forgotPswButton = (Button) findViewById(R.id.forgotPsw);
        forgotPswButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        pswLoadingDialog = new LoadingDialog(context);
        pswInput = (EditTextHNB) findViewById(R.id.ed_psw);
        pswInput.setup(context,"ed_psw_DealPswActivity","DealPsw");
        pswInput.openKeyboard();
        // Tapping the dot display is handled by DealPswConfirmListener, and each text change goes
        // to PswTextWatcher.
        outputText.setOnClickListener(new DealPswConfirmListener(this));
        pswInput.addTextChangedListener(new PswTextWatcher(this));
    }

    /**
     * 根据已输入的位数显示对应的密码框背景
     */
    public void updatePswBackground(){
        // Values outside 0–6 match no case and leave the current background unchanged.
        switch(enteredLength){
            case 0:outputText.setBackgroundResource(R.mipmap.mm00);
                break;
            case 1:outputText.setBackgroundResource(R.mipmap.mm01);
                break;
            case 2:outputText.setBackgroundResource(R.mipmap.mm02);
                break;
            case 3:outputText.setBackgroundResource(R.mipmap.mm03);
                break;
            case 4:outputText.setBackgroundResource(R.mipmap.mm04);
                break;
            case 5:outputText.setBackgroundResource(R.mipmap.mm05);
                break;
            case 6:outputText.setBackgroundResource(R.mipmap.mm06);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgotPsw:
                // Both extras go to ForgotPswActivity, which decides how to use them.
                Intent intent = new Intent(this, ForgotPswActivity.class);
                intent.putExtra("from", "payment");
                intent.putExtra("ForgotDealPsw",true);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                if(isPswLengthValid()) {
                    requestPswSubmit();
                }
                break;
        }
    }

    private boolean isPswLengthValid(){
        boolean valid = true;
        int pswInputLength = pswInput.getLength();
        // Only a length of exactly 6 passes. For example, 5 digits show the toast, and onClick
        // then sends no request.
        if(pswInputLength<6||pswInputLength>6){
            valid = false;
            ToastUtil.showShortToast(context,"密码为6位数字！");
        }
        return valid;
    }

    private void requestPswSubmit(){
        try {
            // A failure to build or post the request is only printed, so the user gets no feedback
            // and nothing is sent.
            postMessage(ApiRequests.buildTimeStampRequest(context));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(ApiRequest request) {
        // Every reply is read as a BaseResponse here, so the error check covers all reply codes
        // before the switch.
        String errorMsg = ((BaseResponse) request.response).getErrorMessage();
        if (!ValidateUtil.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(context, errorMsg);
            pswInput.clear();
            // Reset directly to the empty-dots image because the input was just cleared.
            outputText.setBackgroundResource(R.mipmap.mm00);
        }else {
            switch (request.apiCode) {
                case 44:
                    if (pswLoadingDialog.isShowing()) {
                        pswLoadingDialog.dismiss();
                    }
                    // The ciphertext is built from this freshly fetched timestamp, so every submit
                    // must first get a new reply 44.
                    String timestamp = ((TimeStampResponse) request.response).getTimestamp();
                    requestPswSetting(token, 1, pswInput.encryptWithPublicKey(timestamp));
                    break;
                case 14:
                    ToastUtil.showShortToast(context, "开启成功！");
                    // Reuses the card list cached by HomeFragment when there is one. Otherwise it
                    // asks the server, and the answer comes back as reply 33.
                    if ( HomeFragment.bankCardList != null) {
                        openPaymentActivity(HomeFragment.bankCardList);
                    }else{
                        requestBankCards(token);
                    }
                    break;
                case 33:
                    openPaymentActivity((OnlineBankCardListResponse) request.response);
                    break;
                default:
                    break;
            }
        }
    }

    private void openPaymentActivity(OnlineBankCardListResponse response) {
        String cardNumber = SpUtil.getString(context, "default_card_num");

        // A stored value of "0" is treated the same as no default card. Both lead to a search for
        // a matching card.
        if(cardNumber.equals("0") || ValidateUtil.isEmpty(cardNumber)){

            findHainanCard(response);

            if(haiNanCardNo!=null) {
                Intent intent = new Intent(this, PaymentActivity.class);
                // The found card becomes the saved default, and payment_code_state "1" marks the
                // code as on before PaymentActivity reads both.
                SpUtil.putString(context, "default_card_num", haiNanCardNo);
                SpUtil.putString(context, "payment_code_state", "1");
                startActivity(intent);
                finish();
            }else{
                ToastUtil.showShortToast(context,"请先绑定海南银行银行卡！");
            }
        }else{
            // PaymentActivity is started without a "from" extra, so its stop-payment reply takes
            // the finishOthers("HomeActivity") branch.
            Intent intent = new Intent(this, PaymentActivity.class);
            SpUtil.putString(context, "default_card_num", cardNumber);
            SpUtil.putString(context, "payment_code_state", "1");
            startActivity(intent);
            finish();
        }
    }

    private void findHainanCard(OnlineBankCardListResponse response){
        List<OnlineBankCardListBean> bankCardList = response.getCards();
        for(int i = 0;i<bankCardList.size();i++){
            // Stops at the first card whose bank name contains the text, so list order decides
            // which card is used when several match.
            if(bankCardList.get(i).getBankName().contains("海南")){
                haiNanCardNo = bankCardList.get(i).getListAccNo();
                break;
            }
        }
    }

    private void requestPswSetting(String token, int config, String paymentPwd) {
        try {
            // Config 1 is the value this screen sends to turn the payment code on. The reply
            // arrives as code 14.
            postMessage(ApiRequests.buildSetOpFlagRequest(context, token, config, paymentPwd));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestBankCards(String token) {
        try {
            postMessage(ApiRequests.buildOnlineBankCardListRequest(context, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the custom input before the base class tears down the activity.
        pswInput.release();
        super.onDestroy();
    }
}
