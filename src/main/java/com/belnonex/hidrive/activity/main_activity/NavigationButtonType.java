package com.belnonex.hidrive.activity.main_activity;

/**
 * The button at the start of the navigation bar: the menu of the navigation panel, or back.
 */
public enum NavigationButtonType {
    MENU,
    BACK
}
