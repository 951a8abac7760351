/*
 * Builds the main activity state for the backup entity view from a display bundle and a root flag.
 * Title and contextual action bar strategy come from the bundle unchanged. Select mode switches
 * both colors to the accent pair and the app bar to breadcrumbs mode. Both boolean arguments are
 * fixed to false.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public class BackupEntityViewStateFactory implements MainActivityStateFactory {

    private final EntityViewDisplayBundle entityViewDisplayBundle;
    /**
     * Chooses the navigation button: true gives MENU and false gives BACK, whatever the select
     * mode.
     */
    private final boolean isRoot;

    public BackupEntityViewStateFactory(EntityViewDisplayBundle entityViewDisplayBundle, boolean isRoot) {
        this.entityViewDisplayBundle = entityViewDisplayBundle;
        this.isRoot = isRoot;
    }

    @Override
    public MainActivityState create() {
        return new MainActivityState(entityViewDisplayBundle.navigationBarTitle,
                isRoot ? NavigationButtonType.MENU : NavigationButtonType.BACK,
                false,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_dark_color : R.color.primary_dark_color,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_color : R.color.primary_color,
                entityViewDisplayBundle.cabConfigurationStrategy,
                entityViewDisplayBundle.inSelectMode ? AppBarMode.MOVABLE_BREADCRUMBS_MODE : AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                false);
    }

}
