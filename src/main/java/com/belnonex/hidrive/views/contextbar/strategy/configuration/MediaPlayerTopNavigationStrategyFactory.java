/*
 * Builds the media player's top-bar configuration. It takes the shared select-mode configuration,
 * fills a new list of toolbar and popup items according to the favourite, read-only, cast and hide
 * flags, and stores that list on the configuration it returns. Items appear in the order they are
 * added to the list.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemViewFactory;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import java.util.ArrayList;
import java.util.List;

import static com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType.*;

class MediaPlayerTopNavigationStrategyFactory {

    /**
     * When hideButtons is true the list holds only INFO. Otherwise the order is DOWNLOAD, DELETE,
     * CHROMECAST, the favourite toggle, MOVE, COPY, INFO, and DELETE and MOVE are left out in
     * read-only mode. Example: read-only with hideButtons false gives DOWNLOAD, CHROMECAST,
     * favourite toggle, COPY, INFO.
     */
    public ICABConfigurationStrategy create(boolean isCurrentPictureInFavorites, boolean isReadOnlyMode, boolean isCastActive, boolean hideButtons) {
        CABConfigurationStrategy configurationStrategy = getSelectModeCommonConfigurationStrategy();
        List<ToolbarItem> toolbarItems = new ArrayList<>();
        if (!hideButtons) {
            // The cast item is built with its own view factory, unlike the plain icon items, and
            // its active flag copies isCastActive.
            ToolbarItem chromeCast = ToolbarItem.createItemForToolbar(CHROMECAST, configurationStrategy.getImageMapper().findImageResId(CHROMECAST), new ChromeCastToolbarItemViewFactory());
            chromeCast.setIsActive(isCastActive);
            ToolbarItem removeFavorite;
            if (isCurrentPictureInFavorites) {
                removeFavorite = ToolbarItem.createItemForToolbar(REMOVE_FROM_FAVORITE, R.drawable.ic_remove_circle_outline_white_24dp);
            } else {
                // The FAVORITE item takes the image mapped for OFFLINE_PIN_AUDIO_PLAYER, while
                // REMOVE_FROM_FAVORITE uses a fixed drawable.
                removeFavorite = ToolbarItem.createItemForToolbar(FAVORITE, configurationStrategy.getImageMapper().findImageResId(OFFLINE_PIN_AUDIO_PLAYER));
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, DOWNLOAD));
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, DELETE));
            }
            toolbarItems.add(chromeCast);
            toolbarItems.add(removeFavorite);
            if (!isReadOnlyMode) {
                toolbarItems.add(createItemForPopup(configurationStrategy, MOVE));
            }
            toolbarItems.add(createItemForPopup(configurationStrategy, COPY));
        }
        // INFO sits outside the hideButtons branch, so it is present in every result, labelled
        // with the text mapped for PICTURE_INFO.
        ToolbarItem pictureInfo = ToolbarItem.createItemForPopup(INFO, configurationStrategy.getTextMapper().findTextResId(PICTURE_INFO));
        toolbarItems.add(pictureInfo);

        configurationStrategy.setToolbarItems(toolbarItems);
        return configurationStrategy;
    }

    private CABConfigurationStrategy getSelectModeCommonConfigurationStrategy() {
        // The cast narrows the shared configuration so that setToolbarItems and the mappers can be
        // used. Any other runtime type raises ClassCastException.
        return (CABConfigurationStrategy) CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    private ToolbarItem createItemForPopup(CABConfigurationStrategy configurationStrategy, ToolbarItemType toolbarItemType) {
        return CABConfigurationStrategy.createItemForPopup(configurationStrategy, toolbarItemType);
    }
}
