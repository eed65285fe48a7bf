/*
 * Every click calls the HomeFragment's startUpdate; this listener does no throttling or state
 * check.
 */
package com.ralrofen.hnblife.fragment;

import android.view.View;

class OptionalUpdateClickListener implements View.OnClickListener {
    final HomeFragment  homeFragment;
    OptionalUpdateClickListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }
    @Override
    public void onClick(View v) {
        homeFragment.startUpdate();
    }
}
