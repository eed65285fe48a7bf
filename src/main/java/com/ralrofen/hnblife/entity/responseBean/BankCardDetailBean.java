/*
 * Holds one entry of a card's detail list as five strings; GetBankCardDetailResponse keeps a list
 * of these.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class BankCardDetailBean {
	
	private String dcFlag;
	private String otherAcc;
	private String remark;
	private String tradeAmt;
	private String transDate;
	public String getDcFlag() {
		return dcFlag;
	}
	public String getOtherAcc() {
		return otherAcc;
	}
	/**
	 * getReamrk and getRemark return the same remark field, and setReamrk is the setter that
	 * writes it.
	 */
	public String getReamrk() {
		return remark;
	}
	
	public String getRemark() {
		return remark;
	}
	public String getTradeAmt() {
		return tradeAmt;
	}
	public String getTransDate() {
		return transDate;
	}
	public void setOtherAcc(String otherAcc) {
		this.otherAcc = otherAcc;
	}
	public void setReamrk(String reamrk) {
		this.remark = reamrk;
	}
	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

}
