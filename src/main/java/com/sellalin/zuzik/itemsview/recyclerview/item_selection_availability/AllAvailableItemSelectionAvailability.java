/*
 * An item selection availability that allows every item, handed out as one shared object.
 */
package com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;

/**
 * Every item can be selected.
 */
public class AllAvailableItemSelectionAvailability<Item> implements ItemSelectionAvailability<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final AllAvailableItemSelectionAvailability INSTANCE = new AllAvailableItemSelectionAvailability();

    @SuppressWarnings("unchecked")
    public static <Item> AllAvailableItemSelectionAvailability<Item> getInstance() {
        // The unchecked cast cannot change a result, because available never reads its argument.
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private AllAvailableItemSelectionAvailability() {
    }

    @Override
    public boolean available(Item item) {
        return true;
    }
}
