package com.sellalin.zuzik.itemsview.recyclerview;

import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;
import com.sellalin.zuzik.itemsview.recyclerview.layout_manager.ItemViewLayoutManager;

import java.util.Map;

/**
 * Applies the items view's mode changes to the adapter and redraws the rows they affect.
 */
public class RecyclerViewAdapterCoordinator<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>,
        Adapter extends RecyclerView.Adapter<ViewHolder<V>> & ItemsViewAdapter<Item, ExternalResource, ?, V>> {

    public void setLayoutModeMap(Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap, Adapter adapter) {
        adapter.setLayoutModeMap(layoutModeMap);
    }

    /**
     * The view type of a row is its layout mode, so the rows are rebuilt only when the mode
     * changes.
     */
    public void applyLayoutMode(int layoutMode, int progressItemViewType, Adapter adapter) {
        final boolean changed = adapter.getLayoutMode() != layoutMode;
        adapter.setLayoutMode(layoutMode, progressItemViewType);
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The first and last visible adapter positions, or null when the layout manager can't tell
     * or nothing is shown.
     */
    @Nullable
    public Pair<Integer, Integer> findFirstLastVisiblePositions(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof ItemViewLayoutManager)) {
            return null;
        }
        final ItemViewLayoutManager itemViewLayoutManager = (ItemViewLayoutManager) layoutManager;
        final int first = itemViewLayoutManager.findFirstVisibleItemPosition();
        final int last = itemViewLayoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return null;
        }
        return new Pair<>(first, last);
    }

    public void setSelectMode(Adapter adapter) {
        adapter.setSelectMode();
        adapter.notifyDataSetChanged();
    }

    public void setSelectMode(Item item, Adapter adapter) {
        adapter.setSelectMode(item);
        adapter.notifyDataSetChanged();
    }

    public void setReadOnlyMode(Adapter adapter) {
        adapter.setReadOnlyMode();
        adapter.notifyDataSetChanged();
    }

    public void selectAll(Adapter adapter) {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }

    public void unSelectAll(Adapter adapter) {
        adapter.unselectAll();
        adapter.notifyDataSetChanged();
    }
}
