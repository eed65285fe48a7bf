/*
 * Sends an ApiRequest and routes its outcome back through handler. send checks connectivity,
 * optionally shows a loading dialog and posts the signed body. ResponseCallback then verifies and
 * decrypts the reply and hands a Message to handler. ResponseHandler dismisses the dialog, shows
 * toasts or calls callback. The dialog, context, gson and callback fields are shared with those
 * two classes through package access.
 */
package com.ralrofen.hnblife.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.homepage.payment.SignedActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardPerviewActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.ChangeInAndOutActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotDealPsw;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotLoginPsw;
import com.ralrofen.hnblife.activity.my.pswmanager.PswManagerActivity;
import com.ralrofen.hnblife.api.ApiUrls;
import com.ralrofen.hnblife.entity.responseBean.Response;
import com.ralrofen.hnblife.util.ClickUtils;
import com.ralrofen.hnblife.util.JsonUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.crypto.CryptoUtil;
import com.ralrofen.hnblife.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class RequestSender {

    LoadingDialog dialog;
    Context context;

    /**
     * Shared with ResponseCallback, which parses decrypted data and error JSON into the request's
     * response type.
     */
    Gson gson = new Gson();

    /**
     * 返回结果回调
     */
    ResultCallback callback;
    /**
     * Handler() binds to the Looper of the thread that constructs this sender, so construction
     * needs a thread with a Looper.
     */
    public Handler handler = new ResponseHandler(this);

    public RequestSender(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * send the request(thread safe)
     *
     * @param request parameter
     */
    public synchronized void send(ApiRequest request) {
        // A null request is dropped silently, with no message or callback.
        if (request != null) {
            // When offline, no HTTP call is made; what = -1 makes ResponseHandler show the
            // network-error toast.
            if (!ClickUtils.isNetworkAvailable(context)) {
                Message message = new Message();
                message.what = -1;
                message.obj = request;
                handler.sendMessage(message);
            } else {
                // The dialog is shown only for an Activity context that is not finishing. One
                // LoadingDialog is created lazily and reused for later requests.
                if (request.showDialog) {
                    if (dialog == null && context != null) {
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                if (dialog == null)
                                    dialog = new LoadingDialog((Activity) context);
                                dialog.show();
                            }
                        }
                    } else if (dialog != null && context != null) {
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                }
                 // Posts whether or not the dialog could be shown.
                 post(request);
            }

        }

    }

    /**
     * post the request
     */

    private void post(final ApiRequest request) {
        // The URL is the base (system property hnblife.baseUrl) plus the path for apiCode. The body is the signed content
        // fixed at construction.
        OkHttpUtils.postString().url(System.getProperty("hnblife.baseUrl", "https://mobile.bank.example/api/v1") + ApiUrls.getPath(request.apiCode)).content(request.content).build()
                .execute(new ResponseCallback(this, request));
    }

    /**
     * verify the positive data
     *
     * @param response
     * @return decrypted data, "-3" if the signature check fails
     */
    String verifyResponse(Response response) {
        // Rebuilds the same sorted biz_data and version JSON that buildContent signs, so the check
        // covers exactly those two fields.
        Map<String, String> realPairs = new TreeMap<String, String>();
        realPairs.put("biz_data", response.getBiz_data());
        realPairs.put("version", response.getVersion());
        String content = JsonUtil.toJson(realPairs);
        String realData = null;
        try {
            // On a valid signature, biz_data is decrypted and returned. On a mismatch, "-3" is
            // returned. If verify or decrypt throws, null is returned.
            if (CryptoUtil.verify(content.getBytes(), CryptoUtil.publicKey, response.getSign())) {
                realData = CryptoUtil.decrypt(response.getBiz_data(), CryptoUtil.privateKey);
                Log.e("返回报文======>>", realData);

            } else {
                realData = "-3";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return realData;
    }

    //按界面类型处理失败信息
    final void handleError(String message, ApiRequest request) {
        // Password screens get an error toast. Login clears its password field before toasting.
        // Payment and card screens get the failure through callback.onResult. Any other context
        // does nothing here.
        if (context instanceof PswManagerActivity || context instanceof ForgotDealPsw || context instanceof ForgotLoginPsw) {
            ToastUtil.showErrorToast(context, message);
        } else if (context instanceof LoginActivity) {
            ((LoginActivity) context).getPswEdit().setText("");
            ToastUtil.showShortToast(context, message);
        } else if (context instanceof PaymentActivity || context instanceof SignedActivity || context instanceof ChangeInAndOutActivity ||
                context instanceof DealPswActivity || context instanceof CardPerviewActivity) {
            callback.onResult(request);
        }
    }

    /**
     * Names the same nine contexts handleError branches on, so ResponseHandler sends them there. A
     * class added only here would get no message at all.
     */
    final boolean isSpecialActivity() {
        return context instanceof DealPswActivity || context instanceof PswManagerActivity || context instanceof ForgotDealPsw
                || context instanceof ForgotLoginPsw || context instanceof ChangeInAndOutActivity || context instanceof LoginActivity||
                context instanceof PaymentActivity||context instanceof SignedActivity||context instanceof CardPerviewActivity;
    }


    public LoadingDialog getDialog() {
        return dialog;
    }
}
