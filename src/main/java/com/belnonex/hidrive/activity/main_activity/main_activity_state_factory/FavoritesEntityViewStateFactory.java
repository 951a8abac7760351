/*
 * Builds the main activity state for the favorites entity view from a display bundle alone.
 * Everything follows the bundle's select mode. In select mode the navigation button becomes BACK,
 * the colors switch to the accent pair and the app bar uses breadcrumbs mode. Outside it the state
 * has MENU, the primary colors and navigation bar mode.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public class FavoritesEntityViewStateFactory implements MainActivityStateFactory {

    private final EntityViewDisplayBundle entityViewDisplayBundle;

    public FavoritesEntityViewStateFactory(EntityViewDisplayBundle entityViewDisplayBundle) {
        this.entityViewDisplayBundle = entityViewDisplayBundle;
    }

    @Override
    public MainActivityState create() {
        // Both boolean arguments are false here, which is all that separates this state from the
        // share view's, where the last one is true.
        return new MainActivityState(entityViewDisplayBundle.navigationBarTitle,
                entityViewDisplayBundle.inSelectMode ? NavigationButtonType.BACK : NavigationButtonType.MENU,
                false,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_dark_color : R.color.primary_dark_color,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_color : R.color.primary_color,
                entityViewDisplayBundle.cabConfigurationStrategy,
                entityViewDisplayBundle.inSelectMode ? AppBarMode.MOVABLE_BREADCRUMBS_MODE : AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                false);
    }

}
