package com.belnonex.hidrive.core.views.filemanager.entity_view;

import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;

/**
 * What a file list reports to its screen when its content changes: the title of the navigation
 * bar, the bar's items and whether the list is in select mode.
 */
public class EntityViewDisplayBundle {

    public final String navigationBarTitle;
    public final ICABConfigurationStrategy cabConfigurationStrategy;
    public final boolean inSelectMode;

    public EntityViewDisplayBundle(String navigationBarTitle, ICABConfigurationStrategy cabConfigurationStrategy,
                                   boolean inSelectMode) {
        this.navigationBarTitle = navigationBarTitle;
        this.cabConfigurationStrategy = cabConfigurationStrategy;
        this.inSelectMode = inSelectMode;
    }
}
