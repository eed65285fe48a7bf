/*
 * Starts a new SysMessageLoadMoreTask for the fragment on each refresh gesture, except one pulled
 * from the list start, which does nothing.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class LoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    SysMessageFragment mFragment;
    LoadMoreListener(SysMessageFragment mFragment) {
        this.mFragment = mFragment;
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
            new SysMessageLoadMoreTask(this).execute();
        }
    }
}
