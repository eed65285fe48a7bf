/*
 * Bundles one API call: its business code, its parameters, a response object filled in later, and
 * whether a loading dialog is shown. Each constructor builds the signed body once, so changes to
 * params after construction are not sent.
 */
package com.ralrofen.hnblife.net;

import android.content.Context;
import android.util.Log;

import com.ralrofen.hnblife.util.JsonUtil;
import com.ralrofen.hnblife.util.crypto.CryptoUtil;

import java.util.HashMap;
import java.util.TreeMap;

public class ApiRequest {
    //请求参数
    public HashMap<String, String> params;
    //业务码
    public int apiCode;
    //请求响应
    public Object response;
    public boolean showDialog = false;
    private Context context;
    public String content;
    public ApiRequest(int apiCode, HashMap<String, String> params, Object response, boolean showDialog) {
        this.apiCode = apiCode;
        this.params = params;
        this.response = response;
        this.showDialog = showDialog;
        this.content = buildContent();
    }


    public ApiRequest(Context context, int apiCode, HashMap<String, String> params, Object response, boolean showDialog) {
        this.apiCode = apiCode;
        this.params = params;
        this.response = response;
        this.showDialog = showDialog;

        // buildContent does not read context, so setting context after it leaves the body
        // unchanged.
        this.content = buildContent();
        this.context = context;

    }

    /**
     * Encrypts the params JSON into biz_data, adds version, then signs the JSON of those two
     * entries. The TreeMap keeps keys sorted, so the signed text has a fixed key order. If a step
     * throws, the map holds only the entries put so far.
     */
    private String buildContent() {
        TreeMap<String, String> realPairs = new TreeMap<>();
        try {
            //业务请求报文
            realPairs.put("biz_data", CryptoUtil.encrypt(JsonUtil.toJson(params), CryptoUtil.publicKey, "UTF-8"));
            //版本号
            realPairs.put("version", "1.0");
            //签名
            realPairs.put("sign", CryptoUtil.sign(JsonUtil.toJson(realPairs).getBytes(), CryptoUtil.privateKey));

        } catch (Exception e) {
            Log.e("错误====>>", "加签失败！");
            e.printStackTrace();
        }
        return JsonUtil.toJson(realPairs);
    }
}
