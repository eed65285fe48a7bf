/*
 * Holds one entry of a user's trade history: request number, remark, int fund direction, date,
 * amount, own account, and the other party's name and account. It can be built at once through the
 * eight-argument constructor, or empty and then filled by setters. Every field has both a getter
 * and a setter.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class QueryUserTradeHistoryBean {
	
	private String requestNo;
	private String remark;
	private int fundDirection;
	private String transDate;
	private String tradeAmt;
	private String myAcc;
	private String otherName;
	private String otherAcc;
	
	/**
	 * Takes its arguments in the order the fields are declared, requestNo first and otherAcc last,
	 * and stores each unchanged.
	 */
	public QueryUserTradeHistoryBean(String requestNo, String remark, int fundDirection,
			String transDate, String tradeAmt, String myAcc, String otherName,
			String otherAcc) {
		super();
		this.requestNo = requestNo;
		this.remark = remark;
		this.fundDirection = fundDirection;
		this.transDate = transDate;
		this.tradeAmt = tradeAmt;
		this.myAcc = myAcc;
		this.otherName = otherName;
		this.otherAcc = otherAcc;
	}
	
	/**
	 * Leaves every string null and fundDirection 0.
	 */
	public QueryUserTradeHistoryBean() {
		super();
	}

	public int getFundDirection() {
		return fundDirection;
	}
	public String getMyAcc() {
		return myAcc;
	}
	public String getOtherAcc() {
		return otherAcc;
	}
	public String getOtherName() {
		return otherName;
	}
	public String getRemark() {
		return remark;
	}
	public String getRequestNo() {
		return requestNo;
	}
	public String getTradeAmt() {
		return tradeAmt;
	}
	public String getTransDate() {
		return transDate;
	}
	public void setFundDirection(int fundDirection) {
		this.fundDirection = fundDirection;
	}
	public void setMyAcc(String myAcc) {
		this.myAcc = myAcc;
	}
	public void setOtherAcc(String otherAcc) {
		this.otherAcc = otherAcc;
	}
	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRequestNo(String requestNo) {
		this.requestNo = requestNo;
	}
	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
}
