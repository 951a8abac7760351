package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.SlideshowState;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.popup_header.PopupHeaderBundle;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarTextMapper;
import com.belnonex.hidrive.core.views.pictureviewer.PictureSourceType;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.publicfolder.PublicFolderSelectModeSingleFileConfigurationStrategyFactory;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.publicfolder.PublicFolderSelectModeSingleFolderConfigurationStrategyFactory;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.toolbar_mappers.MediacenterToolbarImageMapper;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.toolbar_mappers.MediacenterToolbarTextMapper;
import com.belnonex.hidrive.views.contextbar.strategy.mode.DefaultModeStrategy;
import com.belnonex.hidrive.views.contextbar.strategy.mode.GalleryViewModeStrategy;
import com.belnonex.hidrive.views.contextbar.strategy.mode.MediaPlayerModeStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the action bar setup for one screen: its items, the mode strategy, an optional popup
 * header and the Mediacenter image and text mappers. The mappers have no setters, so every item
 * built here takes its image and text from them. Instances are only made through the static
 * creators below.
 */
public class CABConfigurationStrategy implements ICABConfigurationStrategy {
    private ICABModeStrategy cabModeStrategy;
    private ToolbarImageMapper imageMapper = new MediacenterToolbarImageMapper();
    private ToolbarTextMapper textMapper = new MediacenterToolbarTextMapper();
    private List<ToolbarItem> toolbarItems = new ArrayList<>();
    private Optional<PopupHeaderBundle> popupHeaderBundle = Optional.absent();

    /**
     * Private, so the only callers are emptyNavigationBarStrategy and
     * createSelectModeCommonConfigurationStrategy. Both replace this gallery default with
     * DefaultModeStrategy.
     */
    private CABConfigurationStrategy() {
        setCabModeStrategy(new GalleryViewModeStrategy());
    }

    /**
     * Returns the stored list itself, not a copy. The list built by
     * createClipboardConfigurationStrategy is a singletonList, so adding to it throws
     * UnsupportedOperationException.
     */
    @Override
    public List<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    @Override
    public Optional<PopupHeaderBundle> getPopupHeaderBundle() {
        return popupHeaderBundle;
    }

