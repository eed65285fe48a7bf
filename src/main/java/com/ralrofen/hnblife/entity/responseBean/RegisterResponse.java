/*
 * Adds token and appsecret strings to BaseResponse's status and error fields; both have getters
 * only.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class RegisterResponse extends BaseResponse {

    private String token;
    private String appsecret;

    public String getToken() {
        return token;
    }

    public String getAppsecret() {
        return appsecret;
    }
}
