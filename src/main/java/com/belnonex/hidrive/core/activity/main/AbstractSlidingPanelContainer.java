/*
 * Holds the left and right pane listeners shared by concrete sliding-pane containers, and leaves
 * opening, closing and state queries to subclasses. The setters are final and only store the given
 * listener, which subclasses read back through the protected getters.
 */
package com.belnonex.hidrive.core.activity.main;

import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPaneContainer;
import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;

abstract class AbstractSlidingPanelContainer implements SlidingPaneContainer {
    /**
     * Both listeners start as the shared no-op instance, so a subclass can notify them before any
     * setter has run.
     */
    private SlidingPanelContainerListener leftPanelListener = NullSlidingPanelContainerListener.INSTANCE;
    private SlidingPanelContainerListener rightPanelListener = NullSlidingPanelContainerListener.INSTANCE;

    @Override
    public final void setLeftNavigationPaneListener(SlidingPanelContainerListener leftPanelListener) {
        this.leftPanelListener = leftPanelListener;
    }

    @Override
    public final void setRightNavigationPaneListener(SlidingPanelContainerListener rightPanelListener) {
        this.rightPanelListener = rightPanelListener;
    }


    protected final SlidingPanelContainerListener getLeftPanelListener() {
        return leftPanelListener;
    }

    protected final SlidingPanelContainerListener getRightPanelListener() {
        return rightPanelListener;
    }
}
