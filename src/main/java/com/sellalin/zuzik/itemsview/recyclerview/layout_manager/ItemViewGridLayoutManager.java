/*
 * A GridLayoutManager marked as an ItemViewLayoutManager. The inherited LinearLayoutManager
 * methods already supply both visible-position methods that the interface requires.
 */
package com.sellalin.zuzik.itemsview.recyclerview.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class ItemViewGridLayoutManager extends GridLayoutManager implements ItemViewLayoutManager {

    public ItemViewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
