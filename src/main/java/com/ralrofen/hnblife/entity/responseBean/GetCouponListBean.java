/*
 * Holds one coupon of GetCouponListResponse: name, description, int denomination and id, plus
 * creation and expiry times kept as strings, so any date comparison needs parsing first. Every
 * field has a getter and setter, and the ints read 0 when unset.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class GetCouponListBean {

	private String createTime;
	private int denomination;
	private String descb;
	private String expireTime;
	private int id;
	private String name;
	public String getCreateTime() {
		return createTime;
	}
	public int getDenomination() {
		return denomination;
	}
	public String getDescb() {
		return descb;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDenomination(int denomination) {
		this.denomination = denomination;
	}
	public void setDescb(String descb) {
		this.descb = descb;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
