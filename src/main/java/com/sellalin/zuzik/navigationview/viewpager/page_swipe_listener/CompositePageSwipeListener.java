/*
 * Fans one swipe event out to every registered listener, in the order they were added, so several
 * observers can share a single PageSwipeListener slot.
 */
package com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener;

import java.util.ArrayList;
import java.util.List;

public class CompositePageSwipeListener implements PageSwipeListener{

    private List<PageSwipeListener> listeners = new ArrayList<>();

    public void addListener(PageSwipeListener listener) {
        // Adding a listener that is already in the list (by equals) does nothing, so each listener
        // is notified at most once per swipe.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public void removeListener(PageSwipeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onUserSwipePage(int position, int nextPosition) {
        for (PageSwipeListener listener : listeners) {
            listener.onUserSwipePage(position, nextPosition);
        }
    }
}
