/*
 * Adapts a DrawerLayout with start and end drawers to the sliding-panel container API. Open, close
 * and query calls go straight to the layout by gravity, while a drawer listener forwards slide,
 * open and close events to the left or right panel listener. Lock modes come from two constructor
 * flags: a panel the user may not open is locked closed, unlocked while it is open, and locked
 * again when it closes.
 */
package com.belnonex.hidrive.core.activity.main;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belnonex.hidrive.core.activity.main.interfaces.SlidingPanelContainerListener;

class DrawerSlidingPanelContainer extends AbstractSlidingPanelContainer {
    private static final int LEFT_PANEL_GRAVITY = Gravity.START;
    private static final int RIGHT_PANEL_GRAVITY = Gravity.END;
    private final DrawerLayout drawerLayout;
    /**
     * Whether the user may open each drawer by gesture; false maps to LOCK_MODE_LOCKED_CLOSED,
     * true to LOCK_MODE_UNLOCKED.
     */
    private final boolean allowOpenLeftPanelByUser;
    private final boolean allowOpenRightPanelByUser;
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            DrawerSlidingPanelContainer.this.getSlidingPanelContainerListener(drawerView).onSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            DrawerSlidingPanelContainer.this.getSlidingPanelContainerListener(drawerView).onOpened(drawerView);
            // Unlocking an open drawer lets the user swipe it shut even when it was opened
            // programmatically while locked.
            DrawerSlidingPanelContainer.this.setDrawerLayoutLockMode(DrawerSlidingPanelContainer.this.getDrawerViewGravity
                    (drawerView), DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            DrawerSlidingPanelContainer.this.getSlidingPanelContainerListener(drawerView).onClosed(drawerView);
            int gravity = DrawerSlidingPanelContainer.this.getDrawerViewGravity(drawerView);
            // Restores the configured mode on close, e.g. a left drawer with
            // allowOpenLeftPanelByUser false returns to LOCK_MODE_LOCKED_CLOSED.
            DrawerSlidingPanelContainer.this.setDrawerLayoutLockMode(gravity, getPanelLockMode(gravity));
        }

        @Override
        public void onDrawerStateChanged(int newState) { }
    };

    public DrawerSlidingPanelContainer(DrawerLayout drawerLayout, boolean allowOpenLeftPanelByUser, boolean allowOpenRightPanelByUser) {
        this.drawerLayout = drawerLayout;
        // The listener is registered before the initial lock modes are applied, and both sides
        // start in their configured mode.
        drawerLayout.addDrawerListener(drawerListener);
        this.allowOpenLeftPanelByUser = allowOpenLeftPanelByUser;
        this.allowOpenRightPanelByUser = allowOpenRightPanelByUser;
        setDrawerLayoutLockMode(LEFT_PANEL_GRAVITY, mapToLockMode(allowOpenLeftPanelByUser));
        setDrawerLayoutLockMode(RIGHT_PANEL_GRAVITY, mapToLockMode(allowOpenRightPanelByUser));
    }

    @Override
    public void closeLeftPane() {
        drawerLayout.closeDrawer(LEFT_PANEL_GRAVITY);
    }

    @Override
    public void openLeftPane() {
        drawerLayout.openDrawer(LEFT_PANEL_GRAVITY);
    }

    @Override
    public boolean isLeftPaneOpen() {
        return drawerLayout.isDrawerOpen(LEFT_PANEL_GRAVITY);
    }

    @Override
    public boolean isRightPaneOpen() {
        return drawerLayout.isDrawerOpen(RIGHT_PANEL_GRAVITY);
    }

    @Override
    public void openRightPane() {
        drawerLayout.openDrawer(RIGHT_PANEL_GRAVITY);
    }

    @Override
    public void closeRightPane() {
        drawerLayout.closeDrawer(RIGHT_PANEL_GRAVITY);
    }

    private SlidingPanelContainerListener getSlidingPanelContainerListener(View drawerView) {
        // Only a drawer whose gravity equals START reaches the left listener; every other gravity,
        // END included, goes to the right listener.
        return getDrawerViewGravity(drawerView) == LEFT_PANEL_GRAVITY ? getLeftPanelListener() : getRightPanelListener();
    }

    private int getPanelLockMode(int gravity) {
        return mapToLockMode(gravity == LEFT_PANEL_GRAVITY ? allowOpenLeftPanelByUser : allowOpenRightPanelByUser);
    }

    private int getDrawerViewGravity(View drawerView) {
        // Reads the gravity declared in the drawer's DrawerLayout layout params, the value that
        // tells the two drawers apart.
        return ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
    }

    private void setDrawerLayoutLockMode(int gravity, int lockMode) {
        // The argument order flips here: DrawerLayout takes the lock mode first and the gravity
        // second.
        drawerLayout.setDrawerLockMode(lockMode, gravity);
    }

    private int mapToLockMode(boolean allow) {
        return !allow ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
    }
}
