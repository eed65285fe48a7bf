/*
 * Runs loadMore and finishRefresh as the AsyncTask background step and result step. The raw Object
 * overrides only cast and forward.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.os.AsyncTask;

/**
 * Requests the next message page off the UI thread, then calls refreshList.onRefreshComplete() once the request is
 * sent.
 */
class LoadMoreTask extends AsyncTask {
    final PullRefreshListener refreshListener;

    LoadMoreTask(PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    protected Void loadMore(Void... params) {
        try {
            // A fixed two-second wait comes before the request, and the loading indicator stays up
            // during it. An interrupt is printed, and the request still goes out.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Pre-increment: page 1 becomes 2 before the request is sent, so onResult treats the reply
        // as a later page and appends it.
        refreshListener.owner.loadPage(++refreshListener.owner.page);
        return null;
    }

    protected void finishRefresh(Void paramVoid) {
        refreshListener.owner.refreshList.onRefreshComplete();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMore((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishRefresh((Void) result);
    }
}
