/*
 * Drives both the left and right navigation panes of the phone layout through one sliding-pane
 * container built from a single view. Each pane-strategy call is forwarded to that container. The
 * toggles first read the side's current open state and then close or open it, so callers keep no
 * pane state of their own.
 */
package com.belnonex.hidrive.activity.main;

import android.app.Activity;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.activity.main.SlidingPaneContainerFactory;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneContainer;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneStrategy;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;

public class PhoneSlidingPaneStrategy implements SlidingPaneStrategy {
    /**
     * The one container that answers for both sides; the left and right calls below all reach this
     * same object.
     */
    private final SlidingPaneContainer slidingPaneContainer;

    public PhoneSlidingPaneStrategy(Activity activity) {
        // findViewById searches the activity's current view hierarchy, so this strategy must be
        // built after the layout holding phoneSlidingPanelContainer is set.
        slidingPaneContainer = SlidingPaneContainerFactory.createSlidingPaneContainer(activity.findViewById(R.id.phoneSlidingPanelContainer), true, false);
    }

    @Override
    public void setLeftNavigationPaneListener(SlidingPanelContainerListener replacePanelsDrawerListener) {
        slidingPaneContainer.setLeftNavigationPaneListener(replacePanelsDrawerListener);
    }

    @Override
    public void setRightNavigationPaneListener(SlidingPanelContainerListener replacePanelsDrawerListener) {
        slidingPaneContainer.setRightNavigationPaneListener(replacePanelsDrawerListener);
    }

    @Override
    public void toggleLeftPane() {
        // Reads the container's live state instead of a cached flag, so a pane opened or closed by
        // another path still flips the right way.
        if (slidingPaneContainer.isLeftPaneOpen()) {
            slidingPaneContainer.closeLeftPane();
        } else {
            slidingPaneContainer.openLeftPane();
        }
    }

    @Override
    public void toggleRightPane() {
        if (slidingPaneContainer.isRightPaneOpen()) {
            slidingPaneContainer.closeRightPane();
        } else {
            slidingPaneContainer.openRightPane();
        }
    }

    @Override
    public boolean isLeftPaneOpen() {
        return slidingPaneContainer.isLeftPaneOpen();
    }

    @Override
    public void closeLeftPane() {
        slidingPaneContainer.closeLeftPane();
    }

    @Override
    public boolean isRightPaneOpen() {
        return slidingPaneContainer.isRightPaneOpen();
    }

    @Override
    public void closeRightPane() {
        slidingPaneContainer.closeRightPane();
    }
}
