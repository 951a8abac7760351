package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

import android.view.View;

/**
 * Told after an item view has been bound, so its owner can adjust it.
 */
public interface ItemViewPreparedListener<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {
    void onItemViewPrepared(V itemView);
}
