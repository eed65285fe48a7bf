/*
 * Describes one card bound to an e-account, read-only; EAccBindCardListResponse holds a list of
 * these. bindSts is a string, so compare it with "0" or "2" as text, not as a number.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class EAccBindCardListBean {
	/*
	e账户绑卡信息:
    accName:绑定银行卡账户名称
    bankCode:银行编码
    bankName:银行名称
    bindAccNo:绑定的银行卡帐号
    bindSts: 账户绑定状态： 
                      0: 绑定; 2: 撤销 
	*/
	private String accName;
	private String bankCode;
	private String bankName;
	private String bindAccNo;
	private String bindSts;
	public String getAccName() {
		return accName;
	}
	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBindAccNo() {
		return bindAccNo;
	}
	public String getBindSts() {
		return bindSts;
	}
}
