/*
 * Builds the action-bar configuration when several items are selected. It checks the selection for
 * encrypted folders, for items claimed by the clipboard predicate and for favourite status, and
 * turns the results into toolbar and popup items on the shared select-mode configuration.
 * Encryption checks go through the file info decorator. If any selected item satisfies the
 * predicate, only the select-all toggle remains.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import java.util.ArrayList;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.*;

public class PublicFolderSelectModeMultipleItemsConfigurationStrategyFactory {

    /**
     * Full order: DOWNLOAD, SOCIAL_SHARE, the favourite toggle, DELETE, MOVE, COPY, then
     * SELECT_ALL or DESELECT_ALL. DOWNLOAD is inactive when any selected folder is encrypted, and
     * SOCIAL_SHARE is always inactive. The favourite toggle appears only when the clipboard is
     * empty, DELETE and MOVE only when writable, and COPY only outside the encrypted-content case
     * below. selectedCount is not read.
     */
    public ICABConfigurationStrategy create(List<FileInfo> selectedItems, int selectedCount, int clipboardItemsCount, int allItemsCount, IFavoritesController favoritesController,
                                            IFileInfoDecorator fileInfoDecorator, boolean isReadOnlyMode, ClipboardProcessingPredicate predicate) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        // Only directories are tested here, so an encrypted plain file leaves DOWNLOAD active. The
        // download item is created before the predicate check but used only when it fails.
        boolean containsEncrypted = Stream.of(selectedItems).anyMatch(f -> f.isDirectory() && fileInfoDecorator.isEncryptedFolder(f));
        ToolbarItem download = createItemForToolbar(configurationStrategy, DOWNLOAD);
        if (containsEncrypted) {
            download.setIsActive(false);
        }
        // anyMatch over an empty selection is false, so an empty list still builds the full set.
        boolean predicateResult = Stream.of(selectedItems).anyMatch(predicate::satisfied);
        if (!predicateResult) {
            toolbarItems.add(download);
            ToolbarItem socialShare = createItemForToolbar(configurationStrategy, SOCIAL_SHARE);
            socialShare.setIsActive(false);
            toolbarItems.add(socialShare);

            // A non-empty clipboard, whatever its count, hides both favourite entries.
            if (clipboardItemsCount == 0) {
                boolean allFileAreInFavorites = isAllFilesInFavorites(selectedItems, favoritesController);
                if (allFileAreInFavorites) {
                    toolbarItems.add(createItemForPopup(configurationStrategy, REMOVE_FROM_FAVORITE));
                } else {
                    toolbarItems.add(createItemForPopup(configurationStrategy, FAVORITE));
                }
            }
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
                toolbarItems.add(createItemForPopup(configurationStrategy, MOVE));
            }
            if (!containsEncryptedFilesAndIsNotRootEncryptedFolder(selectedItems, fileInfoDecorator)) {
                toolbarItems.add(createItemForPopup(configurationStrategy, COPY));
            }
        }
        // This compares the list size with allItemsCount, not selectedCount. Example: 5 of 5
        // selected gives DESELECT_ALL, while 4 of 5 gives SELECT_ALL.
        toolbarItems.add(createItemForPopup(configurationStrategy, selectedItems.size() == allItemsCount ? DESELECT_ALL : SELECT_ALL));
        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    private boolean containsEncryptedItems(List<FileInfo> selectedItems, IFileInfoDecorator fileInfoDecorator) {
        return Stream.of(selectedItems).anyMatch(f -> fileInfoDecorator.isFileContentEncrypted(f));
    }

    /**
     * True when the selection holds encrypted items but no encrypted root folder, and that hides
     * COPY. A selection that includes an encrypted root folder keeps COPY.
     */
    private static boolean containsEncryptedFilesAndIsNotRootEncryptedFolder(List<FileInfo> selectedItems, IFileInfoDecorator fileInfoDecorator) {
        return fileInfoDecorator.containsEncryptedItems(selectedItems) && !fileInfoDecorator.containsEncryptedRootFolder(selectedItems);
    }

    /**
     * Stops at the first item not in favourites. An empty list returns true, so an empty selection
     * shows REMOVE_FROM_FAVORITE.
     */
    private static boolean isAllFilesInFavorites(List<FileInfo> selectedItems, IFavoritesController favoritesController) {
        for (FileInfo file : selectedItems) {
            if (!favoritesController.isInFavorites(file)) {
                return false;
            }
        }
        return true;
    }


    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForPopup(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForPopup(configurationStrategy, toolbarItemType);
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForToolbar(configurationStrategy, toolbarItemType);
    }
}
