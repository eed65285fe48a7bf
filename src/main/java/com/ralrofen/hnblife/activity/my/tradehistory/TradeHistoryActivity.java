/*
 * Lists a user's trade records for a date range, with pull-to-refresh paging. onCreate registers
 * the activity, and initData sets a default range ending today, configures the pull-to-refresh
 * list for both directions and requests page 1. Every request goes through loadLogs, and onResult
 * swaps in a new adapter built from the returned logs. PullRefreshListener, ReloadTask and
 * LoadMoreTask reach back into the token, date, page and refreshListView fields kept here. onClick
 * checks a chosen range before querying again.
 */
package com.ralrofen.hnblife.activity.my.tradehistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.adapter.TradeHistoryAdapter;
import com.ralrofen.hnblife.entity.responseBean.QueryUserTradeHistoryBean;
import com.ralrofen.hnblife.entity.responseBean.QueryUserTradeHistoryResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.DateUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.DatePickerHelper;
import com.ralrofen.hnblife.view.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易流水页面
 */

public class TradeHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String logTag = "TradeHistoryActivity";
	private Button fromDateButton, toDateButton, submitButton;
	private Context context;
	private QueryUserTradeHistoryResponse response;
	private TradeHistoryAdapter adapter;
	/**
	 * onResult replaces this list as a whole, and onItemClick reads from it, so it has to match
	 * what the adapter is showing.
	 */
	private List<QueryUserTradeHistoryBean> tradeLogs = new ArrayList<QueryUserTradeHistoryBean>();
	LoadingDialog queryDialog;
	String token;
	String startDate, endDate;
	PullToRefreshListView refreshListView;
	ListView listView;
	/**
	 * Page counter shared with the refresh tasks: LoadMoreTask increments it, while ReloadTask and
	 * a new search set it back to 1.
	 */
	int page = 1;
	private final int pageSize=30;

	/**
	 * Builds the trade-history request from the given values and posts it; the reply comes back
	 * through onResult. An IOException while building is only printed, and nothing is posted.
	 */
	final void loadLogs(String token, String startDate, String endDate,
			int page) {
		try {

			ApiRequest apiRequest = ApiRequests.buildTradeHistoryRequest(
					context, token, startDate, endDate, page);
			postMessage(apiRequest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(ApiRequest request) {
		switch (request.apiCode) {
		// Code 16 is the trade-history reply; any other code falls through without effect.
		case 16:// 查询交易流水
			if (queryDialog != null) {
				queryDialog.dismiss();
			}
			response = (QueryUserTradeHistoryResponse) request.response;
			List<QueryUserTradeHistoryBean> logs = response.getLogs();

			// An empty reply keeps the current list and adapter and only shows a toast; the
			// loading dialog has already been dismissed above.
			if (logs.size() == 0) {
				ToastUtil.showLongToast(context, "没有数据！");
				return;
			}

			// The reply replaces the list rather than appending to it, so after a load-more the
			// list holds only the latest page.
			tradeLogs = logs;
			adapter = new TradeHistoryAdapter(context, tradeLogs);
			listView.setAdapter(adapter);

			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.my_trade_history2;
	}

	@Override
	public void initData() {
		titleView.setText("交易账单");
		context = this;
		token = SpUtil.getString(context, "TOKEN");
		fromDateButton = (Button) findViewById(R.id.btn_fromDate);
		fromDateButton.setOnClickListener(this);
		toDateButton = (Button) findViewById(R.id.btn_toDate);
		toDateButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// 获取系统时间
		SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(System.currentTimeMillis());
		// 设置系统时间为截至时间
		toDateButton.setText(sdf_date.format(date));

		// The start date comes from the end date's text with an offset of 30. Both dates are then
		// converted from yyyy/MM/dd to the compact yyyyMMdd form used in requests.
		String start = DateUtil.getDateOffset(toDateButton.getText().toString(), 30);
		fromDateButton.setText(start);
		startDate = fromDateButton.getText().toString();
		endDate = toDateButton.getText().toString();
		if (!ValidateUtil.isEmpty(startDate)) {
			startDate = DateUtil.formatDate(startDate, "yyyy/MM/dd", "yyyyMMdd");
		}
		if (!ValidateUtil.isEmpty(endDate)) {
			endDate = DateUtil.formatDate(endDate, "yyyy/MM/dd", "yyyyMMdd");
		}

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// BOTH enables pull-down, which reloads, and pull-up, which loads more. The proxy flags
		// (true,false) set the header labels and (false,true) set the footer labels.
		refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

		refreshListView
				.setOnRefreshListener(new PullRefreshListener(this));

		// The first load always asks for page 1 of the default range.
		loadLogs(token, startDate, endDate, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://提交查询请求
			startDate = fromDateButton.getText().toString();
			endDate = toDateButton.getText().toString();

			if (!ValidateUtil.isEmpty(startDate)) {
				startDate = DateUtil.formatDate(startDate, "yyyy/MM/dd",
						"yyyyMMdd");

				if (!ValidateUtil.isEmpty(endDate)) {
					endDate = DateUtil
							.formatDate(endDate, "yyyy/MM/dd", "yyyyMMdd");

					// A range longer than 30 days is rejected and both buttons are cleared, so the
					// user must pick both dates again.
					if (DateUtil.daysBetween(startDate, endDate)>30) {
						ToastUtil.showShortToast(context, "日期差值不能超过30天，请重新选择！");
						fromDateButton.setText("");
						toDateButton.setText("");
						break;
					}

					queryDialog = new LoadingDialog(context);
					queryDialog.show();

					page = 1;
					// The page field is reset to 1, while -1 is the value passed as the page for
					// this search request.
					loadLogs(token, startDate, endDate, -1);
					// The list is rebound at once to the current tradeLogs; onResult swaps in a
					// new adapter when the reply arrives.
					TradeHistoryAdapter adapter = new TradeHistoryAdapter(context, tradeLogs);
					listView.setAdapter(adapter);
				} else {
					ToastUtil.showLongToast(context, "请选择日期！");
					return;
				}

			} else {
				ToastUtil.showLongToast(context, "请选择日期！");
				return;
			}

			break;
		case R.id.btn_fromDate:
			new DatePickerHelper(this)
					.showDatePickerDialog(fromDateButton);
			// Choosing a new start clears any existing end date, so the end is always picked after
			// the start.
			if (!ValidateUtil.isEmpty(toDateButton.getText().toString())) {
				toDateButton.setText("");
			}
			break;
		case R.id.btn_toDate:
			// The end picker receives the current start text along with the button it fills in.
			new DatePickerHelper(this).showDateRangeDialog(
					toDateButton, fromDateButton.getText().toString());
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		ActivityStack.getInstance().putActivity(logTag, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(this, TradeDetailActivity.class);
		// The list position is offset by one, so position 1 reads tradeLogs.get(0).
		intent.putExtra("transDate", tradeLogs.get(index - 1).getTransDate());
		intent.putExtra("remark", tradeLogs.get(index - 1).getRemark());
		intent.putExtra("tradeAmt", tradeLogs.get(index - 1).getTradeAmt());
		intent.putExtra("otherAcc", tradeLogs.get(index - 1).getOtherAcc());
		intent.putExtra("myAcc", tradeLogs.get(index - 1).getMyAcc());
		intent.putExtra("otherName", tradeLogs.get(index - 1)
				.getOtherName());
		startActivity(intent);

	}

}
