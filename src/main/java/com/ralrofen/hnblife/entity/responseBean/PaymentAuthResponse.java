package com.ralrofen.hnblife.entity.responseBean;

/**
 * 支付授权 返回实体
 */

public class PaymentAuthResponse extends BaseResponse{

    //账户
    private String accNo;
    //支付金额 单位分
    private String amount;
    //商户名称
    private String merName;
    //消息通知状态 0成功  1失败  9待通知
    private int  notifyStatus;
    //订单号
    private String orderNo;
    //签约状态 0000成功  00P0 用户挂起
    private String signStatus;

    public String getAccNo() {
        return accNo;
    }

    /**
     * amount is in fen as a string, e.g. "1050" is 10.50 yuan; parse before arithmetic.
     */
    public String getAmount() {
        return amount;
    }

    public String getMerName() {
        return merName;
    }

    public int getNotifyStatus() {
        return notifyStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Codes like 0000 and 00P0 mix digits and letters, so compare as strings.
     */
    public String getSignStatus() {
        return signStatus;
    }

}
