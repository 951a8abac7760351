package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;

import java.util.Map;

/**
 * The adapter's layout mode: its key into the layout mode map and the view type of the progress
 * row.
 */
public interface LayoutMode<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {

    int getLayoutMode();

    void setLayoutMode(int layoutMode, int progressItemViewType);

    void setLayoutModeMap(Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap);
}
