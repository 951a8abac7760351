/*
 * Callback for a user swipe from one page position to another.
 */
package com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener;

public interface PageSwipeListener {
    void onUserSwipePage(int position, int nextItem);
}
