/*
 * Contract for a layout with left and right panes that can be opened, closed and queried, each
 * with its own slide listener.
 */
package com.belnonex.hidrive.core.activity.main.interfaces;

public interface SlidingPaneContainer {
    boolean isLeftPaneOpen();

    void closeLeftPane();

    void openLeftPane();

    boolean isRightPaneOpen();

    void openRightPane();

    void closeRightPane();


    void setLeftNavigationPaneListener(SlidingPanelContainerListener leftNavigationPaneListener);

    void setRightNavigationPaneListener(SlidingPanelContainerListener rightNavigationPaneListener);
}
