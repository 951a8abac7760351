/*
 * Groups the pieces that belong to one layout mode: a layout manager, an optional item decoration,
 * a view factory and an item view size changer. ItemsView reads the layout manager and decoration
 * from it, and it checks the decoration for null.
 */
package com.sellalin.zuzik.itemsview.recyclerview.items_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSizeChanger;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.layout_manager.ItemViewLayoutManager;

public class LayoutModeBundle<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {

    private RecyclerView.ItemDecoration itemDecoration;
    private ViewFactory<V> viewFactory;
    private ItemViewLayoutManager layoutManager;
    private ItemViewSizeChanger<V> itemViewSizeChanger;

    /**
     * The bound on T forces the manager to be both a RecyclerView.LayoutManager and an
     * ItemViewLayoutManager, although it is stored only as the latter.
     */
    public <T extends RecyclerView.LayoutManager & ItemViewLayoutManager> LayoutModeBundle(T layoutManager,
                                                 RecyclerView.ItemDecoration itemDecoration,
                                                 ViewFactory<V> viewFactory,
                                                 ItemViewSizeChanger<V> itemViewSizeChanger) {
        this.layoutManager = layoutManager;
        this.itemDecoration = itemDecoration;
        this.viewFactory = viewFactory;
        this.itemViewSizeChanger = itemViewSizeChanger;
    }

    /**
     * The unchecked cast returns the stored manager as whatever T the caller infers, relying on
     * the constructor's bound.
     */
    public <T extends RecyclerView.LayoutManager & ItemViewLayoutManager> T getLayoutManager() {
        return (T) layoutManager;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    public ViewFactory<V> getViewFactory() {
        return viewFactory;
    }

    public ItemViewSizeChanger<V> getItemViewSizeChanger() {
        return itemViewSizeChanger;
    }
}
