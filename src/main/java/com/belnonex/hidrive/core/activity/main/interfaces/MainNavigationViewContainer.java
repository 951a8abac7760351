package com.belnonex.hidrive.core.activity.main.interfaces;

/**
 * The main screen, which tells registered listeners when it navigates to another view.
 */
public interface MainNavigationViewContainer {

    void addMainNavigationViewContainerListener(MainNavigationViewContainerListener listener);

    void removeMainNavigationViewContainerListener(MainNavigationViewContainerListener listener);
}
