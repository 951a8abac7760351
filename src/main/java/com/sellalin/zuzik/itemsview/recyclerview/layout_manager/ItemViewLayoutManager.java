package com.sellalin.zuzik.itemsview.recyclerview.layout_manager;

/**
 * A layout manager that reports its visible range, which paging follows. Both return
 * RecyclerView.NO_POSITION when nothing is shown.
 */
public interface ItemViewLayoutManager {

    int findFirstVisibleItemPosition();

    int findLastVisibleItemPosition();
}
