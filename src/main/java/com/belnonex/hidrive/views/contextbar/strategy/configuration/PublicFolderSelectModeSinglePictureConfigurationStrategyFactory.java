/*
 * Builds the action-bar configuration for a single selected file in a public-folder context. It
 * asks the clipboard predicate whether the file is claimed, then adds share, favourite, edit and
 * copy items according to the public-folder and read-only flags, favourite state and encryption
 * state. Finally it adds INFO and a select toggle chosen by the selection count. The list is set
 * on the shared select-mode configuration and returned.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.*;

public class PublicFolderSelectModeSinglePictureConfigurationStrategyFactory {

    /**
     * For an unclaimed, writable file the order is DOWNLOAD, SOCIAL_SHARE, OPEN_WITH, favourite
     * toggle, DELETE, MOVE, RENAME, COPY, INFO, select toggle. A file claimed by the clipboard
     * gets only INFO and the select toggle.
     */
    public ICABConfigurationStrategy create(FileInfo selectedFiles, int selectedCount,
                                            IFavoritesController favoritesController, boolean isPublicFolder, boolean isReadOnlyMode,
                                            IFileInfoDecorator fileInfoDecorator, ClipboardProcessingPredicate predicate) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        // The predicate receives the file itself. A true result skips every action item up to
        // COPY.
        boolean processedByClipboard = predicate.satisfied(selectedFiles);
        if(!processedByClipboard){
            toolbarItems.add(createItemForToolbar(configurationStrategy, DOWNLOAD));
            ToolbarItem socialShare = createItemForToolbar(configurationStrategy, SOCIAL_SHARE);
            // Unlike the multi-item factory, SOCIAL_SHARE is disabled only in a public folder.
            // Otherwise it stays enabled.
            if (isPublicFolder) {
                socialShare.setIsActive(false);
            }
            toolbarItems.add(socialShare);
            toolbarItems.add(createItemForPopup(configurationStrategy, OPEN_WITH));

            if (favoritesController.isInFavorites(selectedFiles)) {
                toolbarItems.add(createItemForPopup(configurationStrategy, REMOVE_FROM_FAVORITE));
            } else {
                toolbarItems.add(createItemForPopup(configurationStrategy, FAVORITE));
            }
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
            }
            // DELETE is added in its own read-only check, so it comes before MOVE and RENAME. All
            // three are dropped together in read-only mode.
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, MOVE));
                toolbarItems.add(createItemForPopup(configurationStrategy, RENAME));
            }
            // The single file is wrapped in a list so that the decorator's list-based checks
            // apply. COPY is hidden when the file holds encrypted content but is not an encrypted
            // root folder.
            if (!containsEncryptedFilesAndIsNotRootEncryptedFolder(Collections.singletonList(selectedFiles), fileInfoDecorator)) {
                toolbarItems.add(createItemForPopup(configurationStrategy, COPY));
            }
        }
        toolbarItems.add(createItemForPopup(configurationStrategy, INFO));
        // Exactly one selected item gives DESELECT_ALL. A count of 0 or of 2 or more gives
        // SELECT_ALL.
        if (selectedCount == 1) {
            toolbarItems.add(createItemForPopup(configurationStrategy, DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(configurationStrategy, SELECT_ALL));
        }
        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    private static boolean containsEncryptedFilesAndIsNotRootEncryptedFolder(List<FileInfo> selectedItems, IFileInfoDecorator fileInfoDecorator) {
        return fileInfoDecorator.containsEncryptedItems(selectedItems) && !fileInfoDecorator.containsEncryptedRootFolder(selectedItems);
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
