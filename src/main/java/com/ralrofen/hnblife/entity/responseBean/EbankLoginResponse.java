/*
 * Extends BaseResponse with the login results: session token, app secret, registered phone, an int
 * flag and a separate ebank_token. register_phone has only a getter, while the others can also be
 * set. flag reads 0 when never set, which the field comment treats as the not-registered case.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 电子银行登录
 */

public class EbankLoginResponse extends BaseResponse{

    private String token;
    private String register_phone;
    private String appsecret;
    private int flag;  //1在此时省银行注册流水，0为不在
    private String ebank_token;  //流水token

    public String getAppsecret() {
        return appsecret;
    }

    public String getEbank_token() {
        return ebank_token;
    }

    public int getFlag() {
        return flag;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public String getToken() {
        return token;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setEbank_token(String ebank_token) {
        this.ebank_token = ebank_token;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
