/*
 * Extends BaseResponse with bound-card entries; getCards returns a raw List, so callers cast each
 * element.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class EAccBindCardListResponse extends  BaseResponse{
	
	// e账户绑卡信息
	private List<EAccBindCardListBean> cards;

	public  List getCards() {
		return cards;
	}

}
