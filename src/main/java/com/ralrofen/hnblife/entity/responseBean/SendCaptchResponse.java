/*
 * Extends BaseResponse with a content string, read through getContent.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class SendCaptchResponse extends BaseResponse {

    private String content;

    public String getContent() {
        return content;
    }
}
