package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told when the user pulls to refresh, with the range of positions shown so far.
 */
public interface RefreshListener {
    void onRefresh(int start, int end);
}
