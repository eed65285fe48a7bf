/*
 * The background and main-thread halves live in loadData and onLoadFinished; the AsyncTask
 * callbacks only forward to them.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.os.AsyncTask;

/**
 * Sleeps two seconds off the main thread, requests the next page, then calls onRefreshComplete() on the fragment's
 * refresh view in onPostExecute.
 */
class SysMessageLoadMoreTask extends AsyncTask<Void, Void, Void> {

    LoadMoreListener mListener;
    SysMessageLoadMoreTask(LoadMoreListener mListener) {
        this.mListener = mListener;
    }
    protected Void loadData(Void...par) {
        try {
            Thread.sleep(2000);
        }catch (InterruptedException ex) {
            // An interrupted sleep is only logged, and the page is still requested.
            ex.printStackTrace();
        }
        // request the next page
        mListener.mFragment.loadPage(++ mListener.mFragment.mPage) ;
        return null;
    }

    @Override
    protected Void doInBackground(Void... param) {
        return loadData(param);
    }
    protected void onLoadFinished(Void result) {
        mListener.mFragment.mRefreshView.onRefreshComplete();
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }
}
