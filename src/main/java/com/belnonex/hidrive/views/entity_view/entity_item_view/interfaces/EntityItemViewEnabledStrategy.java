/*
 * Single-method callback that returns a boolean verdict, named enabled, for a given item of type
 * Entity.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces;

public interface EntityItemViewEnabledStrategy<Entity> {

    boolean enabled(Entity item);
}
