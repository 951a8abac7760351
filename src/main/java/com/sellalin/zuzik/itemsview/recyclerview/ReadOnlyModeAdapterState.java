/*
 * Adapter state used outside select mode. Clicks and long clicks go unwrapped to the listeners
 * from the shared AdapterStateContext, and select calls do nothing. Applying the state clears the
 * select-mode and selected flags on every wrapper, then asks for all rows to be redrawn.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

/**
 * Outside select mode: clicks and long clicks go to the listeners, and nothing is selected.
 */
class ReadOnlyModeAdapterState<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> implements AdapterState<Item> {

    private final AdapterStateContext<Item, ExternalResource, V> context;

    ReadOnlyModeAdapterState(AdapterStateContext<Item, ExternalResource, V> context) {
        this.context = context;
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void onItemClick(ItemWrapper<Item> item, int position) {
        // position is not used; the listener gets the bare item, not its wrapper.
        context.getAdapterListenerBundle().getItemClickListener().onItemClicked(item.getItem());
    }

    @Override
    public void onItemLongClick(ItemWrapper<Item> item, int position) {
        context.getAdapterListenerBundle().getItemLongClickListener().onItemLongClicked(item.getItem());
    }

    @Override
    public void select(Item item) {
        // nothing is selected outside select mode
    }

    @Override
    public void selectAll() {
        // nothing is selected outside select mode
    }

    @Override
    public void unselectAll() {
        // Clearing the selection is the same as re-validating, since in this state every wrapper
        // is left unselected.
        validateSelectionInItemWrappers();
    }

    @Override
    public void validateSelectionInItemWrappers() {
        for (ItemWrapper<Item> wrapper : context.getSelectStateBundle().getWrappers()) {
            wrapper.setSelectMode(false);
            wrapper.setSelected(false);
        }
    }

    @Override
    public void applyStrategy() {
        validateSelectionInItemWrappers();
        // The range starts at 0 and spans the wrapper count, so 12 wrappers redraw rows 0 through
        // 11.
        context.notifyItemRangeChanged(0, context.getSelectStateBundle().size());
    }
}
