package com.belnonex.hidrive.core.activity.main.interfaces;

/**
 * Told when the main screen navigates to another view.
 */
public interface MainNavigationViewContainerListener {

    void onGoToView();
}
