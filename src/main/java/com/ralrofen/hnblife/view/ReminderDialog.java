/*
 * A reminder dialog whose title, message and buttons callers fill through getters, and whose
 * button actions depend on the from string fixed at construction. The static show methods build a
 * new dialog, store it in instance and return it; the caller still has to call show() on it.
 * onCreate creates the RequestSender that submitRequest uses. Replies reach onResult, which toasts
 * the server's error message or, for apiCode 41, reports the cancellation, closes the dialog and
 * finishes every activity but HomeActivity.
 */
package com.ralrofen.hnblife.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ToastUtil;

import java.io.IOException;

public class ReminderDialog extends Dialog implements ResultCallback {
    /**
     * Latest dialog built by either show method; each call overwrites it, and both click listeners
     * dismiss through it.
     */
    public static ReminderDialog instance;
    private final String confirmCode = "00", cancelCode = "01";
    Context context;
    RequestSender presenter;
    /**
     * from selects what both buttons do; cardNum is read only in the quick-payment-auth case.
     */
    String cardNum, from;
    private Button sureButton, cancelButton;
    private TextView titleView, messageView;

    private ReminderDialog(Context context, int themeResId, String from) {
        super(context, themeResId);
        this.context = context;
        this.from = from;
    }

    private ReminderDialog(Context context, int themeResId, String from, String cardNum) {
        super(context, themeResId);
        this.context = context;
        this.from = from;
        this.cardNum = cardNum;
    }

    /**
     * Only constructs the dialog and records it in instance; nothing appears until the caller
     * calls show() on the result.
     */
    public static ReminderDialog show(Context context, int themeResId, String from) {
        instance = new ReminderDialog(context, themeResId, from);
        return instance;
    }

    public static ReminderDialog show(Context context, int themeResId, String from, String cardNum) {
        instance = new ReminderDialog(context, themeResId, from, cardNum);
        return instance;
    }

    /**
     * An IOException shows the load-failed toast. The dialog stays open.
     */
    void submitRequest(String token, String cardNum, String signStatus) {
        try {
            // presenter is assigned in onCreate, so this works only after the dialog has been
            // created.
            this.presenter.send(ApiRequests.buildConfirmPaymentAuthRequest(context, token, cardNum, signStatus));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void onResult(ApiRequest request) {
        // The response is cast to BaseResponse for every code; a non-null error message is toasted
        // and the dialog stays open.
        if (((BaseResponse) request.response).getErrorMessage() != null)
            ToastUtil.showShortToast(context, ((BaseResponse) request.response).getErrorMessage());
        else
            switch (request.apiCode) {
                // Code 41 is the only code acted on: it toasts "cancelled", closes the shared
                // dialog and finishes every activity except HomeActivity.
                case 41:
                    ToastUtil.showShortToast(context, "已取消！");
                    instance.dismiss();
                    ActivityStack.getInstance().finishOthers("HomeActivity");
                    break;
            }
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getSureButton() {
        return sureButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_reminder);
        // Assigned here rather than in the constructor, so presenter is null until the dialog is
        // created.
        this.presenter = new RequestSender(this.context, this);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.messageView = (TextView) this.findViewById(R.id.message);
        this.sureButton = (Button) this.findViewById(R.id.sure);
        this.cancelButton = (Button) this.findViewById(R.id.cansel);
        this.sureButton.setOnClickListener(new ReminderSureClickListener(this));
        this.cancelButton.setOnClickListener(new ReminderCancelClickListener(this));
    }

}
