/*
 * Minimal BaseActivity that supplies only its layout resource; onCreate defers to the base class,
 * and initData and onResult do nothing.
 */
package com.ralrofen.hnblife.activity;

import android.os.Bundle;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.net.ApiRequest;

public class blackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResult(ApiRequest request) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_black;
    }

    @Override
    public void initData() {



    }
}
