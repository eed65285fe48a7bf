package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class LocalBankAccountListResponse extends BaseResponse{

	private int accFlag; //是否有银行卡 1有 0无
	private List<LocalBankAccountListBean> accounts;
	
	public int getAccFlag() {
		return accFlag;
	}

	/**
	 * List of LocalBankAccountListBean; may be null regardless of accFlag.
	 */
	public List<LocalBankAccountListBean> getAccounts() {
		return accounts;
	}

	
	
}
