/*
 * Like SlidingPaneContainer, but panes open only through toggles, while closing, state queries and
 * per-side listeners stay explicit.
 */
package com.belnonex.hidrive.core.activity.main.interfaces;

public interface SlidingPaneStrategy {
    boolean isLeftPaneOpen();

    void closeLeftPane();

    boolean isRightPaneOpen();

    void closeRightPane();

    void toggleLeftPane();

    void toggleRightPane();

    void setLeftNavigationPaneListener(SlidingPanelContainerListener leftNavigationPaneListener);

    void setRightNavigationPaneListener(SlidingPanelContainerListener rightNavigationPaneListener);
}
