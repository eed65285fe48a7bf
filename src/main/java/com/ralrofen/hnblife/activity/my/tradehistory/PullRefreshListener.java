package com.ralrofen.hnblife.activity.my.tradehistory;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final TradeHistoryActivity activity;

	PullRefreshListener(TradeHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The timestamp is stamped on every pull, before the reload or load-more work is started.
		String label = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新: " + label);

		// Do work to refresh the list here.下拉刷新和上拉刷新的处理
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

			// On a pull from the header the list is requested again from page 1. Otherwise the next page is
			// requested.
			new ReloadTask(this).execute(new Void[] {});
		} else {
			
			new LoadMoreTask(this).execute(new Void[] {});
		}

	}
}