    /**
     * Once a header is set, this class offers no way to make it absent again.
     */
    public void setPopupHeaderBundle(PopupHeaderBundle popupHeaderBundle) {
        this.popupHeaderBundle = Optional.of(popupHeaderBundle);
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in
     * getToolbarItems.
     */
    public void setToolbarItems(List<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    @Override
    public ToolbarImageMapper getImageMapper() {
        return imageMapper;
    }

    @Override
    public ToolbarTextMapper getTextMapper() {
        return textMapper;
    }

    @Override
    public ICABModeStrategy getCABModeStrategy() {
        return cabModeStrategy;
    }

    private void setCabModeStrategy(ICABModeStrategy cabModeStrategy) {
        this.cabModeStrategy = cabModeStrategy;
    }

    /**
     * Popup entries carry only a text resource; the image mapper is not consulted.
     */
    public static ToolbarItem createItemForPopup(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return ToolbarItem.createItemForPopup(toolbarItemType, cabConfigurationStrategy.getTextMapper().findTextResId(toolbarItemType));
    }

    /**
     * Toolbar entries carry only an image resource; the text mapper is not consulted.
     */
    public static ToolbarItem createItemForToolbar(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return ToolbarItem.createItemForToolbar(toolbarItemType, cabConfigurationStrategy.getImageMapper().findImageResId(toolbarItemType));
    }

    /**
     * FAB entries take both the image and the text resource for the same type.
     */
    public static ToolbarItem createItemForFab(CABConfigurationStrategy cabConfigurationStrategy, ToolbarItemType toolbarItemType) {
        return ToolbarItem.createItemForFab(toolbarItemType, cabConfigurationStrategy.getImageMapper().findImageResId(toolbarItemType), cabConfigurationStrategy.getTextMapper().findTextResId(toolbarItemType));
    }

    public static ICABConfigurationStrategy mediaPlayerTopNavigationStrategy(
            boolean isFullScreenMode,
            boolean isFullScreenModeVisible,
            boolean isPlaylistItemVisible,
            boolean isClearPlaylistItemVisible) {

        // The cast assumes the factory returns this class. Since the constructor is private, that
        // holds only while the factory builds on one of the static creators here; any other
        // implementation throws ClassCastException. The media player mode is set after the factory
        // runs, so it overrides whatever mode the factory chose.
        ICABConfigurationStrategy icabConfigurationStrategy = new MediaPlayerTopNavigationStrategyFactory()
                .create(isFullScreenMode, isFullScreenModeVisible, isPlaylistItemVisible, isClearPlaylistItemVisible);
        ((CABConfigurationStrategy) icabConfigurationStrategy).setCabModeStrategy(new MediaPlayerModeStrategy());
        return icabConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeCommonConfigurationStrategy() {
        CABConfigurationStrategy defaultCabModeStrategy = new CABConfigurationStrategy();
        defaultCabModeStrategy.setCabModeStrategy(new DefaultModeStrategy());
        return defaultCabModeStrategy;
    }

    public static ICABConfigurationStrategy createPictureViewerConfigurationStrategy(SlideshowState slideshowState,
                                                                                     boolean isOwnFile,
                                                                                     IGalleryInfo galleryInfo,
                                                                                     PictureSourceType pictureSourceType,
                                                                                     boolean isSharedFile,
                                                                                     boolean isFavoriteFile,
                                                                                     boolean isVideoPlayerVisible,
                                                                                     ClipboardProcessingPredicate clipboardProcessingPredicate) {

        // The mode is forced to GalleryViewModeStrategy after the factory runs, whatever mode the
        // factory set.
        ICABConfigurationStrategy icabConfigurationStrategy = new PictureViewerConfigurationStrategyFactory()
                .create(slideshowState, isOwnFile, galleryInfo, pictureSourceType, isFavoriteFile, isSharedFile, isVideoPlayerVisible, clipboardProcessingPredicate);
        ((CABConfigurationStrategy) icabConfigurationStrategy).setCabModeStrategy(new GalleryViewModeStrategy());
        return icabConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createPictureViewerConfigurationStrategy(boolean isOwnFile,
                                                                                     IGalleryInfo galleryInfo,
                                                                                     PictureSourceType pictureSourceType,
                                                                                     boolean isSharedFile,
                                                                                     boolean isFavoriteFile,
                                                                                     boolean isVideoPlayerVisible,
                                                                                     ClipboardProcessingPredicate clipboardProcessingPredicate) {

        ICABConfigurationStrategy icabConfigurationStrategy = new PictureViewerConfigurationStrategyFactory()
                .create(isOwnFile, galleryInfo, pictureSourceType, isFavoriteFile, isSharedFile, isVideoPlayerVisible, clipboardProcessingPredicate);
        ((CABConfigurationStrategy) icabConfigurationStrategy).setCabModeStrategy(new GalleryViewModeStrategy());
        return icabConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeShareStrategy(List<FileInfo> selectedItems,
                                                                          int totalItemsCount,
                                                                          ClipboardProcessingPredicate clipboardProcessingPredicate) {
        // With an empty selection, this returns an empty strategy with no items and
        // DefaultModeStrategy.
        final CABConfigurationStrategy emptyConfigurationStrategy = emptyNavigationBarStrategy();
        if (selectedItems.size() > 0) {
            List<ToolbarItem> toolbarItems = new ArrayList<>();
            // A single selected item matching the clipboard predicate hides every file action for
            // the whole selection. Only the select all or deselect all toggle remains.
            boolean hasClipboard = Stream.of(selectedItems).anyMatch(clipboardProcessingPredicate::satisfied);
            boolean isSingleFile = selectedItems.size() == 1;
            if (!hasClipboard) {
                toolbarItems.add(createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.DOWNLOAD));
                // Share, delete and share settings need exactly one item. With several items only
                // DOWNLOAD is offered.
                if (isSingleFile) {
                    toolbarItems.add(createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE));
                    toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DELETE));
                    toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.ADAPT_SHARE_SETTINGS));
                }
            }
            // Decides which toggle is shown by comparing selectedItems.size() with
            // totalItemsCount. Example: 3 of 3 selected gives DESELECT_ALL, 2 of 3 gives
            // SELECT_ALL.
            if (selectedItems.size() == totalItemsCount) {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
            } else {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.SELECT_ALL));
            }
            emptyConfigurationStrategy.setToolbarItems(toolbarItems);
            emptyConfigurationStrategy.setCabModeStrategy(new DefaultModeStrategy());
        }
        return emptyConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createUploadTabConfigurationStrategy(IJobsBundle wrappersBundle, boolean isFavoriteVisible) {
        CABConfigurationStrategy configurationStrategy = emptyNavigationBarStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        // A null or empty bundle adds no job items. CLEAR_JOBS_HISTORY can still be added below.
        if (wrappersBundle != null && !wrappersBundle.isEmpty()) {
            // One unpausable ongoing job turns this false even when other jobs are queued or
            // running. Example: one unpausable job plus two IN_QUEUE jobs gives an inactive pause
            // button.
            boolean hasActiveJobs = !wrappersBundle.hasUnpausableOngoingJob() && (wrappersBundle.hasWrappersWithStatus(JobLoadingStatus.IN_QUEUE) || wrappersBundle.hasWrappersWithStatus(JobLoadingStatus.IN_PROGRESS));
            // The item type stays PAUSE_ALL_JOBS in both cases. Only the image switches to the
            // PAUSE_ALL_JOBS_INACTIVE image, so whatever handles the item sees one type.
            ToolbarItem pauseJobsToolbarItem = ToolbarItem.createItemForToolbar(
                    ToolbarItemType.PAUSE_ALL_JOBS,
                    configurationStrategy
                            .getImageMapper()
                            .findImageResId(hasActiveJobs ? ToolbarItemType.PAUSE_ALL_JOBS : ToolbarItemType.PAUSE_ALL_JOBS_INACTIVE));
            pauseJobsToolbarItem.setIsActive(hasActiveJobs);
            toolbarItems.add(pauseJobsToolbarItem);
            // RESUME_ALL_JOBS is offered only while at least one job is PAUSED. CANCEL_ALL_JOBS is
            // offered for any non-empty bundle.
            if (wrappersBundle.hasWrappersWithStatus(JobLoadingStatus.PAUSED)) {
                toolbarItems.add(createItemForPopup(configurationStrategy, ToolbarItemType.RESUME_ALL_JOBS));
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, ToolbarItemType.CANCEL_ALL_JOBS));
        }
        // Depends only on isFavoriteVisible, not on the bundle, so it also appears when there are
        // no jobs.
        if (isFavoriteVisible) {
            toolbarItems.add(createItemForPopup(configurationStrategy, ToolbarItemType.CLEAR_JOBS_HISTORY));
        }
        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeFavoritesConfigurationStrategy(List<FileInfo> selectedItems, int totalItemsCount, boolean isOpenWithInToolbar) {
        final CABConfigurationStrategy emptyConfigurationStrategy = emptyNavigationBarStrategy();
        // With an empty selection, this returns an empty strategy with no items.
        if (selectedItems.size() > 0) {
            boolean isSingleFile = selectedItems.size() == 1;
            List<ToolbarItem> toolbarItems = new ArrayList<>();
            toolbarItems.add(createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.DOWNLOAD));
            // OPEN_WITH needs exactly one selected item. isOpenWithInToolbar decides only whether
            // it is an icon or a popup entry.
            if (isSingleFile) {
                toolbarItems.add(isOpenWithInToolbar
                        ? createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.OPEN_WITH)
                        : createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.OPEN_WITH));
            }
            // REMOVE_FROM_FAVORITE is always offered, because every item on this screen is assumed
            // to be a favorite.
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.REMOVE_FROM_FAVORITE));
            if (selectedItems.size() == totalItemsCount) {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
            } else {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.SELECT_ALL));
            }
            emptyConfigurationStrategy.setToolbarItems(toolbarItems);
            emptyConfigurationStrategy.setCabModeStrategy(new DefaultModeStrategy());
        }
        return emptyConfigurationStrategy;
    }

    public static ICABConfigurationStrategy fileTopNavigationBarStrategy(DisplayMode displayMode, int multiSelectedCount, boolean hasAvailableCast, boolean hasCameraFeature) {
        return new FileTopNavigationBarStrategyFactory().create(displayMode, multiSelectedCount, hasAvailableCast, hasCameraFeature);
    }

    public static ICABConfigurationStrategy teamFolderTopNavigationBarStrategy(DisplayMode displayMode, int multiSelectedCount, boolean hasAvailableCast, boolean isFolderDeletable, boolean hasCameraFeature) {
        return new PublicFolderTopNavigationBarStrategyFactory().create(displayMode, multiSelectedCount, hasAvailableCast, isFolderDeletable, hasCameraFeature);
    }

    public static ICABConfigurationStrategy rootTeamFolderNavigationBarStrategy(DisplayMode displayMode, int multiSelectedCount, boolean hasAvailableCast) {
        return new RootTeamFolderReadOnlyNavigationBarStrategyFactory().create(displayMode, multiSelectedCount, hasAvailableCast);
    }

    public static ICABConfigurationStrategy shareTopNavigationBarStrategy() {
        return emptyNavigationBarStrategy();
    }

    public static ICABConfigurationStrategy favoritesTopNavigationBarStrategy() {
        return emptyNavigationBarStrategy();
    }

    public static ICABConfigurationStrategy backupTopNavigationBarStrategy() {
        return emptyNavigationBarStrategy();
    }

    public static ICABConfigurationStrategy backupSettingsNavigationBarStrategy() {
        // Starts from the empty strategy, so it gets DefaultModeStrategy and the shared mappers.
        // The only item declared is START_BACKUP.
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                toolbarText(ToolbarItemType.START_BACKUP);
            }
        }.build();
    }

    public static ICABConfigurationStrategy backupDetailsNavigationBarStrategy() {
        // Same as the backup settings bar, with RESTORE_BACKUP as the only item.
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                toolbarText(ToolbarItemType.RESTORE_BACKUP);
            }
        }.build();
    }

    /**
     * Albums list: new album, camera and upload on the FAB.
     */
    public static CABConfigurationStrategy createAlbumDefaultConfigurationStrategy() {
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                fab(ToolbarItemType.NEW_ALBUM);
                fab(ToolbarItemType.CAMERA);
                fab(ToolbarItemType.UPLOAD);
            }
        }.build();
    }

    /**
     * Selected albums: share (one album only) and delete.
     */
    public static CABConfigurationStrategy createAlbumSelectModeConfigurationStrategy(final List<Album> selectedAlbums) {
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                if (selectedAlbums.size() == 1) {
                    toolbar(ToolbarItemType.SOCIAL_SHARE);
                }
                popup(ToolbarItemType.DELETE);
            }
        }.build();
    }

    /**
     * One album's images: share and delete the album, camera and upload on the FAB.
     */
    public static CABConfigurationStrategy createAlbumImagesDefaultConfigurationStrategy() {
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                toolbar(ToolbarItemType.SOCIAL_SHARE);
                popup(ToolbarItemType.DELETE_ALBUM);
                fab(ToolbarItemType.CAMERA);
                fab(ToolbarItemType.UPLOAD);
            }
        }.build();
    }

    /**
     * Selected album images: download and delete.
     */
    public static CABConfigurationStrategy createAlbumImagesSelectModeConfigurationStrategy() {
        return new MenuBuilder(emptyNavigationBarStrategy()) {
            @Override
            protected void configure() {
                toolbar(ToolbarItemType.DOWNLOAD);
                popup(ToolbarItemType.DELETE);
            }
        }.build();
    }

    /**
     * Base for most creators: DefaultModeStrategy, no items and no popup header. Each call makes a
     * fresh list, so filling one strategy never touches another.
     */
    public static CABConfigurationStrategy emptyNavigationBarStrategy() {
        CABConfigurationStrategy emptyStrategy = new CABConfigurationStrategy();
        emptyStrategy.setCabModeStrategy(new DefaultModeStrategy());
        emptyStrategy.setToolbarItems(new ArrayList<ToolbarItem>());
        return emptyStrategy;
    }

    public static ICABConfigurationStrategy createClipboardConfigurationStrategy(boolean hasNewFolderMenuItem) {
        // The mode is already DefaultModeStrategy from the common creator. Without the new folder
        // item, the item list stays the constructor's empty ArrayList.
        ICABConfigurationStrategy configurationStrategy = createSelectModeCommonConfigurationStrategy();
        CABConfigurationStrategy clipboardConfigurationStrategy = (CABConfigurationStrategy) configurationStrategy;
        clipboardConfigurationStrategy.setCabModeStrategy(new DefaultModeStrategy());
        if (hasNewFolderMenuItem) {
            // Immutable one-element list. See getToolbarItems.
            clipboardConfigurationStrategy.setToolbarItems(Collections.singletonList(createItemForFab(clipboardConfigurationStrategy, ToolbarItemType.NEW_FOLDER)));
        }
        return configurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeMultipleItemsConfigurationStrategy(List<FileInfo> selectedItems,
                                                                                               int fileCount,
                                                                                               int folderCount,
                                                                                               int totalItemsCount,
                                                                                               IFavoritesController favoritesController,
                                                                                               IFileInfoDecorator fileInfoDecorator,
                                                                                               ClipboardProcessingPredicate clipboardProcessingPredicate) {
        return new SelectModeMultipleItemsConfigurationStrategyFactory()
                .create(selectedItems, fileCount, folderCount, totalItemsCount, favoritesController, fileInfoDecorator, clipboardProcessingPredicate);
    }

    public static ICABConfigurationStrategy createSelectModeSingleFileConfigurationStrategy(FileInfo fileInfo,
                                                                                            int totalItemsCount,
                                                                                            IFavoritesController favoritesController,
                                                                                            final boolean isShareFolder,
                                                                                            Predicate<String> downlaoadPredicate,
                                                                                            ClipboardProcessingPredicate clipboardProcessingPredicate) {
        final CABConfigurationStrategy emptyConfigurationStrategy = (CABConfigurationStrategy) createSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        // The download item is built before the clipboard check so its active state can be set
        // first. A directory inside a share folder gets a disabled button instead of a hidden one.
        ToolbarItem downloadItem = createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.DOWNLOAD);
        if (isShareFolder && fileInfo.isDirectory())
            downloadItem.setIsActive(false);

        // Items matching the clipboard predicate get no file actions. Only INFO and the selection
        // toggle are added for them.
        if (!clipboardProcessingPredicate.satisfied(fileInfo)) {
            toolbarItems.add(downloadItem);
        }

        ToolbarItem socialShareItem = createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE);
        // Social share is disabled in share folders, or when downlaoadPredicate matches the file's
        // full path. Unlike download, this applies to files as well as directories.
        if (isShareFolder || (downlaoadPredicate.satisfied(fileInfo.getFullPath()))) {
            socialShareItem.setIsActive(false);
        }

        if (!clipboardProcessingPredicate.satisfied(fileInfo)) {
            toolbarItems.add(socialShareItem);
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.OPEN_WITH));
            toolbarItems.add(favoritesController.isInFavorites(fileInfo)
                    ? createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.REMOVE_FROM_FAVORITE)
                    : createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.FAVORITE));
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DELETE));
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.MOVE));
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.RENAME));
            // COPY is left out entirely inside share folders. MOVE and RENAME are still offered
            // there.
            if (!isShareFolder) {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.COPY));
            }
        }

        // INFO is added even for clipboard items, and the selection toggle always comes last.
        toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.INFO));
        // Only one item is selected here, so the selection covers everything only when
        // totalItemsCount is 1.
        if (totalItemsCount == 1) {
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.SELECT_ALL));
        }
        emptyConfigurationStrategy.setToolbarItems(toolbarItems);
        return emptyConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeSingleFolderConfigurationStrategy(FileInfo fileInfo,
                                                                                              int totalItemsCount,
                                                                                              final Predicate<String> downlaodPredicate,
                                                                                              IFileInfoDecorator fileInfoDecorator,
                                                                                              ClipboardProcessingPredicate clipboardProcessingPredicate,
                                                                                              final Predicate<String> isRootPredicate) {
        final CABConfigurationStrategy emptyConfigurationStrategy = (CABConfigurationStrategy) createSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        ToolbarItem downloadToolbarItem = createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.DOWNLOAD);
        ToolbarItem socialShareToolbarItem = createItemForToolbar(emptyConfigurationStrategy, ToolbarItemType.SOCIAL_SHARE);

        // Encrypted content or a downlaoadPredicate match on the full path disables download and
        // share. Both buttons stay visible.
        if (fileInfoDecorator.isFileContentEncrypted(fileInfo) || downlaodPredicate.satisfied(fileInfo.getFullPath())) {
            downloadToolbarItem.setIsActive(false);
            socialShareToolbarItem.setIsActive(false);
        }

        if (!clipboardProcessingPredicate.satisfied(fileInfo)) {
            toolbarItems.add(downloadToolbarItem);
            toolbarItems.add(socialShareToolbarItem);
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DELETE));
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.MOVE));
            // This test uses getPath(), while the check above uses getFullPath(). RENAME appears
            // when neither predicate matches that path. Encrypted content adds RENAME whatever the
            // predicates say.
            if (((!isRootPredicate.satisfied(fileInfo.getPath())) && (!downlaodPredicate.satisfied(fileInfo.getPath()))) || fileInfoDecorator.isFileContentEncrypted(fileInfo)) {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.RENAME));
            }
            // Plain folders and top-level encrypted folders get COPY. A folder nested inside an
            // encrypted folder does not.
            if (fileInfoDecorator.isTopLevelEncryptedFolder(fileInfo) || !fileInfoDecorator.isEncryptedFolder(fileInfo)) {
                toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.COPY));
            }
            // Unlike the single file case, INFO sits inside the clipboard check, so a clipboard
            // folder gets only the selection toggle.
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.INFO));
        }

        if (totalItemsCount == 1) {
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.DESELECT_ALL));
        } else {
            toolbarItems.add(createItemForPopup(emptyConfigurationStrategy, ToolbarItemType.SELECT_ALL));
        }
        emptyConfigurationStrategy.setToolbarItems(toolbarItems);
        return emptyConfigurationStrategy;
    }

    public static ICABConfigurationStrategy createSelectModeSinglePictureConfigurationStrategy(FileInfo fileInfo,
                                                                                               int totalItemsCount,
                                                                                               IFavoritesController favoritesController,
                                                                                               boolean isShareFolder,
                                                                                               ClipboardProcessingPredicate clipboardProcessingPredicate) {
        return new SelectModeSinglePictureConfigurationStrategyFactory()
                .create(fileInfo, totalItemsCount, favoritesController, isShareFolder, clipboardProcessingPredicate);
    }

    public static ICABConfigurationStrategy createPublicFolderSelectModeMultipleItemsConfigurationStrategy(List<FileInfo> selectedItems,
                                                                                                            int fileCount,
                                                                                                            int folderCount,
                                                                                                            int totalItemsCount,
                                                                                                            IFavoritesController favoritesController,
                                                                                                            IFileInfoDecorator fileInfoDecorator,
                                                                                                            boolean isDeletable,
                                                                                                            ClipboardProcessingPredicate clipboardProcessingPredicate) {
        return new PublicFolderSelectModeMultipleItemsConfigurationStrategyFactory()
                .create(selectedItems, fileCount, folderCount, totalItemsCount, favoritesController, fileInfoDecorator, isDeletable, clipboardProcessingPredicate);
    }

    public static ICABConfigurationStrategy createPublicFolderSelectModeSingleFileConfigurationStrategy(FileInfo fileInfo,
                                                                                                        int totalItemsCount,
                                                                                                        IFavoritesController favoritesController,
                                                                                                        final boolean isFolderDeletable,
                                                                                                        final boolean isShareFolder,
                                                                                                        Predicate<String> whiteUrlPredicate,
                                                                                                        IFileInfoDecorator fileInfoDecorator,
                                                                                                        ClipboardProcessingPredicate clipboardProcessingPredicate,
                                                                                                        final Predicate<String> isRootPredicate) {
        return new PublicFolderSelectModeSingleFileConfigurationStrategyFactory()
                .create(fileInfo, totalItemsCount, favoritesController, fileInfoDecorator, isFolderDeletable, isShareFolder, whiteUrlPredicate, isRootPredicate);
    }

    public static ICABConfigurationStrategy createPublicFolderSelectModeSingleFolderConfigurationStrategy(FileInfo fileInfo,
                                                                                  int totalItemsCount,
                                                                                  boolean isFolderDeletable,
                                                                                  final boolean isShareFolder,
                                                                                  final Predicate<String> whiteUrlPredicate,
                                                                                  IFileInfoDecorator fileInfoDecorator,
                                                                                  ClipboardProcessingPredicate clipboardProcessingPredicate,
                                                                                  final Predicate<String> isRootPredicate) {
        return new PublicFolderSelectModeSingleFolderConfigurationStrategyFactory()
                .create(
                        fileInfo,
                        totalItemsCount,
                        isFolderDeletable,
                        isShareFolder,
                        fileInfoDecorator,
                        whiteUrlPredicate,
                        isRootPredicate
        );
    }

    public static ICABConfigurationStrategy createPublicFolderSelectModeSinglePictureConfigurationStrategy(FileInfo fileInfo,
                                                                                                           int totalItemsCount,
                                                                                                           IFavoritesController favoritesController,
                                                                                                           boolean isFolderDeletable,
                                                                                                           boolean isShareFolder,
                                                                                                           IFileInfoDecorator fileInfoDecorator,
                                                                                                           ClipboardProcessingPredicate clipboardProcessingPredicate) {
        return new PublicFolderSelectModeSinglePictureConfigurationStrategyFactory()
                .create(fileInfo, totalItemsCount, favoritesController, isFolderDeletable, isShareFolder, fileInfoDecorator, clipboardProcessingPredicate);
    }

}
