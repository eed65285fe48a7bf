package com.ralrofen.hnblife.entity.responseBean;

public class OnlineBankCardListBean {
	/*
	accName:   账户名称
	accType:   账户类型
	bankCode:  银行编码
	bankName:  银行名称
	bankType:  银行类型
	eaccNo:    eAccount账号
	listAccNo: 掩码显示的银行卡卡号
	*/
	private String accName;
	private int accType;  
	private String bankCode;
	private String bankName;
	/**
	 * accType and bankType are ints, so unset values read as 0.
	 */
	private int bankType;
	private String eaccNo; //eaccount
	//列表的卡号
	private String listAccNo;
	
	public String getAccName() {
		return accName;
	}
	public int getAccType() {
		return accType;
	}
	
	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public int getBankType() {
		return bankType;
	}
	public String getEaccNo() {
		return eaccNo;
	}
	/**
	 * listAccNo is the masked number for display, not the full card number.
	 */
	public String getListAccNo() {
		return listAccNo;
	}

}
