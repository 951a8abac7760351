/*
 * Supplies the settings of an empty bar as one shared instance: no items, no more-menu header, the
 * null image and text mappers, and a mode strategy that is not left aligned.
 */
package com.belnonex.hidrive.core.views.contextbar.strategy.configuration;


import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.contextbar.strategy.mode.ICABModeStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.popup_header.PopupHeaderBundle;
import com.belnonex.hidrive.core.views.contextbar.toolbar.NullToolbarImageMapper;
import com.belnonex.hidrive.core.views.contextbar.toolbar.NullToolbarTextMapper;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarTextMapper;

import java.util.Collections;
import java.util.List;

/**
 * A bar with no items, no header and a transparent background (a color resource id, like the other mode strategies).
 */
public class NullCABConfigurationStrategy implements ICABConfigurationStrategy {

    /**
     * Built when the class loads; the private constructor makes getInstance the only way to reach
     * it.
     */
    private static final NullCABConfigurationStrategy INSTANCE = new NullCABConfigurationStrategy();

    /**
     * One stateless mode strategy is shared by every call of getCABModeStrategy.
     */
    private static final ICABModeStrategy NULL_MODE_STRATEGY = new ICABModeStrategy() {
        @Override
        public int getRootLayoutBackgroundColor() {
            // A resource id, so callers must resolve it through resources rather than use it as a
            // color value.
            return android.R.color.transparent;
        }

        @Override
        public boolean isLeftAligned() {
            return false;
        }
    };

    private NullCABConfigurationStrategy() {
    }

    public static NullCABConfigurationStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public List<ToolbarItem> getToolbarItems() {
        // The empty list can't be changed, and adding to it throws UnsupportedOperationException,
        // so callers must copy it before editing.
        return Collections.emptyList();
    }

    @Override
    public Optional<PopupHeaderBundle> getPopupHeaderBundle() {
        return Optional.absent();
    }

    @Override
    public ToolbarImageMapper getImageMapper() {
        return NullToolbarImageMapper.INSTANCE;
    }

    @Override
    public ToolbarTextMapper getTextMapper() {
        return NullToolbarTextMapper.INSTANCE;
    }

    @Override
    public ICABModeStrategy getCABModeStrategy() {
        return NULL_MODE_STRATEGY;
    }
}
