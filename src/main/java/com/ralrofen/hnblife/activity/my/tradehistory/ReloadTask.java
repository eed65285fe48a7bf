/*
 * Background task for a pull-down on the trade list. After a two-second pause it resets the
 * activity's page to 1 and requests the first page of trade logs. It then ends the list's refresh
 * animation on the UI thread.
 */
package com.ralrofen.hnblife.activity.my.tradehistory;

import android.os.AsyncTask;

class ReloadTask extends AsyncTask<Void, Void, Void> {
	final PullRefreshListener refreshListener;

	ReloadTask(PullRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	protected Void loadFirstPage(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Resetting the shared counter makes the next LoadMoreTask request page 2 again.
		refreshListener.activity.page = 1;
		refreshListener.activity.loadLogs(
				refreshListener.activity.token,
				refreshListener.activity.startDate,
				refreshListener.activity.endDate, 1);

		return null;
	}

	protected void finishRefresh(Void result) {
		refreshListener.activity.refreshListView.onRefreshComplete();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadFirstPage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishRefresh(result);
	}
}
