/*
 * Picks the container implementation from the runtime type of the given layout view, either a
 * SlidingPaneLayout or a DrawerLayout. Any other type is rejected with a RuntimeException that
 * names that type.
 */
package com.belnonex.hidrive.core.activity.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneContainer;

public final class SlidingPaneContainerFactory {

    /**
     * Static-only class; throwing here also blocks reflective instantiation.
     */
    private SlidingPaneContainerFactory() {
        throw new AssertionError();
    }

    public static SlidingPaneContainer createSlidingPaneContainer(View slidingPanelContainerView,
                                                                  boolean allowOpenLeftPanelByUser,
                                                                  boolean allowOpenRightPanelByUser) {
        AbstractSlidingPanelContainer container;
        // A null view fails both instanceof checks and reaches the else branch, where getClass()
        // throws NullPointerException.
        if (slidingPanelContainerView instanceof SlidingPaneLayout) {
            // The two allow flags are not passed on here; only the DrawerLayout container receives
            // them.
            container = new SlidingPaneSlidingPanelContainer((SlidingPaneLayout) slidingPanelContainerView);
        } else if (slidingPanelContainerView instanceof DrawerLayout) {
            container = new DrawerSlidingPanelContainer((DrawerLayout) slidingPanelContainerView, allowOpenLeftPanelByUser, allowOpenRightPanelByUser);
        } else
            throw new RuntimeException(String.format("%s for %s doesn't exist", SlidingPaneContainer.class.getSimpleName(), slidingPanelContainerView.getClass().getSimpleName()));
        return container;
    }


}
