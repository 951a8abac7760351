package com.sellalin.zuzik.navigationview.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener.PageSwipeListener;

/**
 * A navigation view that shows its children as the pages of a ViewPager.
 */
public interface ViewPagerContainer {
    ViewPager getViewPager();

    void denySwipe();

    void allowSwipe();

    void addPageSwipeListener(PageSwipeListener listener);

    void removePageSwipeListener(PageSwipeListener listener);
}
