/*
 * Gives a ViewPager a fixed list of ready-made views, one page per view. instantiateItem adds the
 * view at a position to the container and returns that view as the page's key, isViewFromObject
 * compares by identity, and destroyItem removes the view again.
 */
package com.selvavan.escort.avs.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> list) {
        views = new ArrayList<>();
        this.views = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    // The method is used to get the current number of pages
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }
}
