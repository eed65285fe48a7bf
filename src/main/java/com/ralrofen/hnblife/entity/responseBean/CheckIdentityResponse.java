/*
 * Extends BaseResponse with the e-account number and the identity check result code, both
 * read-only.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 校验身份证号码
 */

public class CheckIdentityResponse extends  BaseResponse{

    private String eAccNo;  // e账户账号
    private String examResult; // 检验结果  00成功  02身份证号码有误  04身份证号码已被其他用户使用

    public String getExamResult() {
        return examResult;
    }

    public String geteAccNo() {
        return eAccNo;
    }
}
