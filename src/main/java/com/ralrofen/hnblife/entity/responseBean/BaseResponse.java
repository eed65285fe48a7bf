/*
 * Status, error code and error message strings shared by the response classes that extend it,
 * read-only here.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class BaseResponse {

    private String status;
    private String errorCode;
    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
