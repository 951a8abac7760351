package com.belnonex.hidrive.core.views.filemanager.entity_view;

/**
 * Which bar of the main screen moves away on scrolling: the navigation bar (default mode) or the
 * breadcrumbs (select mode).
 */
public enum AppBarMode {
    MOVABLE_NAVIGATION_BAR_MODE,
    MOVABLE_BREADCRUMBS_MODE
}
