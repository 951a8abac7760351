package com.belnonex.hidrive.core.views.contextbar;

import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;

import java.util.Arrays;
import java.util.List;

/**
 * Passes the strategy and the click listener on to each of the toolbar views it was given, in
 * their order. Made with none, it does nothing.
 */
public class CompositeToolbarView implements ToolbarView {

    private final List<ToolbarView> toolbarViews;

    public CompositeToolbarView(ToolbarView... toolbarViews) {
        this.toolbarViews = Arrays.asList(toolbarViews);
    }

    @Override
    public void setToolbarStrategy(ICABConfigurationStrategy toolbarStrategy) {
        for (ToolbarView toolbarView : toolbarViews) {
            toolbarView.setToolbarStrategy(toolbarStrategy);
        }
    }

    @Override
    public void setToolbarItemClickListener(ToolbarItemClickListener toolbarItemClickListener) {
        for (ToolbarView toolbarView : toolbarViews) {
            toolbarView.setToolbarItemClickListener(toolbarItemClickListener);
        }
    }
}
