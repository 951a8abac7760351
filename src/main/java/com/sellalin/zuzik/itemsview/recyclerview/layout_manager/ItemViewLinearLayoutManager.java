/*
 * A LinearLayoutManager marked as an ItemViewLayoutManager. Its own findFirstVisibleItemPosition
 * and findLastVisibleItemPosition satisfy the interface, so nothing is overridden.
 */
package com.sellalin.zuzik.itemsview.recyclerview.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ItemViewLinearLayoutManager extends LinearLayoutManager implements ItemViewLayoutManager {

    public ItemViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
