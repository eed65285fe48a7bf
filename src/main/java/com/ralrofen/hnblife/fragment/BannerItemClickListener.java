/*
 * Opens the target of a tapped carousel ad. The index picks a URL from MyAdGallery's shared
 * defaultUrls array. An empty entry opens PhoneChargeActivity; any other entry opens
 * ModuleActivity with that URL and a fixed title.
 */
package com.ralrofen.hnblife.fragment;

import android.content.Intent;

import com.ralrofen.hnblife.activity.ModuleActivity;
import com.ralrofen.hnblife.activity.PhoneChargeActivity;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.MyAdGallery;
import com.ralrofen.hnblife.view.OnAdItemClickListener;

class BannerItemClickListener implements OnAdItemClickListener {
    final HomeFragment homeFragment;

    BannerItemClickListener(HomeFragment homeFragment) {
        this.homeFragment=homeFragment;
    }

    @Override
    public void onItemClick(int index) {

        // The index must lie within defaultUrls. The ads that HomeFragment passes to the gallery
        // are not consulted here.
        String url= MyAdGallery.defaultUrls [index];
        if(ValidateUtil.isEmpty(url)){
            homeFragment.startActivity(new Intent(homeFragment.getActivity(),PhoneChargeActivity.class));
        }else{
            Intent intent =new Intent(homeFragment.getActivity(),ModuleActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","首页广告轮播");
            homeFragment.startActivity(intent);
        }
    }
}
