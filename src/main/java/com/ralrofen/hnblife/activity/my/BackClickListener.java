/*
 * Closes the given CustomerServiceWeixin activity when the view it listens to is clicked.
 */
package com.ralrofen.hnblife.activity.my;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CustomerServiceWeixin mActivity;
    BackClickListener(CustomerServiceWeixin mActivity) {
        this.mActivity = mActivity;
    }
    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
