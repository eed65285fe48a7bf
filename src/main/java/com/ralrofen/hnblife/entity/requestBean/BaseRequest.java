/*
 * Carries the sign, version and biz_data strings of a request. The fields are public and also have
 * getters and setters, so either route reads or changes the same value.
 */
package com.ralrofen.hnblife.entity.requestBean;

/**
 * 所有请求的 基础类
 */

public class BaseRequest {

    public String sign;
    public String version;
    public String biz_data;

    public BaseRequest() {

    }

    /**
     * Stores the arguments as given, with no checks; the no-arg constructor instead leaves all
     * three null.
     */
    public BaseRequest(String sign, String version, String biz_data) {
        this.sign = sign;
        this.version = version;
        this.biz_data = biz_data;
    }

    public String getBiz_data() {
        return biz_data;
    }

    public String getSign() {
        return sign;
    }

    public String getVersion() {
        return version;
    }

    public void setBiz_data(String biz_data) {
        this.biz_data = biz_data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
