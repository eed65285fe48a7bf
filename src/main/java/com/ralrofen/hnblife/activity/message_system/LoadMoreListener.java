package com.ralrofen.hnblife.activity.message_system;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.m;

class LoadMoreListener implements m<ListView> {
    SysMessageFragment mFragment;
    LoadMoreListener(SysMessageFragment mFragment) {
        this.mFragment = mFragment;
    }
    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        if (!refreshView.g()) {
            new LoadMoreTask2(this).execute();
        }
    }
}
