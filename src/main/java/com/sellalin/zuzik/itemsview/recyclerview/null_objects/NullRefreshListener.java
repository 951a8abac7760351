/*
 * A refresh listener that ignores the reported range. Its constructor is private, so the public
 * INSTANCE is the only object of this class.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.RefreshListener;

/**
 * Does nothing.
 */
public class NullRefreshListener implements RefreshListener {

    public static final NullRefreshListener INSTANCE = new NullRefreshListener();

    private NullRefreshListener() {
    }

    @Override
    public void onRefresh(int start, int end) {
        // do nothing
    }
}
