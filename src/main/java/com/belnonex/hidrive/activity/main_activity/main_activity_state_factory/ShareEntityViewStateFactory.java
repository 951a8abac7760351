/*
 * Builds the main activity state for the share entity view from a display bundle. Select mode
 * turns the navigation button to BACK, the colors to the accent pair and the app bar to
 * breadcrumbs mode. Otherwise the state shows MENU, the primary colors and navigation bar mode.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public class ShareEntityViewStateFactory implements MainActivityStateFactory {

    private final EntityViewDisplayBundle entityViewDisplayBundle;

    public ShareEntityViewStateFactory(EntityViewDisplayBundle entityViewDisplayBundle) {
        this.entityViewDisplayBundle = entityViewDisplayBundle;
    }

    @Override
    public MainActivityState create() {
        // The third argument is false and the last is true; the favorites view passes false for
        // both and is otherwise built the same way.
        return new MainActivityState(entityViewDisplayBundle.navigationBarTitle,
                entityViewDisplayBundle.inSelectMode ? NavigationButtonType.BACK : NavigationButtonType.MENU,
                false,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_dark_color : R.color.primary_dark_color,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_color : R.color.primary_color,
                entityViewDisplayBundle.cabConfigurationStrategy,
                entityViewDisplayBundle.inSelectMode ? AppBarMode.MOVABLE_BREADCRUMBS_MODE : AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                true);
    }

}
