package com.ralrofen.hnblife.fragment;

import android.view.View;

class ModuleUpdateClickListener implements View.OnClickListener {
    final HomeFragment  homeFragment;
    ModuleUpdateClickListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }
    @Override
    public void onClick(View v) {
        homeFragment.startUpdate();
    }
}
