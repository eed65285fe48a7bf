/*
 * Extends BaseResponse with a typed trade history list, stored and returned without copying.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

public class QueryUserTradeHistoryResponse extends BaseResponse {

	List<QueryUserTradeHistoryBean> logs;

	public List<QueryUserTradeHistoryBean> getLogs() {
		return logs;
	}

	public void setLogs(List<QueryUserTradeHistoryBean> logs) {
		this.logs = logs;
	}

	

}
