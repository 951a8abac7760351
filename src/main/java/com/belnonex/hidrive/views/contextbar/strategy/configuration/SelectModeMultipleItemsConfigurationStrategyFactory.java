/*
 * Builds the context action bar configuration for several selected items in ordinary select mode.
 * If any selected item matches the clipboard processing predicate, only the select-all or
 * deselect-all item is offered. Otherwise download, an always-inactive share, an optional favorite
 * toggle, delete, move and a conditional copy come first. Every collaborator is passed in per call
 * and nothing is kept between calls.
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

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.COPY;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DELETE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DESELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DOWNLOAD;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.MOVE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.REMOVE_FROM_FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SOCIAL_SHARE;

public class SelectModeMultipleItemsConfigurationStrategyFactory {

    public SelectModeMultipleItemsConfigurationStrategyFactory() {
    }

    /**
     * selectionCount is compared with selectedItems.size() to choose the final select item; the
     * encryption and favorite answers come from the passed decorator and controller.
     */
    public ICABConfigurationStrategy create(List<FileInfo> selectedItems, int imagesCount,
                                            int directoriesCount, int selectionCount, IFavoritesController favoritesController,
                                            IFileInfoDecorator fileInfoDecorator, ClipboardProcessingPredicate clipboardProcessingPredicate) {
        CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        // A single item matching the predicate is enough to suppress every action except the
        // select toggle below.
        if (!Stream.of(selectedItems).anyMatch(clipboardProcessingPredicate::satisfied)) {

            // Only directories are tested with isEncryptedFolder; the first match makes download
            // inactive, while the item stays in the list.
            boolean containsEncryptedDirectories = Stream.of(selectedItems)
                    .anyMatch(fileInfo -> fileInfo.isDirectory() && fileInfoDecorator.isEncryptedFolder(fileInfo));

            ToolbarItem downloadItem = createItemForToolbar(strategy, DOWNLOAD);
            if (containsEncryptedDirectories) {
                downloadItem.setIsActive(false);
            }
            toolbarItems.add(downloadItem);

            ToolbarItem shareItem = createItemForToolbar(strategy, SOCIAL_SHARE);
            // Share is always inactive for several items.
            shareItem.setIsActive(false);
            toolbarItems.add(shareItem);

            // The favorite toggle is offered only when no directory is selected, and shows
            // REMOVE_FROM_FAVORITE only when every item is already a favorite.
            if (directoriesCount == 0) {
                if (isAllFilesInFavorites(selectedItems, favoritesController)) {
                    toolbarItems.add(createItemForPopup(strategy, REMOVE_FROM_FAVORITE));
                } else {
                    toolbarItems.add(createItemForPopup(strategy, FAVORITE));
                }
            }

            // There is no read-only flag here, so delete and move appear whenever the clipboard
            // check passes.
            toolbarItems.add(createItemForPopup(strategy, DELETE));
            toolbarItems.add(createItemForPopup(strategy, MOVE));

            // Copy is dropped only when some item is encrypted and no encrypted root folder is
            // selected; for example, encrypted files picked inside an encrypted folder lose copy,
            // while a selection that includes the encrypted root folder, or has no encrypted
            // items, keeps it.
            if (!containsEncryptedFilesAndIsNotRootEncryptedFolder(selectedItems, fileInfoDecorator)) {
                toolbarItems.add(createItemForPopup(strategy, COPY));
            }

        }
        // Outside the clipboard block, so this item is always present, e.g. 5 selected with a
        // selectionCount of 5 gives DESELECT_ALL.
        toolbarItems.add(createItemForPopup(strategy, selectedItems.size() == selectionCount ? DESELECT_ALL : SELECT_ALL));
        strategy.setToolbarItems(toolbarItems);

        return strategy;
    }

    private boolean containsEncryptedFilesAndIsNotRootEncryptedFolder(
            List<FileInfo> selectedItems,
            IFileInfoDecorator fileInfoDecorator) {
        return fileInfoDecorator.containsEncryptedItems(selectedItems) &&
                !fileInfoDecorator.containsEncryptedRootFolder(selectedItems);
    }

    /**
     * Breaks at the first non-favorite; an empty list yields true.
     */
    private static boolean isAllFilesInFavorites(List<FileInfo> selectedItems,
                                                 final IFavoritesController favoritesController) {
        boolean result = true;

        for (FileInfo item : selectedItems) {
            if (!favoritesController.isInFavorites(item)) {
                result = false;
                break;
            }
        }
        return result;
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
