/*
 * Drives the tablet layout's navigation panes through two separate sliding-pane containers: the
 * left pane is built from one panel view and the right pane from the drawer layout. Each interface
 * call goes to the container that owns that side, so listeners, toggles, state checks and closes
 * for one side never touch the other container. The toggles read a side's current state and then
 * flip it.
 */
package com.belnonex.hidrive.activity.main;

import android.app.Activity;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.activity.main.SlidingPaneContainerFactory;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneContainer;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneStrategy;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;

public class TabletSlidingPaneStrategy implements SlidingPaneStrategy {
    /**
     * Receives only left-pane calls; none of its right-side methods are used by this class.
     */
    private final SlidingPaneContainer leftPaneContainer;
    /**
     * Receives only right-pane calls; none of its left-side methods are used by this class.
     */
    private final SlidingPaneContainer rightPaneContainer;

    public TabletSlidingPaneStrategy(Activity activity) {
        // Both lookups search the activity's current view hierarchy, so the layout must already be
        // set; the same factory flags are passed for both containers.
        leftPaneContainer = SlidingPaneContainerFactory.createSlidingPaneContainer(activity.findViewById(R.id.tabletSlidingPanelContainer), true, false);
        rightPaneContainer = SlidingPaneContainerFactory.createSlidingPaneContainer(activity.findViewById(R.id.drawer_layout), true, false);
    }

    @Override
    public void setLeftNavigationPaneListener(SlidingPanelContainerListener replacePanelsDrawerListener) {
        leftPaneContainer.setLeftNavigationPaneListener(replacePanelsDrawerListener);
    }

    @Override
    public void setRightNavigationPaneListener(SlidingPanelContainerListener replacePanelsDrawerListener) {
        // The listener goes on the right container, so it reports on the drawer-layout pane and
        // not on the left panel.
        rightPaneContainer.setRightNavigationPaneListener(replacePanelsDrawerListener);
    }

    @Override
    public void toggleLeftPane() {
        if (leftPaneContainer.isLeftPaneOpen()) {
            leftPaneContainer.closeLeftPane();
        } else {
            leftPaneContainer.openLeftPane();
        }
    }

    @Override
    public void toggleRightPane() {
        // Queries the right container only, so the left pane's state never changes what this
        // toggle does.
        if (rightPaneContainer.isRightPaneOpen()) {
            rightPaneContainer.closeRightPane();
        } else {
            rightPaneContainer.openRightPane();
        }
    }

    @Override
    public boolean isLeftPaneOpen() {
        return leftPaneContainer.isLeftPaneOpen();
    }

    @Override
    public void closeLeftPane() {
        leftPaneContainer.closeLeftPane();
    }

    @Override
    public boolean isRightPaneOpen() {
        return rightPaneContainer.isRightPaneOpen();
    }

    @Override
    public void closeRightPane() {
        rightPaneContainer.closeRightPane();
    }
}
