/*
 * Adds an int loginType to BaseResponse; it stays 0 until assigned.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class UserLoginTypeResponse extends BaseResponse {

    private int loginType;

    public int getLoginType() {
        return loginType;
    }
}
