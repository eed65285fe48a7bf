/*
 * Extends BaseResponse with one paymentCode string, exposed only by a getter.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class PaymentCodeResponse extends BaseResponse {

    private String paymentCode;

    public String getPaymentCode() {
        return paymentCode;
    }
}
