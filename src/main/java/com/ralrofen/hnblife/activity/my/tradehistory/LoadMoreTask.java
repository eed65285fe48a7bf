/*
 * Background task for a pull-up on the trade list. After a two-second pause it requests the next
 * page of trade logs through the activity. Back on the UI thread it ends the list's refresh
 * animation. It reads and advances the activity's shared page counter through the
 * PullRefreshListener it holds.
 */
package com.ralrofen.hnblife.activity.my.tradehistory;

import android.os.AsyncTask;

class LoadMoreTask extends AsyncTask<Void, Void, Void> {

	final PullRefreshListener refreshListener;
	
	LoadMoreTask(PullRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	protected Void loadNextPage(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		refreshListener.activity.loadLogs(
				refreshListener.activity.token,
				refreshListener.activity.startDate,
				refreshListener.activity.endDate,
				++refreshListener.activity.page);

		return null;
	}

	protected void finishRefresh(Void result) {
		refreshListener.activity.refreshListView.onRefreshComplete();
	}

	@Override
	protected Void doInBackground(Void... params) {

		return loadNextPage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishRefresh(result);
	}

}
