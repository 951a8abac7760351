/*
 * An item selection availability that rejects every item, handed out as one shared object.
 */
package com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;

/**
 * No item can be selected.
 */
public class AllUnavailableItemSelectionAvailability<Item> implements ItemSelectionAvailability<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final AllUnavailableItemSelectionAvailability INSTANCE = new AllUnavailableItemSelectionAvailability();

    @SuppressWarnings("unchecked")
    public static <Item> AllUnavailableItemSelectionAvailability<Item> getInstance() {
        // The unchecked cast cannot change a result, because available never reads its argument.
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private AllUnavailableItemSelectionAvailability() {
    }

    @Override
    public boolean available(Item item) {
        return false;
    }
}
