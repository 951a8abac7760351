/*
 * Holds the layout mode the adapter renders with, a progress view type, and a map from each layout
 * mode to its view factory and size changer. Both lookups return null when the map has no entry
 * for the requested mode.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSizeChanger;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;

import java.util.Map;

class LayoutModeStateBundle<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {
    /**
     * Stays 0 until setLayoutMode is called.
     */
    private int layoutMode;
    private int progressItemViewType;
    /**
     * Must be set before either lookup runs, since both read it without a null check.
     */
    private Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap;

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setLayoutModeMap(Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap) {
        this.layoutModeMap = layoutModeMap;
    }

    public ViewFactory<V> findItemViewFactory(int layoutMode) {
        LayoutModeBundle<Item, ExternalResource, V> layoutModeBundle = layoutModeMap.get(layoutMode);
        return layoutModeBundle != null ? layoutModeBundle.getViewFactory() : null;
    }

    public ItemViewSizeChanger<V> findItemViewSizeChanger(int layoutMode) {
        LayoutModeBundle<Item, ExternalResource, V> layoutModeBundle = layoutModeMap.get(layoutMode);
        return layoutModeBundle != null ? layoutModeBundle.getItemViewSizeChanger() : null;
    }

    public int getProgressItemViewType() {
        return progressItemViewType;
    }

    public void setProgressItemViewType(int progressItemViewType) {
        this.progressItemViewType = progressItemViewType;
    }
}
