/*
 * Pager adapter over a fixed list of ready-made views: each page is the view at its list index,
 * added to the container when instantiated and removed when destroyed. The caller's list itself is
 * kept and indexed directly by position.
 */
package com.ralrofen.hnblife.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size at the moment the pager asks.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default is POSITION_UNCHANGED, so pages already on screen are not rebuilt
        // when the list changes.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView(pages.get(position), 0);

        // The returned object is the added page view itself, which isViewFromObject(View, Object) then matches by
        // identity.
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the view by position rather than by the passed object, so the list must still
        // hold the same view at that index.
        container.removeView(pages.get(position));
    }
}
