/*
 * Picks the context action bar configuration for items selected in search results, by how many are
 * selected and what kind they are. create sends a single item to a folder, picture or plain-file
 * builder and then adds a popup header. It counts directories and images for several items and
 * passes them to the multiple-item builder, and returns a bare common strategy for an empty list.
 * Each builder starts a fresh common strategy, fills one list with toolbar and popup items, and
 * stores it with setToolbarItems. isReadOnly removes the modifying actions, and the collaborators
 * are injected once in the constructor before any create call.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import android.content.Context;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.popup_header.PopupHeaderBundle;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.COPY;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DELETE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DESELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.DOWNLOAD;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.MOVE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.REMOVE_FROM_FAVORITE;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SELECT_ALL;
import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.SOCIAL_SHARE;

public class SearchCABConfigurationStrategyFactory {

    /**
     * Answers every encryption question in this class and is also handed to each
     * EncryptedRemoteFilePathPredicate built here.
     */
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private HidrivePathProvider hidrivePathProvider;
    /**
     * Only passed into EncryptedRemoteFilePathPredicate, which checks a full path rather than file
     * content.
     */
    @Inject
    private HidrivePathUtils hidrivePathUtils;

    public SearchCABConfigurationStrategyFactory(Context context) {
        // Fills the @Inject fields from the context's RoboGuice injector; without it the fields
        // stay null and every create path except the empty one would fail on the decorator.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * selectionCount is separate from selectedItems.size(); the builders compare it with 1 or with
     * the list size to choose between SELECT_ALL and DESELECT_ALL.
     */
    public ICABConfigurationStrategy create(List<FileInfo> selectedItems, int selectionCount, boolean isReadOnly) {
        if (selectedItems.size() == 1) {
            return createSelectModeSingleFileSearchConfigurationStrategy(selectedItems.get(0), selectionCount, isReadOnly);
        } else if (selectedItems.size() > 1) {
            // For example, a folder plus two images gives directoriesCount 1 and imagesCount 2;
            // the two checks are independent, so one item is tested for both.
            int imagesCount = 0;
            int directoriesCount = 0;
            for (FileInfo item : selectedItems) {
                if (item.isDirectory()) {
                    directoriesCount += 1;
                }
                if (FileProcessingManager.isImageContent(item)) {
                    imagesCount++;
                }
            }
            return createSelectModeMultipleItemsConfigurationStrategy(selectedItems, imagesCount, directoriesCount,
                    selectionCount, FavoritesController.getInstance(), fileInfoDecorator, isReadOnly);
        } else {
            // An empty selection gets no items from this class and no popup header.
            return CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
        }
    }

    /**
     * Directory is tested first, so a directory is never handled as an image, and anything that is
     * neither goes to the plain-file builder; all three results get the same header afterwards.
     */
    private ICABConfigurationStrategy createSelectModeSingleFileSearchConfigurationStrategy(FileInfo singleItem,
                                                                                            int selectionCount, boolean isReadOnly) {
        CABConfigurationStrategy createdStrategy;
        if (singleItem.isDirectory()) {
            // Folders and plain files also consult the encrypted-path predicate, while the picture
            // builder gets only the content flag, so a picture's share state never depends on its
            // path.
            createdStrategy = (CABConfigurationStrategy) createSelectModeSingleFolderConfigurationStrategy(singleItem,
                    selectionCount, isReadOnly, new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils));
        } else if (FileProcessingManager.isImageContent(singleItem)) {
            createdStrategy = (CABConfigurationStrategy) createSelectModeSinglePictureConfigurationStrategy(
                    singleItem, selectionCount, FavoritesController.getInstance(), fileInfoDecorator.isFileContentEncrypted(singleItem), isReadOnly);
        } else {
            createdStrategy = createSelectModeSingleFileConfigurationStrategy(singleItem,
                    selectionCount, FavoritesController.getInstance(), fileInfoDecorator.isFileContentEncrypted(singleItem), isReadOnly, new EncryptedRemoteFilePathPredicate(fileInfoDecorator, hidrivePathUtils));
        }
        // The header pairs the decoded item name with the root folder name derived from its full
        // path, resolved with the application-wide context.
        PopupHeaderBundle popupHeaderBundle = new PopupHeaderBundle(singleItem.getDecodedName(),
                HiDriveSpecificStringUtils.getRootFolderNameForPath(HiDriveApp.getContext(), singleItem.getFullPath()));
        createdStrategy.setPopupHeaderBundle(popupHeaderBundle);

        return createdStrategy;
    }

    private ICABConfigurationStrategy createSelectModeSingleFolderConfigurationStrategy(FileInfo folder,
                                                                                        int selectionCount, boolean isReadOnly, Predicate<String> encryptedRemoteFilePathPredicate) {
        CABConfigurationStrategy selectModeConfigurationStrategy = getSelectModeCommonConfigurationStrategy();

        List<ToolbarItem> toolbarItems = new ArrayList<>();

        // Computed once for the folder and combined below with the path check.
        boolean isDirectoryContentEncrypted = fileInfoDecorator.isFileContentEncrypted(folder);

        ToolbarItem downloadItem = createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.DOWNLOAD);

        ToolbarItem shareItem = createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE);
        // Either encrypted content or a full path matched by the predicate deactivates both
        // download and share; the items stay in the list, only inactive.
        if (isDirectoryContentEncrypted || encryptedRemoteFilePathPredicate.satisfied(folder.getFullPath())) {
            downloadItem.setIsActive(false);
            shareItem.setIsActive(false);
        }

        toolbarItems.add(downloadItem);
        toolbarItems.add(shareItem);
        // Read-only drops delete, move and rename, while copy and info are always offered.
        if (!isReadOnly) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DELETE));
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.MOVE));
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.RENAME));
        }
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.COPY));
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.INFO));
        // A selectionCount of 1 gives DESELECT_ALL; any other value, including 0, gives
        // SELECT_ALL.
        if (selectionCount == 1) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.SELECT_ALL));
        }

        selectModeConfigurationStrategy.setToolbarItems(toolbarItems);

        return selectModeConfigurationStrategy;
    }

    private ICABConfigurationStrategy createSelectModeSinglePictureConfigurationStrategy(FileInfo imageItem,
                                                                                         int selectionCount, IFavoritesController favoritesController, boolean isFileContentEncrypted, boolean isReadOnly) {
        CABConfigurationStrategy selectModeConfigurationStrategy = getSelectModeCommonConfigurationStrategy();

        List<ToolbarItem> toolbarItems = new ArrayList<>();

        toolbarItems.add(createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.DOWNLOAD));
        ToolbarItem shareItem = createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE);
        // For pictures only content encryption deactivates share, and download is always active.
        if (isFileContentEncrypted) {
            shareItem.setIsActive(false);
        }
        toolbarItems.add(shareItem);

        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.OPEN_WITH));
        // Exactly one of the two favorite items is added, matching the picture's current favorite
        // state.
        if (favoritesController.isInFavorites(imageItem)) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.REMOVE_FROM_FAVORITE));
        } else {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.FAVORITE));
        }
        // The two read-only checks together add delete, move and rename in that order, the same as
        // the single check in the other builders.
        if (!isReadOnly) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DELETE));
        }
        if (!isReadOnly) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.MOVE));
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.RENAME));
        }
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.COPY));
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.INFO));
        if (selectionCount == 1) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.SELECT_ALL));
        }
        selectModeConfigurationStrategy.setToolbarItems(toolbarItems);

        return selectModeConfigurationStrategy;
    }

    private CABConfigurationStrategy createSelectModeSingleFileConfigurationStrategy(FileInfo singleItem,
                                                                                     int selectionCount, IFavoritesController favoritesController, boolean itemIsEncrypted, boolean isReadOnly, Predicate<String> encryptedRemoteFilePathPredicate) {
        CABConfigurationStrategy selectModeConfigurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        ToolbarItem downloadItem = createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.DOWNLOAD);
        // Download needs both encrypted content and a directory to be deactivated; the single-item
        // dispatch calls this builder only for non-directories, so on that path download stays
        // active.
        if (itemIsEncrypted && singleItem.isDirectory()) {
            downloadItem.setIsActive(false);
        }
        toolbarItems.add(downloadItem);


        ToolbarItem shareItem = createItemForToolbar(selectModeConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE);
        // Share is deactivated by encrypted content or by an encrypted remote path, e.g. a plain
        // file stored under such a path.
        if (itemIsEncrypted || encryptedRemoteFilePathPredicate.satisfied(singleItem.getFullPath())) {
            shareItem.setIsActive(false);
        }
        toolbarItems.add(shareItem);

        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.OPEN_WITH));
        if (favoritesController.isInFavorites(singleItem)) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.REMOVE_FROM_FAVORITE));
        } else {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.FAVORITE));
        }
        if (!isReadOnly) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DELETE));
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.MOVE));
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.RENAME));
        }
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.COPY));
        toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.INFO));
        if (selectionCount == 1) {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(selectModeConfigurationStrategy, ToolbarItemType.SELECT_ALL));
        }

        selectModeConfigurationStrategy.setToolbarItems(toolbarItems);

        return selectModeConfigurationStrategy;
    }

    private ICABConfigurationStrategy createSelectModeMultipleItemsConfigurationStrategy(List<FileInfo> selectedItems,
                                                                                         int imagesCount, int directoriesCount, int selectionCount, IFavoritesController favoritesController, IFileInfoDecorator fileInfoDecorator,
                                                                                         boolean isReadOnly) {
        CABConfigurationStrategy strategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        // Only directories are tested with isEncryptedFolder, and anyMatch stops at the first hit;
        // encrypted plain files alone leave download active.
        boolean containsEncryptedDirectories = Stream.of(selectedItems)
                .anyMatch(fileInfo -> fileInfo.isDirectory() && fileInfoDecorator.isEncryptedFolder(fileInfo));

        ToolbarItem downloadItem = createItemForToolbar(strategy, DOWNLOAD);
        if (containsEncryptedDirectories) {
            downloadItem.setIsActive(false);
        }
        toolbarItems.add(downloadItem);

        ToolbarItem shareItem = createItemForToolbar(strategy, SOCIAL_SHARE);
        // Share is always inactive when several items are selected.
        shareItem.setIsActive(false);
        toolbarItems.add(shareItem);
        // The favorite toggle appears only without directories, e.g. three favorited files give
        // REMOVE_FROM_FAVORITE, one non-favorite among them gives FAVORITE, and any folder removes
        // both.
        if (directoriesCount == 0) {
            if (isAllFilesInFavorites(selectedItems, favoritesController)) {
                toolbarItems.add(createItemForPopup(strategy, REMOVE_FROM_FAVORITE));
            } else {
                toolbarItems.add(createItemForPopup(strategy, FAVORITE));
            }
        }
        if (!isReadOnly) {
            toolbarItems.add(createItemForPopup(strategy, DELETE));
            toolbarItems.add(createItemForPopup(strategy, MOVE));
        }

        toolbarItems.add(createItemForPopup(strategy, COPY));
        // Equal sizes give DESELECT_ALL, e.g. 4 selected with a selectionCount of 4; 4 against 10
        // gives SELECT_ALL; no rename or info is offered for several items.
        toolbarItems.add(createItemForPopup(strategy, selectedItems.size() == selectionCount ? DESELECT_ALL : SELECT_ALL));
        strategy.setToolbarItems(toolbarItems);

        return strategy;
    }

    private boolean containsEncryptedItems(List<FileInfo> selectedItems, IFileInfoDecorator fileInfoDecorator) {
        return Stream.of(selectedItems).anyMatch(fileInfoDecorator::isFileContentEncrypted);
    }

    /**
     * Stops at the first item that is not a favorite; an empty list returns true, though here the
     * list always has more than one item.
     */
    private static boolean isAllFilesInFavorites(List<FileInfo> selectedItems, IFavoritesController favoritesController) {
        for (FileInfo item : selectedItems) {
            if (!favoritesController.isInFavorites(item)) {
                return false;
            }
        }
        return true;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        // Each call returns a new strategy, so every builder fills its own instance.
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    /**
     * Both helpers delegate to the static CABConfigurationStrategy factories with the strategy the
     * item belongs to; which one a builder calls decides whether an item is made for the popup or
     * for the toolbar.
     */
    private ToolbarItem createItemForPopup(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForPopup(cabConfigurationStrategy, toolbarItemType);
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForToolbar(cabConfigurationStrategy, toolbarItemType);
    }
}
