/*
 * Extends BaseResponse with a balance string and BankCardDetailBean logs; getLogs and setLogs use
 * a raw List, so callers cast elements.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class GetBankCardDetailResponse extends  BaseResponse{
	
	private String balanceAmt;
	private List<BankCardDetailBean> logs;
	
	public String getBalanceAmt() {
		return balanceAmt;
	}
	
	public List getLogs() {
		return logs;
	}
	public void setBalanceAmt(String balanceAmt) {
		this.balanceAmt = balanceAmt;
	}
	public void setLogs(List logs) {
		this.logs = logs;
	}

}
