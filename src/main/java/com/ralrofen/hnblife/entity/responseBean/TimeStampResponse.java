/*
 * Extends BaseResponse with a timestamp string read through getTimestamp.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class TimeStampResponse extends BaseResponse {

    private String timeStamp;

    public String getTimestamp() {
        return timeStamp;
    }
}
