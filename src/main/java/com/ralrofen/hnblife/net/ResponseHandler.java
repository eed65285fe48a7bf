/*
 * Interprets the Messages built by RequestSender and ResponseCallback. It dismisses the loading
 * dialog, then by what code either passes the request to the sender's callback or shows a toast. A
 * what of 200 means a reply arrived, 404 a transport failure and -1 no network; any other code
 * only shows the load-failed toast.
 */
package com.ralrofen.hnblife.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.util.ToastUtil;

/**
 * 回调处理
 */
class ResponseHandler extends Handler {
    final RequestSender sender;


    ResponseHandler(RequestSender sender) {
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message msg) {
        ApiRequest request = (ApiRequest) msg.obj;
        if (request != null) {
            // Dismisses the shared dialog only when this request asked for it.
            if (request.showDialog) {
                if (sender.dialog != null) {
                    if (sender.dialog.isShowing())
                        sender.dialog.dismiss();
                }
            }

            if (msg.what == 200) {

                // The cast requires the response type to extend BaseResponse.
                BaseResponse response = (BaseResponse) request.response;
                if (response == null) {
                    ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.loadFailed));
                } else {
                    // -3 marks a failed signature check, and the body is then ignored.
                    if(msg.arg1==-3){
                        ToastUtil.showShortToast(sender.context,"协议认证失败！");
                    }else{
                        // Only status "1" is success. On any other status, getErrorCode is
                        // expected to be non-null.
                        if (response.getStatus().equals("1")) {
                            sender.callback.onResult(request);
                        } else {
                            // Codes 10050 and 10026 both open LoginActivity as a new task, and the
                            // error message is still reported afterwards.
                            if (response.getErrorCode().equals("10050")) {
                                Intent intent = new Intent(sender.context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sender.context.startActivity(intent);
                            }
                            if (response.getErrorCode().equals("10026")) {
                                Intent intent = new Intent(sender.context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sender.context.startActivity(intent);
                            }
                            String failedMsg = response.getErrorMessage();
                            if (failedMsg != null) {
                                // Screens listed by isSpecialActivity get the message through
                                // handleError; all others get a short toast.
                                if (sender.isSpecialActivity()) {
                                    sender.handleError(failedMsg, request);
                                } else
                                    ToastUtil.showShortToast(sender.context, failedMsg);
                            } else {
                                ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.loadFailed));
                            }
                        }
                    }
                }
            } else if (msg.what == 404) {
                BaseResponse response = (BaseResponse) request.response;
                if (response == null) {
                    ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.loadFailed));
                } else {
                    String failedMsg = response.getErrorMessage();
                    if (response.getErrorMessage() != null) {
                        // Overwrites apiCode with -2 so the callback can tell a transport failure
                        // from a normal reply. The request keeps this changed code afterwards.
                        request.apiCode = -2;
                        sender.callback.onResult(request);
                    } else {
                        ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.loadFailed));
                    }
                }
            } else if (msg.what == -1) {
                ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.neterror));
            } else {
                ToastUtil.showShortToast(sender.context, sender.context.getResources().getString(R.string.loadFailed));
            }
        }
    }

}
