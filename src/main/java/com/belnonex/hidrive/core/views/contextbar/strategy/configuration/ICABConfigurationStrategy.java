package com.belnonex.hidrive.core.views.contextbar.strategy.configuration;

import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.popup_header.PopupHeaderBundle;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarTextMapper;

import java.util.List;

/**
 * What a bar shows: its items, the mode it is drawn in, an optional header of the more menu, and
 * the mappers the items take their images and titles from.
 */
public interface ICABConfigurationStrategy {

    List<ToolbarItem> getToolbarItems();

    Optional<PopupHeaderBundle> getPopupHeaderBundle();

    ToolbarImageMapper getImageMapper();

    ToolbarTextMapper getTextMapper();

    ICABModeStrategy getCABModeStrategy();
}
