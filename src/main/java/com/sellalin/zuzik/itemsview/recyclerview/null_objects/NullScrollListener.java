/*
 * A scroll listener that ignores calls both before and after scrolling. Its constructor is
 * private, so the public INSTANCE is the only object of this class.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ScrollListener;

/**
 * Does nothing.
 */
public class NullScrollListener implements ScrollListener {

    public static final NullScrollListener INSTANCE = new NullScrollListener();

    private NullScrollListener() {
    }

    @Override
    public void onBeforeScroll() {
        // do nothing
    }

    @Override
    public void onAfterScrolled() {
        // do nothing
    }
}
