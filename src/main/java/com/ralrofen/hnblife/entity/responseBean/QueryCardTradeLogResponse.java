/*
 * Extends BaseResponse with trade log entries; getLog and setLog access the plural logs field.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class QueryCardTradeLogResponse extends BaseResponse {
	
	private List<QueryCardTradeLogBean> logs;

	public List<QueryCardTradeLogBean> getLog() {
		return logs;
	}

	public void setLog(List<QueryCardTradeLogBean> log) {
		this.logs = log;
	}

}
