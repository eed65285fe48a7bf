package com.ralrofen.hnblife.entity.responseBean;

/**
 * @param sign  请求签名
 * @param version 版本号
 * @param biz_data 业务数据
 */

public class Response {
	
	/**
	 * Same three fields as BaseRequest, but read-only here with no setters.
	 */
	private String sign;
	private String version;
	private String biz_data;
	public String getBiz_data() {
		return biz_data;
	}
	public String getSign() {
		return sign;
	}
	public String getVersion() {
		return version;
	}
	
	

}
