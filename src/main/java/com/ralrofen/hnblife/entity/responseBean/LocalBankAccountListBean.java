/*
 * One local bank account entry: name, number and int type, read-only.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class LocalBankAccountListBean {

	private String accName;
	private String accNo;
	private int accType; //账户类型
	public String getAccName() {
		return accName;
	}
	public String getAccNo() {
		return accNo;
	}
	public int getAccType() {
		return accType;
	}
	
}
