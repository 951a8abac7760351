/*
 * An external resource availability that answers false for every item, handed out as one shared
 * object.
 */
package com.sellalin.zuzik.itemsview.recyclerview.external_resource_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;

/**
 * Loads no external resources.
 */
public class AllUnavailableExternalResourceAvailability<Item> implements ExternalResourceAvailability<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final AllUnavailableExternalResourceAvailability INSTANCE = new AllUnavailableExternalResourceAvailability();

    @SuppressWarnings("unchecked")
    public static <Item> AllUnavailableExternalResourceAvailability<Item> getInstance() {
        // The unchecked cast cannot change a result, because isAvailable never reads its argument.
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private AllUnavailableExternalResourceAvailability() {
    }

    @Override
    public boolean isAvailable(Item item) {
        return false;
    }
}
