/*
 * One of the adapter's state objects, used while it is in select mode. Its actions change the
 * ItemWrappers held in the context's SelectStateBundle, then ask the context to redraw rows and to
 * tell the select status listeners. A click redraws only its own position, while select,
 * selectAll, unselectAll and applyStrategy redraw positions 0 up to the bundle's size. Every
 * change first asks the context's ItemSelectionAvailability, so swapping that availability and
 * then calling applyStrategy drops any selections it no longer allows.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

/**
 * In select mode: a click or long click toggles the item, if the selection availability allows
 * it, and the selected and unselected listeners hear of each change.
 */
class SelectModeAdapterState<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> implements AdapterState<Item> {

    /**
     * Supplies the wrappers, the selection availability, and the redraw and listener calls used
     * below.
     */
    private final AdapterStateContext<Item, ExternalResource, V> context;

    SelectModeAdapterState(AdapterStateContext<Item, ExternalResource, V> context) {
        this.context = context;
    }

    @Override
    public boolean isSelectMode() {
        return true;
    }

    @Override
    public void onItemClick(ItemWrapper<Item> item, int position) {
        // An item the availability rejects ignores the click entirely: there is no toggle, no
        // redraw and no listener call.
        if (!isSelectable(item.getItem())) {
            return;
        }
        item.toggleSelection();
        context.notifyItemChanged(position);
        // Reads isSelected after the toggle, so listeners get the new state; for example, clicking
        // a selected item reports false.
        context.notifyItemSelectStatusListeners(item.getItem(), item.isSelected());
    }

    @Override
    public void onItemLongClick(ItemWrapper<Item> item, int position) {
        // A long click is handled exactly like a click, including the availability check.
        onItemClick(item, position);
    }

    @Override
    public void select(Item item) {
        final ItemWrapper<Item> wrapper = context.getSelectStateBundle().findWrapper(item);
        // Returns quietly for an item not in the bundle, an item already selected (so listeners
        // hear no repeated selection), or an item the availability rejects.
        if (wrapper == null || wrapper.isSelected() || !isSelectable(item)) {
            return;
        }
        // Select mode is set on the wrapper as well, since this wrapper may not have had it yet.
        wrapper.setSelectMode(true);
        wrapper.setSelected(true);
        // Redraws every row rather than one, because this method does not look up the item's
        // position.
        context.notifyItemRangeChanged(0, context.getSelectStateBundle().size());
        context.notifyItemSelectStatusListeners(item, true);
    }

    /**
     * Selects every selectable item without telling the per-item listeners; the adapter reports
     * the whole selection once.
     */
    @Override
    public void selectAll() {
        for (ItemWrapper<Item> wrapper : context.getSelectStateBundle().getWrappers()) {
            wrapper.setSelectMode(true);
            // Rejected items are set unselected rather than left as they were; with 5 items of
            // which 2 are rejected, exactly 3 end up selected.
            wrapper.setSelected(isSelectable(wrapper.getItem()));
        }
        context.notifyItemRangeChanged(0, context.getSelectStateBundle().size());
    }

    @Override
    public void unselectAll() {
        for (ItemWrapper<Item> wrapper : context.getSelectStateBundle().getWrappers()) {
            // Only the selection is cleared; the select mode flags stay, and no listener is told.
            wrapper.setSelected(false);
        }
        context.notifyItemRangeChanged(0, context.getSelectStateBundle().size());
    }

    /**
     * Every wrapper shows select mode, and items that can't be selected lose their selection.
     */
    @Override
    public void validateSelectionInItemWrappers() {
        for (ItemWrapper<Item> wrapper : context.getSelectStateBundle().getWrappers()) {
            wrapper.setSelectMode(true);
            // This step only clears selections and never selects, so an unselected item stays
            // unselected.
            if (wrapper.isSelected() && !isSelectable(wrapper.getItem())) {
                wrapper.setSelected(false);
            }
        }
    }

    @Override
    public void applyStrategy() {
        // The wrappers are corrected before the redraw, so the rows show the corrected flags.
        validateSelectionInItemWrappers();
        context.notifyItemRangeChanged(0, context.getSelectStateBundle().size());
    }

    private boolean isSelectable(Item item) {
        return context.getItemSelectionAvailability().available(item);
    }
}
