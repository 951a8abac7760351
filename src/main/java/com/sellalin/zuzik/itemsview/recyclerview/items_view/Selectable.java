/*
 * Generic contract for a list of items that switches between select and read-only modes, reports
 * the selected items and item indexes, and can select or clear all items at once.
 */
package com.sellalin.zuzik.itemsview.recyclerview.items_view;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;

import java.util.List;

public interface Selectable<Item> {

    List<Item> getSelectedItems();

    int getItemIndex(Item item);

    void setItemSelectionAvailability(ItemSelectionAvailability<Item> availability);

    boolean isSelectMode();

    void setSelectMode();

    void setSelectMode(Item item);

    void setReadOnlyMode();

    void selectAll();

    void unselectAll();

    List<Item> getItems();
}
