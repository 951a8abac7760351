package com.belnonex.hidrive.activity.main_activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsView;
import com.belnonex.hidrive.views.navigation.NavigationBar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Lays out the main screen's app bars for a MainActivityState. The top app bar holds the
 * navigation bar and the top breadcrumbs, the bottom app bar the bottom breadcrumbs. Outside select
 * mode the navigation bar moves away on scrolling and the top breadcrumbs stay; in select mode the
 * navigation bar (with the selection's actions) stays and the bottom breadcrumbs move away. A
 * screen without a path shows no breadcrumbs, and a locked state keeps both bars in place.
 */
public class HidriveAppBarCoordinator {

    private static final int MOVABLE_SCROLL_FLAGS =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
    private static final int FIXED_SCROLL_FLAGS = 0;

    private final LinearLayout content;
    private final NavigationBar navigationBar;
    private final AppBarLayout bottomAppBarLayout;
    private final AppBarLayout topAppBarLayout;
    private final BreadcrumbsView bottomBreadcrumbsView;
    private final BreadcrumbsView topBreadcrumbsView;

    public HidriveAppBarCoordinator(LinearLayout content, NavigationBar navigationBar,
                                    AppBarLayout bottomAppBarLayout, AppBarLayout topAppBarLayout,
                                    BreadcrumbsView bottomBreadcrumbsView, BreadcrumbsView topBreadcrumbsView,
                                    MainActivityState initialState) {
        this.content = content;
        this.navigationBar = navigationBar;
        this.bottomAppBarLayout = bottomAppBarLayout;
        this.topAppBarLayout = topAppBarLayout;
        this.bottomBreadcrumbsView = bottomBreadcrumbsView;
        this.topBreadcrumbsView = topBreadcrumbsView;
        update(initialState);
    }

    public void update(MainActivityState state) {
        final boolean selectMode = state.appBarMode == AppBarMode.MOVABLE_BREADCRUMBS_MODE;

        topBreadcrumbsView.setVisibility(state.breadcrumbsVisible && !selectMode ? View.VISIBLE : View.GONE);
        bottomBreadcrumbsView.setVisibility(state.breadcrumbsVisible && selectMode ? View.VISIBLE : View.GONE);
        bottomAppBarLayout.setVisibility(state.breadcrumbsVisible && selectMode ? View.VISIBLE : View.GONE);

        setScrollFlags(navigationBar, !state.appBarLocked && !selectMode ? MOVABLE_SCROLL_FLAGS : FIXED_SCROLL_FLAGS);
        setScrollFlags(topBreadcrumbsView, FIXED_SCROLL_FLAGS);
        setScrollFlags(bottomBreadcrumbsView, !state.appBarLocked && selectMode ? MOVABLE_SCROLL_FLAGS : FIXED_SCROLL_FLAGS);

        // A change of mode shows the bars again in full, so the bar that now stays is not left
        // scrolled away.
        topAppBarLayout.setExpanded(true, false);
        bottomAppBarLayout.setExpanded(true, false);
        content.requestLayout();
    }

    /**
     * Only a direct child of an AppBarLayout has scroll flags; other views are left as they are.
     */
    private static void setScrollFlags(View view, int flags) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) params;
            if (appBarParams.getScrollFlags() != flags) {
                appBarParams.setScrollFlags(flags);
                view.setLayoutParams(appBarParams);
            }
        }
    }
}
