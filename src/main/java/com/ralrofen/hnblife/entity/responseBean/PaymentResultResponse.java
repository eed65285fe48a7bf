package com.ralrofen.hnblife.entity.responseBean;

/**
 * 扫描付款二维码后 获取交易结果
 *
 * @param notifyStatus 消息通知状态 0成功  1失败  9待通知
 * @param orderNo 订单编号
 * @param tradeStatus 支付结果    0000  成功
 *                                1000  交易中
 * @param tradeMsg 交易信息
 * @param accNo 账户
 * @param merName 商户名称
 * @param amount 交易金额
 * @param tradeDate 交易日期
 *
 */

public class PaymentResultResponse extends BaseResponse{

    /**
     * 9 means pending, apart from the 0/1 result; an unset value reads as 0, the same as success.
     */
    private int notifyStatus;  //消息通知状态 0成功  1失败  9待通知
    private String orderNo;  //订单编号
    /**
     * Only 0000 is success; 1000 means still in progress, neither success nor failure.
     */
    private String tradeStatus;  //支付结果    0000  成功
                                //1000  交易中
    private String tradeMsg;  //交易信息
    private String accNo;  //账户
    private String merName;  //商户名称
    private String amount;  //交易金额
    private String tradeDate;  //交易日期

    public String getAccNo() {
        return accNo;
    }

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

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeMsg() {
        return tradeMsg;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }
}
