/*
 * Shows a payment barcode, its digits and a QR code for the default card, and drives the server
 * exchange around a payment. On resume it requests a fresh code (reply 17), starts the auth poll
 * on pollHandler and schedules a refresh on refreshHandler. An auth reply (35) that is notified
 * and signed "00" triggers an auth confirmation (41). When unsigned, a dialog asks the user to
 * sign, and the signing screen returns through onActivityResult with request code 112. A
 * successful confirmation stores orderNo and starts the result poll (36), and a notified result
 * opens TradeResultActivity. onPause and onDestroy remove every pending poll and refresh task, and
 * signJustDone stops onResume from restarting them right after a signing returns.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.ConfirmPaymentAuthResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentAuthResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentCodeResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentResultResponse;
import com.ralrofen.hnblife.fragment.HomeFragment;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.QrCodeUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.CardListDialog;
import com.ralrofen.hnblife.view.CardSelectListener;
import com.ralrofen.hnblife.view.LoadingDialog;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends BaseActivity implements View.OnClickListener,CardSelectListener {

    Context context;
    TextView changeCardButton;
    TextView useButton;

    LinearLayout paymentButton;
    LinearLayout updateButton;

    PopupWindow usePopup;
    TextView cardNumText;
    String cardNum;
    ImageView barcodeImage;
    ImageView barcodeNumImage;
    ImageView qrCodeImage;

    LoadingDialog progressDialog;

    /**
     * 支付授权确认后返回的订单号，用于查询交易结果
     */
    String orderNo;

    /**
     * 从签约插件签约成功返回时为true，表示需要进行下一步
     */
    boolean signJustDone = false;

    /**
     * 1 means the code is on and 2 means it is paused, mirrored in the "payment_code_state"
     * preference. It decides the text of the popup button.
     */
    int paymentState;
    /**
     * Delay between polls. The default of 2 becomes 2 × 1000 = 2000 ms in postDelayed.
     */
    int pollIntervalSeconds = 2;

    Handler pollHandler = new Handler();
    Dialog cardChangeDialog;
    ReminderDialog authDialog;

    /**
     * 查询开户银行列表的结果
     */
    OnlineBankCardListResponse cardListResponse;

    /**
     * 筛选后的银行卡列表
     */
    List<OnlineBankCardListBean> bankCards = new ArrayList<>();

    private final String signedStatusCode = "00";
    private final String unsignedStatusCode = "01";
    /**
     * Cleared to 0 when a notified trade result arrives.
     */
    int resultPollCount = 0;

    /**
     * Both poll tasks share pollHandler. removeCallbacks is called per task, so cancelling one
     * never cancels the other.
     */
    Runnable authPollTask = new AuthPollRunnable(this);
    Runnable resultPollTask=  new ResultPollRunnable(this);

    String pageName = "PaymentActivity";
    String token;

    Handler refreshHandler = new Handler();
    /**
     * Posted 60000 ms after each normal resume, and removed on pause, destroy or once a trade
     * result arrives.
     */
    Runnable refreshTask = new AutoRefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(pageName,this);
        context = this;
        token = SpUtil.getString(context,"TOKEN");
        titleView.setText("付款");
        barcodeImage = findViewById(R.id.img_barcode);
        qrCodeImage = findViewById(R.id.img_two_dimensionalcode);
        barcodeNumImage = findViewById(R.id.img_barcode_num);
        paymentButton = findViewById(R.id.btn_payment);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setOnClickListener(this);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);
        cardNumText = findViewById(R.id.tv_cardNum);
        changeCardButton = findViewById(R.id.btn_changeCardNum);
        changeCardButton.setOnClickListener(this);
        if(!ValidateUtil.isEmpty(SpUtil.getString(context, "default_card_num"))){
            // the case when "default card num" exists
            cardNum = SpUtil.getString(context, "default_card_num");
        }
        // With no stored card the label shows empty brackets. Otherwise it shows the last four
        // characters, e.g. "6228001234567890" gives "7890".
        if(ValidateUtil.isEmpty(cardNum)){
            cardNumText.setText("海南银行储蓄卡（），");
        }else{
            cardNumText.setText("海南银行储蓄卡（" + cardNum.substring(cardNum.length() - 4) + "），");
        }
        if(!ValidateUtil.isEmpty(SpUtil.getString(context, "payment_code_state"))){
            // Stored as a string, so it is parsed back to the int state used by showUsePopup.
            paymentState = Integer.valueOf(SpUtil.getString(context, "payment_code_state"));
        }

        // The card list comes back as reply 33 and fills bankCards for the change-card dialog.
        requestBankCardList(token);
        // Sends cardNum, as read from default_card_num above, through buildSetDefaultCardRequest.
        setDefaultPayAccount(token, cardNum);

        // The toolbar back button is handled by PaymentCloseListener.
        toolbar.setNavigationOnClickListener(new PaymentCloseListener(this));

        progressDialog = new LoadingDialog(context);
    }

    final void requestPaymentAuth(String token, String cardNum) {
        try {
            postMessage(ApiRequests.buildPaymentAuthRequest(context, token, cardNum));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void requestPayAuthConfirm(String token, String cardNum, String signStatus) {
        try {
            postMessage(ApiRequests.buildConfirmPaymentAuthRequest(context, token, cardNum, signStatus));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ApiRequest request) {
        // Each case casts request.response to the type its code returns, so a new code needs a
        // matching response class.
        switch (request.apiCode) {
            case 14:
                paymentState = 2;
                ToastUtil.showShortToast(context, "已停用！");
                useButton.setText("开启使用");
                SpUtil.putString(context,"payment_code_state", "2");
                // Only a "from" extra equal to "DealPswActivity" closes just this screen. A
                // missing extra or any other value closes everything except HomeActivity.
                if(!ValidateUtil.isEmpty(getIntent().getStringExtra("from"))){
                    if(getIntent().getStringExtra("from").equals("DealPswActivity")){
                        finish();
                    }else{
                        ActivityStack.getInstance().finishOthers("HomeActivity");
                    }
                }else{
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                }
                break;
            case 33:
                // Kept whole for later use, while filterBankCards derives the list shown in the
                // card dialog.
                cardListResponse = (OnlineBankCardListResponse) request.response;
                filterBankCards(cardListResponse);
                break;
            case 35:
                // 授权轮询结果：已签约则确认支付授权，未签约则提示用户签约
                PaymentAuthResponse authResponse = (PaymentAuthResponse) request.response;

                if (!ValidateUtil.isEmpty(authResponse.getErrorMessage())) {
                    ToastUtil.showShortToast(context, authResponse.getErrorMessage());
                    // Returns without removing authPollTask, so an error reply alone does not
                    // cancel the scheduled auth poll.
                    return;
                }

                // Replies with any other notify status change nothing here.
                if (authResponse.getNotifyStatus() == 1) {
                    // 收到推送，立即停止
                    pollHandler.removeCallbacks(authPollTask);
                    Log.e("关闭授权轮询","已经获得授权轮询结果，关闭轮询");

                    if (authResponse.getSignStatus().equals(signedStatusCode)) {
                        // 已经签约
                        requestPayAuthConfirm(token, cardNum, signedStatusCode);
                    } else {
                        // 未签约，提醒用户跳转海南银行手机银行签约
                        authDialog = ReminderDialog.show(context,R.style.dialog2,"/pay/get_quick_payment_auth",cardNum);
                        authDialog.show();
                        authDialog.getMessageView().setText("您还未签约快捷支付暂时不能付款，请先签约快捷支付！");
                        authDialog.getCancelButton().setText("取消");
                        authDialog.getSureButton().setText("签约");
                        // The shared back-key listener controls what the Back key does while this
                        // dialog is up.
                        authDialog.setOnKeyListener(HomeFragment.backKeyListener);
                    }
                }
                break;
            case 41:
                // 支付授权确认结果：成功则开始轮询交易结果
                ConfirmPaymentAuthResponse confirmResponse = (ConfirmPaymentAuthResponse) request.response;

                if (ValidateUtil.isEmpty(confirmResponse.getErrorMessage())) {
                    // 支付确认成功
                    progressDialog.show();
                    orderNo = confirmResponse.getOrderNo();
                    // Removing first ensures a repeated confirmation leaves only one result poll
                    // queued. The fixed 2000 ms matches the default poll interval.
                    pollHandler.removeCallbacks(resultPollTask);
                    pollHandler.postDelayed(resultPollTask, 2000L);
                }else{
                    authDialog = ReminderDialog.show(context,R.style.dialog2,"/pay/confirm_quick_payment_auth",cardNum);
                    authDialog.show();
                    authDialog.getMessageView().setText(confirmResponse.getErrorMessage());
                    authDialog.getCancelButton().setText("取消");
                    authDialog.getSureButton().setText("重试");

                    // Retry is handled by PayAuthRetryListener and cancel by PayResumeListener.
                    authDialog.getSureButton().setOnClickListener(new PayAuthRetryListener(this));
                    authDialog.getCancelButton().setOnClickListener(new PayResumeListener(this));
                    authDialog.setOnKeyListener(HomeFragment.backKeyListener);
                }

                break;
            case 36:
                // 交易结果轮询：收到结果后跳转到交易结果页面
                PaymentResultResponse resultResponse = (PaymentResultResponse) request.response;
                // As with the auth poll, an error reply returns without cancelling resultPollTask.
                if (!ValidateUtil.isEmpty(resultResponse.getErrorMessage())) {
                    ToastUtil.showShortToast(context, resultResponse.getErrorMessage());
                    return;
                }

                if (resultResponse.getNotifyStatus() == 1) {
                    // Both timers stop before the result page opens, so no refresh or poll runs
                    // behind it.
                    progressDialog.dismiss();
                    // 收到推送，立即停止
                    refreshHandler.removeCallbacks(refreshTask);
                    pollHandler.removeCallbacks(resultPollTask);
                    resultPollCount = 0;
                    Log.e("关闭定时刷新和结果轮询", "已经获得结果轮询的结果，关闭定时刷新和结果轮询");

                    Intent intent = new Intent(this, TradeResultActivity.class);
                    intent.putExtra("TradeStatus", resultResponse.getTradeStatus());
                    // Status "0" carries a failure message and "1" carries the merchant, amount,
                    // account and date. Any other status stops polling but opens no page.
                    if (resultResponse.getTradeStatus().equals("0")) {
                        // 交易失败
                        intent.putExtra("tradeMsg", resultResponse.getTradeMsg());
                        startActivity(intent);
                    } else if (resultResponse.getTradeStatus().equals("1")) {
                        // 交易成功，返回交易成功结果
                        intent.putExtra("merName", resultResponse.getMerName());
                        intent.putExtra("amount", resultResponse.getAmount());
                        intent.putExtra("accNo", resultResponse.getAccNo());
                        intent.putExtra("tradeDate", resultResponse.getTradeDate());
                        startActivity(intent);
                    }
                }
                break;
            case 17:
                PaymentCodeResponse paymentCodeResponse = (PaymentCodeResponse) request.response;
                // One payment code string is drawn three ways: a barcode at 80% of its view's
                // current size, a text image of the digits, and a QR code filling its view.
                Bitmap barcode = QrCodeUtil.createBarcode(context, paymentCodeResponse.getPaymentCode(), (int)(barcodeImage.getWidth()*0.8), (int)(barcodeImage.getHeight()*0.8), false);
                barcodeImage.setImageBitmap(barcode);

                Bitmap barcodeNum = QrCodeUtil.createTextBitmap(paymentCodeResponse.getPaymentCode(), barcodeNumImage.getWidth(),barcodeNumImage.getHeight(),context);
                barcodeNumImage.setImageBitmap(barcodeNum);

                Bitmap qrCode = QrCodeUtil.createQrCode(paymentCodeResponse.getPaymentCode(),qrCodeImage.getWidth(), qrCodeImage.getHeight());
                qrCodeImage.setImageBitmap(qrCode);
                break;
            case 13:
                // Reply to setDefaultPayAccount: refreshes the label from the current cardNum,
                // last four characters.
                cardNumText.setText("海南银行储蓄卡（" + cardNum.substring(cardNum.length() - 4) + "），");
                break;
            default:
                break;
        }
    }

    /**
     * 切换付款卡后保存为默认卡，并重新生成付款码
     */
    @Override
    public void onCardSelected(String cardNumber){
        if (cardChangeDialog != null) {
            cardChangeDialog.dismiss();
        }
        ToastUtil.showShortToast(context,"修改成功！");
        // Saved to preferences first, so the next onResume reads the same card. The new code (17)
        // and the default-card update (13) then follow.
        cardNum = cardNumber;
        SpUtil.putString(context, "default_card_num", cardNum);
        requestPaymentCode(token,cardNumber);
        setDefaultPayAccount(token,cardNumber);
    }

    /**
     * Sends cardNumber as the account to use, through buildSetDefaultCardRequest.
     */
    private void setDefaultPayAccount(String token,String cardNumber) {
        try {
            Log.e("设置默认付款账号","设置默认付款账号");
            postMessage(ApiRequests.buildSetDefaultCardRequest(context,token,cardNumber));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *查询交易结果的请求
     */
    void requestPaymentResult(String token,String cardNum, String orderNo) {
        try {
            // The builder takes orderNo before cardNum, which is the reverse of this method's
            // parameter order.
            postMessage(ApiRequests.buildPaymentResultRequest(context, token, orderNo, cardNum));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void requestPaymentCode(String token, String cardNum) {
        try {
            Log.e("生成付款码","生成付款码");
            postMessage(ApiRequests.buildPaymentCodeRequest(context, token, cardNum));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止定时刷新二维码和轮询。
        refreshHandler.removeCallbacks(refreshTask);
        pollHandler.removeCallbacks(authPollTask);
        pollHandler.removeCallbacks(resultPollTask);
        // The buttons are hidden while paused and shown again by onResume when it restarts the
        // timers.
        paymentButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed again here in case a task was posted after onPause, for example by a reply that
        // arrived while paused.
        refreshHandler.removeCallbacks(refreshTask);
        pollHandler.removeCallbacks(authPollTask);
        pollHandler.removeCallbacks(resultPollTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当从签约插件返回时，不应该重新开始定时刷新二维码和轮询。
        if (signJustDone) {
            signJustDone = false;
        } else {
            requestPaymentCode(token, cardNum);
            pollHandler.postDelayed(authPollTask, pollIntervalSeconds * 1000);
            refreshHandler.postDelayed(refreshTask, 60000);
            paymentButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            // Refreshed from preferences after requestPaymentCode has already used the previous
            // cardNum.
            cardNum = SpUtil.getString(context,"default_card_num");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 is the request code checked for the signing screen's result. The extra keys are read
        // exactly as spelled.
        if (resultCode == Activity.RESULT_OK && requestCode == 112) {
            // 签约结果
            if (data.getBooleanExtra("signed_sucess", false)) {
                // 签约成功时立刻进行支付确认，并轮询交易结果
                ToastUtil.showShortToast(context, "签约成功！");

                signJustDone = true;
                requestPayAuthConfirm(token, cardNum, signedStatusCode);
                progressDialog.show();
                // The result poll starts at once, without waiting for the confirmation reply (41),
                // which also queues it again after removing any copy.
                pollHandler.postDelayed(resultPollTask, pollIntervalSeconds * 1000);
            } else if (data.getBooleanExtra("signed_fail", false)) {
                // 取消签约时，继续轮询
                ToastUtil.showShortToast(context, "取消签约！");
                // Cancelling the signing restarts the auth poll so a later signing can still be
                // detected.
                pollHandler.postDelayed(authPollTask, pollIntervalSeconds * 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payment:
                showUsePopup(v);
                break;
            case R.id.btn_update:
                requestPaymentCode(token,cardNum);
                break;
            case R.id.btn_changeCardNum:
                // bankCards stays empty until the card list response has been handled.
                cardChangeDialog = new CardListDialog(context,bankCards,cardNum,false,this);
                cardChangeDialog.show();
                break;
        }
    }

    private void showUsePopup(View rootView) {
        // A new view and popup are built on each tap, and useButton is reassigned to the new
        // button each time.
        View contentView = LayoutInflater.from(context).inflate(R.layout.payment_use_popupwindow,null);

        useButton =contentView.findViewById(R.id.tv_use);
        // States other than 1 or 2 leave the button with its layout text.
        if (paymentState == 1) {
            useButton.setText("暂停使用");
        } else if (paymentState == 2) {
            useButton.setText("开启使用");
        }

        useButton.setVisibility(View.VISIBLE);

        // 创建PopupWindow对象
        usePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        usePopup.setTouchable(true);
        usePopup.setTouchInterceptor(new NoopTouchListener(this));
        // 设置PopupWindow的背景
        usePopup.setBackgroundDrawable(getResources().getDrawable(R.mipmap.beijing));
        // 将PopupWindow显示在指定控件的下方
        usePopup.showAsDropDown(rootView);

        // The pause/enable action is handled by PausePayListener.
        useButton.setOnClickListener(new PausePayListener(this));
    }

    private void filterBankCards(OnlineBankCardListResponse response) {
        List<OnlineBankCardListBean> bankCardList = response.getCards();

        // bankCards is replaced before the loop, so isNotListed checks only cards kept from this
        // response. For example, A(type 1), A(type 1), B(type 2) gives [A].
        bankCards = new ArrayList<>();
        for (OnlineBankCardListBean cardBean : bankCardList) {
            if (cardBean.getBankType() == 1 && isNotListed(cardBean.getListAccNo())) {
                bankCards.add(cardBean);
            }
        }
    }

    private boolean isNotListed(String cardNum) {
        // A linear scan per card, so filtering is quadratic in the list size. An empty list
        // returns true.
        for (OnlineBankCardListBean cardBean : bankCards) {
            if (cardBean.getListAccNo().equals(cardNum)) {
                return false;
            }
        }
        return true;
    }

    void requestPaymentAction(String token,int config,String paymentPwd) {
        try {
            // Same request as the one DealPswActivity sends. The caller chooses the config, and
            // the reply arrives as code 14.
            postMessage(ApiRequests.buildSetOpFlagRequest(context, token, config, paymentPwd));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestBankCardList(String token) {
        try {
            Log.e("获取银行卡列表","获取银行卡列表");
            // Any exception is printed and dropped, and bankCards then stays as it was.
            postMessage(ApiRequests.buildOnlineBankCardListRequest(context, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
