/*
 * Builds the main activity state for the public entity view from a display bundle. Select mode
 * picks BACK over MENU, the accent colors over the primary colors, and breadcrumbs mode over
 * navigation bar mode. Title and contextual action bar strategy pass through unchanged.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public class PublicEntityViewStateFactory implements MainActivityStateFactory {

    private final EntityViewDisplayBundle entityViewDisplayBundle;

    public PublicEntityViewStateFactory(EntityViewDisplayBundle entityViewDisplayBundle) {
        this.entityViewDisplayBundle = entityViewDisplayBundle;
    }

    @Override
    public MainActivityState create() {
        // Unlike the favorites and share views, both boolean arguments are true, so this state
        // differs from the remote view's only in that the last one is fixed rather than computed.
        return new MainActivityState(entityViewDisplayBundle.navigationBarTitle,
                entityViewDisplayBundle.inSelectMode ? NavigationButtonType.BACK : NavigationButtonType.MENU,
                true,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_dark_color : R.color.primary_dark_color,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_color : R.color.primary_color,
                entityViewDisplayBundle.cabConfigurationStrategy,
                entityViewDisplayBundle.inSelectMode ? AppBarMode.MOVABLE_BREADCRUMBS_MODE : AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                true);
    }

}
