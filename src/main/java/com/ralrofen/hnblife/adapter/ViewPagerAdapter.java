package com.ralrofen.hnblife.adapter;

import android.support.v4.view.bo;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends bo {
    /**
     * Pages are shown in list order. The adapter keeps the list passed in, not a copy.
     */
    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int a() {
        return pages.size();
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    @Override
    public Object a(View container, int position) {
        ((ViewGroup) container).addView(pages.get(position), 0);

        // The returned object is the added page view itself, which a(View, Object) then matches by
        // identity.
        return pages.get(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {

        container.removeView(pages.get(position));
    }
}
