/*
 * Supplies one shared strategy, reached through getInstance because the constructor is private,
 * that enables a FileInfo entity only when it is a directory.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.enable_strategy;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class OnlyFolderEnabledStrategy implements EntityItemViewEnabledStrategy<FileInfo> {

    private static final OnlyFolderEnabledStrategy INSTANCE = new OnlyFolderEnabledStrategy();

    public static OnlyFolderEnabledStrategy getInstance() {
        return INSTANCE;
    }

    private OnlyFolderEnabledStrategy() {
    }

    @Override
    public boolean enabled(final FileInfo fileInfo) {
        // A null fileInfo throws NullPointerException here, unlike NullEnabledStrategy, which
        // never reads its argument.
        return fileInfo.isDirectory();
    }
}
