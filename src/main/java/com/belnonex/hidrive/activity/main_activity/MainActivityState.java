package com.belnonex.hidrive.activity.main_activity;

import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;

/**
 * How the main screen's bars look for the screen shown: the title and button of the navigation
 * bar, whether the breadcrumbs of a folder path are shown, the colors of the system bar and the
 * app bars, the items of the bars, which bar moves away on scrolling, and whether the app bars are
 * kept in place instead.
 */
public class MainActivityState {

    public final String title;
    public final NavigationButtonType navigationButtonType;
    public final boolean breadcrumbsVisible;
    public final int systemBarColorResId;
    public final int appBarColorResId;
    public final ICABConfigurationStrategy strategy;
    public final AppBarMode appBarMode;
    public final boolean appBarLocked;

    public MainActivityState(String title, NavigationButtonType navigationButtonType, boolean breadcrumbsVisible,
                             int systemBarColorResId, int appBarColorResId, ICABConfigurationStrategy strategy,
                             AppBarMode appBarMode, boolean appBarLocked) {
        this.title = title;
        this.navigationButtonType = navigationButtonType;
        this.breadcrumbsVisible = breadcrumbsVisible;
        this.systemBarColorResId = systemBarColorResId;
        this.appBarColorResId = appBarColorResId;
        this.strategy = strategy;
        this.appBarMode = appBarMode;
        this.appBarLocked = appBarLocked;
    }
}
