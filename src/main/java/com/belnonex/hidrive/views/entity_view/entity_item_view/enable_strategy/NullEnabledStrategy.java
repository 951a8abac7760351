/*
 * Supplies one shared strategy, reached through getInstance because the constructor is private,
 * that reports every FileInfo entity as enabled.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.enable_strategy;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class NullEnabledStrategy implements EntityItemViewEnabledStrategy<FileInfo> {

    private static final NullEnabledStrategy INSTANCE = new NullEnabledStrategy();

    public static NullEnabledStrategy getInstance() {
        return INSTANCE;
    }

    private NullEnabledStrategy() {
    }

    @Override
    public boolean enabled(final FileInfo entity) {
        // The entity is never read, so even a null entity yields true.
        return true;
    }

}
