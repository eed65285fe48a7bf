/*
 * Turns the HTTP outcome of one request into a Message for the sender's handler: what = 200 when a
 * body arrives and 404 on a transport error. Both paths store the parsed result in
 * request.response, using the class of the existing response object as the Gson type, so that
 * object must be non-null.
 */
package com.ralrofen.hnblife.net;

import android.os.Message;

import com.ralrofen.hnblife.entity.responseBean.Response;
import com.ralrofen.hnblife.util.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;

import okhttp3.Call;

import org.apache.http.conn.ConnectTimeoutException;

class ResponseCallback extends StringCallback {
    final ApiRequest request;
    final RequestSender sender ;

    ResponseCallback(RequestSender sender, ApiRequest request) {
        this.sender = sender;
        this.request = request;
    }

    @Override
    public void onResponse(String response, int id) {
        handleResponse(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Message msg = sender.handler.obtainMessage();
        msg.what = 404;

        // Each branch builds a JSON with status "0" and an errorMessage for ResponseHandler to
        // report. Connect and socket timeouts share one message, and an exception without a cause
        // embeds its toString.
        if (e == null || e.getCause() == null) {
            String cause = "{\"errorMessage\":\"" + e + "\",\"status\":\"0\"}";
            request.response = sender.gson.fromJson(cause, request.response.getClass());
            msg.obj = request;
        } else if (e.getCause().getClass().equals(ConnectTimeoutException.class)) {
            String cause = "{\"errorMessage\":\"连接超时，请重试\",\"status\":\"0\"}";
            request.response = sender.gson.fromJson(cause, request.response.getClass());
            msg.obj = request;
        } else if (e.getCause().getClass().equals(SocketTimeoutException.class)) {
            String cause = "{\"errorMessage\":\"连接超时，请重试\",\"status\":\"0\"}";
            request.response = sender.gson.fromJson(cause, request.response.getClass());
            msg.obj = request;
        } else {
            String cause = "{\"errorMessage\":\"连接服务器失败，请重试\",\"status\":\"0\"}";
            request.response = sender.gson.fromJson(cause, request.response.getClass());
            msg.obj = request;
        }
        sender.handler.sendMessage(msg);
    }

    public void handleResponse(String response, int id) {

        Message msg = sender.handler.obtainMessage();
        msg.what = 200;

        // If parsing, verification or decryption throws, including on a null result from
        // verifyResponse, request.response keeps its previous object and the message still goes
        // out as 200.
        try {
            Response responseBean = (Response) JsonUtil.fromJson(response, Response.class);
            String realData = sender.verifyResponse(responseBean);
            if (!realData.equals("-3")) {
                request.response = sender.gson.fromJson(realData, request.response.getClass());
            } else {
                // Tells ResponseHandler to show the authentication-failure toast instead of using
                // the response.
                msg.arg1=-3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.obj = request;
        sender.handler.sendMessage(msg);
    }
}
