/*
 * Three-page introduction shown in a ViewPager, with a row of dot indicators. onCreate writes the
 * first-run flag, builds the dots, and creates the three page views in a list that it hands to the
 * adapter, so list order is page order. onPageSelected recolours the dots and fades in the third
 * page each time that page is selected. A click on R.id.iv_use opens HomeActivity and finishes
 * this screen, so the guide is not left on the back stack.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.adapter.ViewPagerAdapter;
import com.ralrofen.hnblife.fragment.GuideFirstView;
import com.ralrofen.hnblife.fragment.GuideSecondView;
import com.ralrofen.hnblife.fragment.GuideThirdView;
import com.ralrofen.hnblife.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements OnPageChangeListener, View.OnClickListener {
    Context context;

    private final String tag = "GuideActivity";
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pages;
    private GuideFirstView firstPage;
    private GuideSecondView secondPage;
    private GuideThirdView thirdPage;

    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = this;
        // The flag is written as soon as the guide opens, not when the last page is reached, so
        // leaving the guide early still leaves it set.
        SpUtil.putString(context, "ISFIRST", "NOFIRST");

        viewPager = (ViewPager) this.findViewById(R.id.viewpager_frag);
        indicatorLayout = (LinearLayout) findViewById(R.id.pager_number);
        // The dots are built before the pages exist. ViewPager does not fire onPageSelected for
        // the starting page, so initIndicators itself marks dot 0 as current.
        initIndicators();
        firstPage = new GuideFirstView(this);
        secondPage = new GuideSecondView(this);
        // Unlike the other two pages, the third page also receives this activity, which is a
        // View.OnClickListener.
        thirdPage = new GuideThirdView(this, this);
        // Has to run after the three views exist and before the adapter is built, because the
        // adapter keeps this very list.
        initPages();
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 更新indicator
        updateIndicator(position);

        switch (position) {
            // Index 2 is the third page; fadeIn runs on every selection of it, including after
            // swiping away and back.
            case 2: {
                thirdPage.fadeIn();
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_use: {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            }
        }
    }

    /**
     * 更新页面指示器
     */
    private void updateIndicator(int position) {
        // The current dot gets page_icon_normal and every other dot gets page_icon_highlight, the
        // same scheme initIndicators uses; for position 1, dots 0 and 2 become highlight and dot 1
        // becomes normal.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView img = (ImageView) indicatorLayout.getChildAt(i);

            if (i == position) {
                img.setImageResource(R.mipmap.page_icon_normal);
            } else {
                img.setImageResource(R.mipmap.page_icon_highlight);
            }
        }
    }

    private void initPages() {
        pages = new ArrayList<>();
        pages.add(firstPage);
        pages.add(secondPage);
        pages.add(thirdPage);
    }

    private void initIndicators() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Three dots, one per page. updateIndicator walks the layout's children, so this count has
        // to match the number of pages.
        for (int i = 0; i < 3; i++) {
            ImageView imgView = new ImageView(this);


            if (i == 0) {
                imgView.setImageResource(R.mipmap.page_icon_normal);
            } else {
                // A 30 px left padding on every dot after the first spaces the dots apart without
                // padding the first.
                imgView.setPadding(30, 0, 0, 0);
                imgView.setImageResource(R.mipmap.page_icon_highlight);
            }
            indicatorLayout.addView(imgView);
        }
    }
}
