package com.ralrofen.hnblife.activity.message_system;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MessageListFragment owner;

    PullRefreshListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Returns at once when the pull came from the header. Otherwise it starts a LoadMoreTask for the
        // next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            return;
        }
        new LoadMoreTask(this).execute(new Void[0]);
    }
}
