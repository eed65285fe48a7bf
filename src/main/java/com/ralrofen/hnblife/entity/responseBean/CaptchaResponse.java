/*
 * Extends BaseResponse with a single receipt string, readable through getReceipt.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class CaptchaResponse extends BaseResponse {

    private String receipt;

    public String getReceipt() {
        return receipt;
    }
}
