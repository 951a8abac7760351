/*
 * Builds the context action bar configuration for one selected image in ordinary select mode. When
 * the image matches the clipboard processing predicate, only info and the select toggle are
 * offered. Otherwise download, share, open-with, a favorite toggle, delete, move, rename and copy
 * come first, with share and copy depending on content encryption. All inputs arrive per call and
 * no state is kept.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import java.util.ArrayList;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.COPY;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DELETE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DESELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DOWNLOAD;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.INFO;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.MOVE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.OPEN_WITH;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.REMOVE_FROM_FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.RENAME;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SOCIAL_SHARE;

public class SelectModeSinglePictureConfigurationStrategyFactory {

    public SelectModeSinglePictureConfigurationStrategyFactory() {
    }

    public ICABConfigurationStrategy create(FileInfo imageItem, int selectionCount,
                                            IFavoritesController favoritesController, boolean isFileContentEncrypted, ClipboardProcessingPredicate clipboardProcessingPredicate) {

        CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        // A matching clipboard predicate skips every file action, leaving only info and the select
        // toggle.
        if (!clipboardProcessingPredicate.satisfied(imageItem)) {
            toolbarItems.add(createItemForToolbar(strategy, DOWNLOAD));

            ToolbarItem shareItem = createItemForToolbar(strategy, SOCIAL_SHARE);
            // Encrypted content deactivates share but leaves download active.
            if (isFileContentEncrypted) {
                shareItem.setIsActive(false);
            }
            toolbarItems.add(shareItem);

            toolbarItems.add(createItemForPopup(strategy, OPEN_WITH));
            // Exactly one favorite item is added, matching the image's current state.
            if (favoritesController.isInFavorites(imageItem)) {
                toolbarItems.add(createItemForPopup(strategy, REMOVE_FROM_FAVORITE));
            } else {
                toolbarItems.add(createItemForPopup(strategy, FAVORITE));
            }
            // There is no read-only flag, so delete, move and rename are always added when the
            // clipboard check passes.
            toolbarItems.add(createItemForPopup(strategy, DELETE));
            toolbarItems.add(createItemForPopup(strategy, MOVE));
            toolbarItems.add(createItemForPopup(strategy, RENAME));
            // Encrypted content removes copy from the list entirely, whereas share above stays
            // listed but inactive.
            if (!isFileContentEncrypted) {
                toolbarItems.add(createItemForPopup(strategy, COPY));
            }

        }
        // Info and the select toggle are added in every case, so the list is never empty.
        toolbarItems.add(createItemForPopup(strategy, INFO));
        // A selectionCount of 1 gives DESELECT_ALL; any other value, including 0, gives
        // SELECT_ALL.
        if (selectionCount == 1) {
            toolbarItems.add(createItemForPopup(strategy, DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(strategy, SELECT_ALL));
        }
        strategy.setToolbarItems(toolbarItems);
        return strategy;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForPopup(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForPopup(cabConfigurationStrategy, toolbarItemType);
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForToolbar(cabConfigurationStrategy, toolbarItemType);
    }
}
