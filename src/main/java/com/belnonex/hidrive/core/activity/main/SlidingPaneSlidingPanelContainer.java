/*
 * Adapts a SlidingPaneLayout, which has a single sliding pane, to the sliding-panel container API.
 * The pane is treated as the left panel: its slide, open and close events go to the left listener
 * and the left-pane calls drive it, while the right-pane calls report closed and do nothing.
 */
package com.belnonex.hidrive.core.activity.main;

import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

class SlidingPaneSlidingPanelContainer extends AbstractSlidingPanelContainer {

    private final SlidingPaneLayout slidingPaneLayout;
    private final SlidingPaneLayout.PanelSlideListener panelSlideListener = new SlidingPaneLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            getLeftPanelListener().onSlide(panel, slideOffset);
        }

        @Override
        public void onPanelOpened(View panel) {
            getLeftPanelListener().onOpened(panel);
        }

        @Override
        public void onPanelClosed(View panel) {
            getLeftPanelListener().onClosed(panel);
        }
    };

    public SlidingPaneSlidingPanelContainer(SlidingPaneLayout slidingPaneLayout) {
        this.slidingPaneLayout = slidingPaneLayout;
        // Installing the listener in the constructor means events reach the left listener from the
        // start; setPanelSlideListener replaces any listener set earlier.
        this.slidingPaneLayout.setPanelSlideListener(panelSlideListener);
    }

    @Override
    public boolean isLeftPaneOpen() {
        return slidingPaneLayout.isOpen();
    }

    @Override
    public void closeLeftPane() {
        slidingPaneLayout.closePane();
    }

    @Override
    public void openLeftPane() {
        slidingPaneLayout.openPane();
    }

    @Override
    public boolean isRightPaneOpen() {
        return false;
    }

    @Override
    public void openRightPane() {
        // no-op
    }

    @Override
    public void closeRightPane() {
        // no-op
    }
}
