/*
 * Sure-button handler for the forced-update dialog; a click runs HomeFragment.startUpdate, which
 * needs versionResponse already set.
 */
package com.ralrofen.hnblife.fragment;

import android.view.View;

class ForceUpdateClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    ForceUpdateClickListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }
    @Override
    public void onClick(View v) {
        homeFragment.startUpdate();
    }
}
