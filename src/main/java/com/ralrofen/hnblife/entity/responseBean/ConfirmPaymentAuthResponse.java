/*
 * Extends BaseResponse with only the order number, read-only.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 确认支付授权结果
 */

public class ConfirmPaymentAuthResponse extends  BaseResponse{

    //订单号
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
