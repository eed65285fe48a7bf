/*
 * Extends BaseResponse with a typed, read-only list of online bank card entries.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

/**
 * 获取网银卡列表
 */

public class OnlineBankCardListResponse extends BaseResponse{
	

	private List<OnlineBankCardListBean> cards;

	public List<OnlineBankCardListBean> getCards() {
		return cards;
	}
	
	

}
