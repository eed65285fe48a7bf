/*
 * Extends BaseResponse with a typed coupon list, stored and returned as passed, possibly null.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class GetCouponListResponse extends  BaseResponse{

	private List<GetCouponListBean> coupons;
	
	public List<GetCouponListBean> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<GetCouponListBean> coupons) {
		this.coupons = coupons;
	}

}
