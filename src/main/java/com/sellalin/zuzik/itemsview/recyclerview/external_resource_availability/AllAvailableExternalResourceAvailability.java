/*
 * An external resource availability that answers true for every item, handed out as one shared
 * object.
 */
package com.sellalin.zuzik.itemsview.recyclerview.external_resource_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;

/**
 * Loads the external resource of every item.
 */
public class AllAvailableExternalResourceAvailability<Item> implements ExternalResourceAvailability<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final AllAvailableExternalResourceAvailability INSTANCE = new AllAvailableExternalResourceAvailability();

    @SuppressWarnings("unchecked")
    public static <Item> AllAvailableExternalResourceAvailability<Item> getInstance() {
        // The unchecked cast cannot change a result, because isAvailable never reads its argument.
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private AllAvailableExternalResourceAvailability() {
    }

    @Override
    public boolean isAvailable(Item item) {
        return true;
    }
}
