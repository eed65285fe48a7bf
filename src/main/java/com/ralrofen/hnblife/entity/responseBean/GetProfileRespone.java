/*
 * Extends BaseResponse with the user's profile: career, default card number and phone, identity
 * number and name, plus two int state flags. Only getters exist, so any field never filled reads
 * null for the strings and 0 for p2_state and payment_code_state.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 获取用户信息请求响应实体
 */

public class GetProfileRespone extends BaseResponse {

    private String career;
    private String default_card_number;
    private String default_phone;
    private String identityNumber;
    private String name;
    //p2是否认证通过
    private int p2_state;
    //支付码是否开启
    private int payment_code_state;

    public String getCareer() {
        return career;
    }

    public String getDefault_card_number() {
        return default_card_number;
    }

    public String getDefault_phone() {
        return default_phone;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getName() {
        return name;
    }

    public int getP2_state() {
        return p2_state;
    }

    public int getPayment_code_state() {
        return payment_code_state;
    }
}
