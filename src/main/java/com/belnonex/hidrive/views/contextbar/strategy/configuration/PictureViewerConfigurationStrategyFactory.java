/*
 * Builds the picture viewer's action-bar configuration in two variants, one with a slideshow
 * toggle and one without. Both start from the shared select-mode configuration and set a newly
 * built item list on it. For FILES sources the list depends on whether the clipboard predicate
 * claims the current remote file, on the public-folder and read-only flags, and on favourite
 * state. Other sources get a short list. The two create overloads repeat the same steps apart from
 * the slideshow item, so the shared logic appears twice.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.SlideshowState;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemViewFactory;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.pictureviewer.PictureSourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.*;

public class PictureViewerConfigurationStrategyFactory {

    /**
     * Take a FILES source that the clipboard does not claim, that is writable and that is not
     * public. The order is DOWNLOAD, DELETE, CHROMECAST, SOCIAL_SHARE, favourite toggle, slideshow
     * toggle, ROTATE_LEFT, ROTATE_RIGHT, PICTURE_INFO. A public folder drops SOCIAL_SHARE and both
     * rotations and makes the cast item inactive. Read-only drops DELETE and the rotations.
     */
    public ICABConfigurationStrategy create(SlideshowState slideshowState, boolean isCurrentPictureInFavorites, IGalleryInfo currentGalleryInfo,
                                            PictureSourceType sourceType, boolean isPublicFolder, boolean isCastActive, boolean isReadOnlyMode,
                                            ClipboardProcessingPredicate processedByClipboard) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        if (sourceType instanceof PictureSourceType.FILES) {
            // Only a RemoteFileInfo is tested against the clipboard predicate. Any other gallery
            // item, null included, counts as unclaimed and gets the full set. When the predicate
            // holds, PICTURE_INFO is the only item.
            boolean predicate = currentGalleryInfo instanceof RemoteFileInfo ? processedByClipboard.satisfied((RemoteFileInfo) currentGalleryInfo) : false;
            if (!predicate) {
                ToolbarItem chromeCast = ToolbarItem.createItemForToolbar(CHROMECAST, configurationStrategy.getImageMapper().findImageResId(CHROMECAST), new ChromeCastToolbarItemViewFactory());
                chromeCast.setIsActive(isCastActive);
                toolbarItems.add(createItemForPopup(configurationStrategy, DOWNLOAD));
                if (!isReadOnlyMode) {
                    toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
                }
                // canShare is simply the negation of isPublicFolder. It gates both SOCIAL_SHARE
                // and the rotate pair.
                boolean canShare = !isPublicFolder;
                if (isPublicFolder) {
                    // This overrides the isCastActive value set above, so in a public folder the
                    // cast item is inactive whatever the cast state.
                    chromeCast.setIsActive(false);
                }
                toolbarItems.add(chromeCast);

                if (canShare) {
                    toolbarItems.add(createItemForToolbar(configurationStrategy, SOCIAL_SHARE));
                }

                ToolbarItem toggleFavorite;
                // A null gallery item always gets FAVORITE, even when isCurrentPictureInFavorites
                // is true.
                if (currentGalleryInfo != null && isCurrentPictureInFavorites) {
                    toggleFavorite = createItemForPopup(configurationStrategy, REMOVE_FROM_FAVORITE);
                } else {
                    toggleFavorite = createItemForPopup(configurationStrategy, FAVORITE);
                }
                // Only PLAYING selects STOP_SLIDESHOW. Every other state, null included, selects
                // SLIDESHOW.
                ToolbarItem slideshow = slideshowState == SlideshowState.PLAYING ? createItemForPopup(configurationStrategy, STOP_SLIDESHOW) : createItemForPopup(configurationStrategy, SLIDESHOW);
                toolbarItems.addAll(Arrays.asList(toggleFavorite, slideshow));
                if (canShare && !isReadOnlyMode) {
                    toolbarItems.addAll(Arrays.asList(createItemForPopup(configurationStrategy, ROTATE_LEFT), createItemForPopup(configurationStrategy, ROTATE_RIGHT)));
                }
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, PICTURE_INFO));
        } else {
            // For a non-FILES source the list is the slideshow toggle, then DELETE unless
            // read-only, then DOWNLOAD. There are no favourite, cast, share or info entries.
            toolbarItems.addAll(Arrays.asList(createItemForPopup(configurationStrategy, slideshowState == SlideshowState.PLAYING ? STOP_SLIDESHOW : SLIDESHOW)));
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, DOWNLOAD));
        }
        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    /**
     * Same steps as the slideshow variant, with no slideshow toggle. For a non-FILES source the
     * list is DELETE and DOWNLOAD, which shrinks to DOWNLOAD alone in read-only mode, so no info
     * entry appears.
     */
    public ICABConfigurationStrategy create(boolean isCurrentPictureInFavorites, IGalleryInfo currentGalleryInfo,
                                            PictureSourceType sourceType, boolean isPublicFolder, boolean isCastActive,
                                            boolean isReadOnlyMode, ClipboardProcessingPredicate processedByClipboard) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();

        if (sourceType instanceof PictureSourceType.FILES) {
            // satisfied is called on processedByClipboard only when the current item is a
            // RemoteFileInfo.
            boolean predicate = currentGalleryInfo instanceof RemoteFileInfo ? processedByClipboard.satisfied((RemoteFileInfo) currentGalleryInfo) : false;
            if (!predicate) {
                ToolbarItem chromeCast = ToolbarItem.createItemForToolbar(CHROMECAST, configurationStrategy.getImageMapper().findImageResId(CHROMECAST), new ChromeCastToolbarItemViewFactory());
                chromeCast.setIsActive(isCastActive);
                toolbarItems.add(createItemForPopup(configurationStrategy, DOWNLOAD));
                if (!isReadOnlyMode) {
                    toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
                }
                boolean canShare = !isPublicFolder;
                if (isPublicFolder) {
                    chromeCast.setIsActive(false);
                }
                toolbarItems.add(chromeCast);

                if (canShare) {
                    toolbarItems.add(createItemForToolbar(configurationStrategy, SOCIAL_SHARE));
                }

                ToolbarItem toggleFavorite;
                if (currentGalleryInfo != null && isCurrentPictureInFavorites) {
                    toggleFavorite = createItemForPopup(configurationStrategy, REMOVE_FROM_FAVORITE);
                } else {
                    toggleFavorite = createItemForPopup(configurationStrategy, FAVORITE);
                }
                toolbarItems.addAll(Arrays.asList(toggleFavorite));
                if (canShare && !isReadOnlyMode) {
                    toolbarItems.addAll(Arrays.asList(createItemForPopup(configurationStrategy, ROTATE_LEFT), createItemForPopup(configurationStrategy, ROTATE_RIGHT)));
                }
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, PICTURE_INFO));
        } else {
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, DOWNLOAD));
        }
        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }


    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        // Narrows the shared select-mode configuration so that setToolbarItems and the mappers can
        // be used. A different runtime type raises ClassCastException.
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForPopup(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForPopup(configurationStrategy, toolbarItemType);
    }

    private ToolbarItem createItemForToolbar(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        // In this class this helper builds only SOCIAL_SHARE. The cast item is built directly, and
        // every other item uses the popup helper.
        return CABConfigurationStrategy.createItemForToolbar(configurationStrategy, toolbarItemType);
    }

}
