package com.sellalin.zuzik.itemsview.recyclerview;

/**
 * Told when scrolling reaches another page: load count items from position.
 */
public interface PageChangedListener {
    void onPageChanged(int position, int count);
}
