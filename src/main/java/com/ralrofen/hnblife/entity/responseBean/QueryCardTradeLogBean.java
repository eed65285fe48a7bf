/*
 * Holds one trade log entry of QueryCardTradeLogResponse as five strings: dcFlag, other account,
 * remark, amount and date. The amount is text, so totals need parsing first.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class QueryCardTradeLogBean {
	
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
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
	


}
