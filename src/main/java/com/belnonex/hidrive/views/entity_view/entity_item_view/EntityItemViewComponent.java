/*
 * Groups three settings for entity item views: an icons flag, a selection-availability check and
 * an enabled strategy, held in final package-visible fields set once in the constructor.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class EntityItemViewComponent<T> {

    final boolean showIcons;
    final ItemSelectionAvailability<T> selectionAvailability;
    final EntityItemViewEnabledStrategy<T> enableStrategy;

    public EntityItemViewComponent(boolean showIcons,
            ItemSelectionAvailability<T> selectionAvailability,
            EntityItemViewEnabledStrategy<T> enableStrategy) {

        this.showIcons = showIcons;
        this.selectionAvailability = selectionAvailability;
        this.enableStrategy = enableStrategy;
    }
}
